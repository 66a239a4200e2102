package com.qualatec.iyaya.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabPageIndicatorLearn extends HorizontalScrollView {

    public TabPageIndicatorLearn(Context context) {
        super(context);
    }

    public TabPageIndicatorLearn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
