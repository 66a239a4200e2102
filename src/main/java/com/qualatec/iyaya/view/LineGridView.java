/*
 * A GridView that measures itself to the full height of all its rows, so it can sit inside a
 * scrolling parent. After drawing its children it draws thin lines along their edges, unless
 * requestLine(false) has turned the lines off.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView as tall as its rows, with thin lines between the cells unless they are turned off.
 */
public class LineGridView extends GridView {

    private final Paint paint = new Paint();
    private boolean line = true;

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestLine(boolean line) {
        this.line = line;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets GridView measure every row instead of
        // limiting the height. The shift by 2 keeps the size within the bits that MeasureSpec
        // leaves free beside the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!line) {
            return;
        }
        // The paint keeps its default stroke width of 0, which draws hairlines.
        paint.setColor(0xffdddddd);
        // Each cell draws its own right and bottom edges, so cells in the last column and the last
        // row also get a line on the outer edge.
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), paint);
            canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), paint);
        }
    }
}
