/*
 * Draws a translucent mask around a centered square and, while scanning, a green line moving down
 * that square, redrawn every 30 ms. The scanning flag is read on each preview frame by the scan
 * activity and cleared by cancelScan, which also ends the redraw loop.
 */
package com.qualatec.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera picture: a dimmed border and a line that sweeps the frame while
 * scanning.
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint();
    private final Rect frame = new Rect();
    /**
     * Starts true, and nothing here sets it back once cleared, so a cancelled view stays stopped.
     */
    private boolean scanning = true;
    private int lineY;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Stops scanning: the sweep line stops and no more frames are read.
     */
    public void cancelScan() {
        scanning = false;
        // postInvalidate rather than invalidate, so it can be called from any thread.
        postInvalidate();
    }

    public Rect getFrame() {
        // Two thirds of the shorter side: 1080 x 1920 gives 720, left 180 and top 600. Each call
        // writes into the same shared Rect.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        frame.set(left, top, left + size, top + size);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFrame();
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        if (scanning && f.height() > 0) {
            paint.setColor(0xff22ff22);
            lineY = (lineY + 6) % f.height();
            canvas.drawRect(f.left, f.top + lineY, f.right, f.top + lineY + 3, paint);
            // The next frame is scheduled only while scanning, so cancelScan ends the animation
            // after one more draw.
            postInvalidateDelayed(30);
        }
    }
}
