/*
 * Draws a full light-grey circle outline, then a blue arc over it that starts at the top and
 * sweeps clockwise in proportion to progress. setProgress clamps the value and invalidates the
 * view, so the next onDraw shows it.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the download progress (0-100).
 */
public class RoundProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped; e.g. 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The oval is inset by the stroke width so the stroke, which is centered on the oval,
        // isn't cut off at the view's edges.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(0xff4fc1e9);
        // -90 degrees is the top of the circle; progress 25 sweeps 360f * 25 / 100 = 90 degrees.
        // The float literal keeps the division from truncating.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, paint);
    }
}
