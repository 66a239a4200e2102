package com.qualatec.iyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LineGridView extends GridView {

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
