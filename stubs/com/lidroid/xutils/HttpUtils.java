// Stand-in for xUtils 2's HttpUtils: downloads a URL to a file on its own thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
    public HttpHandler download(String url, String target, RequestParams params, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, new File(target), params, autoResume, callBack);
        handler.start();
        return handler;
    }
}
