/*
 * Plain View subclass that only forwards each of the four standard constructors to its superclass.
 * It adds no drawing or measuring of its own.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CyclePecentView extends View {
    public CyclePecentView(Context context) {
        super(context);
    }

    public CyclePecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyclePecentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CyclePecentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
