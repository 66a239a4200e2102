package com.qualatec.iyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
