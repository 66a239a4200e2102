/*
 * Builds a Volley RequestQueue with a disk cache in the app cache's volley folder, HTTP through
 * HurlStack, and the given number of network threads.
 */
package com.qualatec.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Volley queue with a chosen number of network threads.
 */
public class LocalVolley {

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()), threadPoolSize);
        // Started before it is returned, so callers can add requests at once.
        queue.start();
        return queue;
    }
}
