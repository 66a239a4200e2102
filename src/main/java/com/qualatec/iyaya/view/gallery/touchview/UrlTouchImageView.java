package com.qualatec.iyaya.view.gallery.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UrlTouchImageView extends RelativeLayout {

    public UrlTouchImageView(Context context) {
        super(context);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
