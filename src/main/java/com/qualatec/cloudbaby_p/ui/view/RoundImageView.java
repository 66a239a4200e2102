/*
 * Clips the canvas to a rectangle with rounded corners before the superclass draws. The rectangle
 * covers the view's bounds and its corner radius is 6 dp, so whatever the parent image view draws
 * shows with rounded corners. The path and rectangle are reused on every draw.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;

/**
 * Network image view drawn with rounded corners.
 */
public class RoundImageView extends NetWorkOptionalImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 6 dp in pixels; e.g. density 2 gives 12 px.
        float radius = 6 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save and restore pair keeps the rounded clip from affecting later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
