package com.qualatec.iyaya.view.gallery.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
