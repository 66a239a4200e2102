/*
 * Draws one dot per page in a row centered in the view, the current page opaque and the others
 * half transparent. setTotalPage pulls the current page back inside the new range. setCurrentPage
 * accepts any value, and a value outside 0 to total-1 leaves no dot opaque.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page, the current one filled.
 */
public class PageIndicatorView extends View {

    protected int mCurrentPage;
    protected int mTotalPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
        // With 0 pages the current page becomes 0.
        if (mCurrentPage >= totalPage) {
            mCurrentPage = Math.max(0, totalPage - 1);
        }
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 3 * getResources().getDisplayMetrics().density;
        float gap = 4 * r;
        // Centers are one gap apart and the row is centered: with 3 pages and r = 3dp, the gap is
        // 12dp and the centers fall at width/2 - 12dp, width/2 and width/2 + 12dp.
        float x = (getWidth() - gap * (mTotalPage - 1)) / 2f;
        for (int i = 0; i < mTotalPage; i++) {
            paint.setColor(i == mCurrentPage ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
        }
    }
}
