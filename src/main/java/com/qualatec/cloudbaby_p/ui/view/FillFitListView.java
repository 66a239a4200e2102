package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a scrolling parent.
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
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * The list itself is the content of a study card.
     */
    public View getCardView() {
        return this;
    }
}
