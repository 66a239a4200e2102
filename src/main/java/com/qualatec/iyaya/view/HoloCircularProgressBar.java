/*
 * Draws a ring made of a full track arc with a second arc over it whose sweep follows the
 * progress. setProgress clamps the value to 0..1 and redraws.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a progress from 0 to 1.
 */
public class HoloCircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public HoloCircularProgressBar(Context context) {
        super(context);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamped, so 1.5 draws a full ring and -0.2 draws no progress arc.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 6dp. The rect is inset by a whole stroke, and the stroke is centered on
        // the rect, so half a stroke of margin is left around the ring.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xffe0e0e0);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(0xff33b5e5);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 0.25 sweeps 90 degrees to
        // the right side.
        canvas.drawArc(rect, -90, 360 * progress, false, paint);
    }
}
