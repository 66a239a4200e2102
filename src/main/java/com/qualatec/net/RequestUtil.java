/*
 * Static entry point that sends thrift requests through one shared Volley queue, created when the
 * class loads with the application context. Each request is tagged before it is queued, so
 * requests with the same class or context can later be cancelled as a group. A null class or
 * context falls back to one shared string tag, so all such requests cancel together. The queue is
 * started after each add.
 */
package com.qualatec.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.qualatec.iyaya.MainApplication;

import org.apache.thrift.TBase;

public class RequestUtil {

    private static final String VOLLEY_TAG = "tag";
    private static RequestQueue mQueue = LocalVolley.newRequestQueue(MainApplication.getApplication(), 10);

    public static RequestQueue getRequestQueue() {
        return mQueue;
    }

    public static void sendRequest(ThriftRequest request, Class clz) {
        request.setTag(clz == null ? VOLLEY_TAG : clz);
        mQueue.add(request);
        mQueue.start();
    }

    public static void sendRequest(ThriftRequest request, Context context) {
        request.setTag(context == null ? VOLLEY_TAG : context);
        mQueue.add(request);
        mQueue.start();
    }

    public static void sendRequest(ThriftRequest request) {
        sendRequest(request, (Context) null);
    }

    /**
     * Convenience overload that pairs the bean with SimpleValidation, which accepts every decoded
     * body, and tags the request by context.
     */
    public static <T extends TBase> void sendRequest(TBase bean, IResponseListener<T> listener, Context context) {
        sendRequest(new ThriftRequest<T>(bean, listener, new SimpleValidation<T>()), context);
    }

    public static void cancelAllRequest(Class clz) {
        mQueue.cancelAll(clz == null ? VOLLEY_TAG : clz);
    }

    public static void cancelAllRequest(Context context) {
        mQueue.cancelAll(context == null ? (Object) VOLLEY_TAG : context);
    }

    public static void cancelAllRequest() {
        // A filter that returns true for every request cancels everything in the queue, whatever
        // its tag.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> tRequest) {
                return true;
            }
        });

    }

}
