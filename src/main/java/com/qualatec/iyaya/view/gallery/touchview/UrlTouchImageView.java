package com.qualatec.iyaya.view.gallery.touchview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A full-size web picture of the viewers; a double tap zooms in and out.
 */
public class UrlTouchImageView extends FileTouchImageView {

    public UrlTouchImageView(Context context) {
        super(context);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
