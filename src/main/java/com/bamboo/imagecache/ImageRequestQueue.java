package com.bamboo.imagecache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Volley queues for image requests, one per screen, each with its own http cache folder.
 */
public class ImageRequestQueue {

    public static RequestQueue newRequestQueue(Context context, String name) {
        File cacheDir = new File(context.getCacheDir(), "volley_" + name);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
