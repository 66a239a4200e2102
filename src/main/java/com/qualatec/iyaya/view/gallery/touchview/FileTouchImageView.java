package com.qualatec.iyaya.view.gallery.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FileTouchImageView extends RelativeLayout {

    public FileTouchImageView(Context context) {
        super(context);
    }

    public FileTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
