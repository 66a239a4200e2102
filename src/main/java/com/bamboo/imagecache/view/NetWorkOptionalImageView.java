/*
 * Subclass of Volley's NetworkImageView with no behaviour of its own: all three constructors hand
 * their arguments straight to the parent, so it can be created in code or inflated from a layout.
 */
package com.bamboo.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley image view that loads its url through ImageLoaderManager's per-screen cache.
 */
public class NetWorkOptionalImageView extends NetworkImageView {

    public NetWorkOptionalImageView(Context context) {
        super(context);
    }

    public NetWorkOptionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkOptionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
