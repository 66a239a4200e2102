package com.qualatec.iyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

    public HoloCircularProgressBar(Context context) {
        super(context);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
