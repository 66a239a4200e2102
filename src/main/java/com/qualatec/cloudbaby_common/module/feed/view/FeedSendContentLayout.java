/*
 * A RelativeLayout that can paint one translucent white color over everything it holds.
 * setShowLayer switches the color on or off, and dispatchDraw paints it after the children.
 */
package com.qualatec.cloudbaby_common.module.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A feed's content area; while the feed is being sent a pale layer covers it. */
public class FeedSendContentLayout extends RelativeLayout {
    /**
     * An ARGB color: alpha 0x99 (153 of 255) over white, so the children still show through.
     */
    private static final int LAYER = 0x99FFFFFF;
    private boolean showLayer;

    public FeedSendContentLayout(Context context) {
        super(context);
    }

    public FeedSendContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowLayer(boolean show) {
        showLayer = show;
        // Forces a redraw so the switch shows at once, not at the next unrelated redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after super.dispatchDraw, so it covers the children instead of lying under them.
        if (showLayer) canvas.drawColor(LAYER);
    }
}
