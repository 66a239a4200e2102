package com.qualatec.cloudbaby_common.view.listfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose current section title stays pinned at the top, with an index bar on the right that
 * jumps to a section and shows its letter in a preview view.
 */
public class PinnedHeaderListView extends ListView {
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /** What the adapter tells the list about the pinned header. */
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position);
    }

    private View header, preview;
    private IndexBarView indexBar;
    private boolean headerVisible, previewVisible;
    private int headerWidth, headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        header = view;
        requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
        indexBar = view;
    }

    public void setPreviewView(View view) {
        preview = view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /** Places the pinned header for the first visible position. */
    public void configureHeaderView(int position) {
        if (header == null || !(getAdapter() instanceof PinnedHeaderAdapter)) return;
        PinnedHeaderAdapter a = (PinnedHeaderAdapter) getAdapter();
        switch (a.getPinnedHeaderState(position)) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                a.configurePinnedHeader(header, position);
                header.layout(0, 0, headerWidth, headerHeight);
                headerVisible = true;
                break;
            default:
                View first = getChildAt(0);
                int bottom = first == null ? headerHeight : first.getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                a.configurePinnedHeader(header, position);
                header.layout(0, y, headerWidth, headerHeight + y);
                headerVisible = true;
        }
        invalidate();
    }

    /** Called by the index bar: jumps to a section and shows its letter. */
    public void filterList(int sectionPosition, String previewText) {
        setSelection(sectionPosition);
        previewVisible = previewText != null;
        if (preview instanceof TextView) ((TextView) preview).setText(previewText);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
        if (indexBar != null) measureChild(indexBar, widthMeasureSpec, heightMeasureSpec);
        if (preview != null) measureChild(preview, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
        if (indexBar != null) {
            int w = indexBar.getMeasuredWidth();
            indexBar.layout(getMeasuredWidth() - w, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (preview != null) {
            int w = preview.getMeasuredWidth(), h = preview.getMeasuredHeight();
            int x = (getMeasuredWidth() - w) / 2, y = (getMeasuredHeight() - h) / 2;
            preview.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerVisible) drawChild(canvas, header, getDrawingTime());
        if (indexBar != null) drawChild(canvas, indexBar, getDrawingTime());
        if (preview != null && previewVisible) drawChild(canvas, preview, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (indexBar != null && ev.getX() >= getWidth() - indexBar.getWidth()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (indexBar != null && (previewVisible || ev.getX() >= getWidth() - indexBar.getWidth())) {
            MotionEvent local = MotionEvent.obtain(ev);
            local.offsetLocation(-(getWidth() - indexBar.getWidth()), 0);
            boolean handled = indexBar.onTouchEvent(local);
            local.recycle();
            if (handled) return true;
        }
        return super.onTouchEvent(ev);
    }
}
