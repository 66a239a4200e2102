/*
 * A TextView subclass with the three standard view constructors and no behavior of its own.
 */
package com.qualatec.cloudbaby_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text that may hold emoji and clickable spans. */
public class RichTextView extends TextView {
    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
