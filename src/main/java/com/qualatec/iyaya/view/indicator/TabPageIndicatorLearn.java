/*
 * A TabPageIndicator that adds no behavior; its two constructors let it be built in code or
 * inflated from a layout.
 */
package com.qualatec.iyaya.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weekday tabs of the recipe pages.
 */
public class TabPageIndicatorLearn extends TabPageIndicator {

    public TabPageIndicatorLearn(Context context) {
        super(context);
    }

    public TabPageIndicatorLearn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
