package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a scrolling parent; given an exact height (a
 * weighted or fixed slot of a screen) it keeps that height and scrolls its rows.
 */
public class FillFitListView extends ListView {

    public FillFitListView(Context context) {
        super(context);
    }

    public FillFitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillFitListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The list itself is the content of a study card.
     */
    public View getCardView() {
        return this;
    }
}
