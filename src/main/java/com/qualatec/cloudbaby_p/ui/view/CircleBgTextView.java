/*
 * Text view that paints a red filled circle behind its text, centered in the view.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Count badge: white text on a red round background.
 */
public class CircleBgTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBgTextView(Context context) {
        this(context, null);
    }

    public CircleBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 40 by 24 view gets radius 12, centered at 20, 12.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The circle is drawn before super.onDraw, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
