/*
 * Shows every adapter item as a child view in one horizontal row, and moves the whole row left by
 * scrollX when it is laid out. Drags reach scrollToX through the gesture detector, and
 * setSelection goes through scrollToX as well. scrollToX clamps the offset and requests a new
 * layout, so every position change is drawn by the next measure and layout pass. A new adapter, or
 * a change in the adapter's data, goes through fill(), which throws away all children and builds a
 * new child for every item. A tap is matched against the children's current bounds and reported as
 * an item click.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Row of adapter views side by side, scrolled with the finger; a tap on a view is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; scrollToX keeps it between 0 and the content width minus
     * the view width.
     */
    private int scrollX;
    private final GestureDetector detector;
    /**
     * Any change or invalidation of the adapter's data rebuilds all children through fill().
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true lets onTouchEvent claim the down event, so the view receives the
                // rest of the gesture and onScroll and onSingleTapUp can fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the previous scroll event and is positive when the
                // finger moves left, so dragging left reveals later items; e.g. scrollX 100 and a
                // 30 px move to the left gives scrollToX(130).
                scrollToX(scrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds are already shifted by scrollX in onLayout, so the raw touch x is
                // compared directly with them; index i equals the adapter position because fill
                // adds one child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so that its later changes no longer rebuild this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // The InLayout variants add and remove children without a layout request for each one; the
        // single requestLayout at the end covers them all.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without layout params get their own width and the full height of the
                    // row.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection state is kept, so there is never a selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            // Centers the child: with view width 300, child width 100, child left 250 and scrollX
            // 50, its content x is 300 and the target is 300 - (300 - 100) / 2 = 200.
            scrollToX(child.getLeft() + scrollX - (getWidth() - child.getWidth()) / 2);
        }
    }

    private void scrollToX(int x) {
        // The last child's right edge plus scrollX undoes the shift and gives the full content
        // width; e.g. right 500 with scrollX 100 gives 600. With no children the width is 0.
        int total = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scrollX;
        // The target is clamped to [0, total - width]; content narrower than the view always gives
        // 0. E.g. total 600 and width 300 cap x at 300.
        scrollX = Math.max(0, Math.min(x, Math.max(0, total - getWidth())));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child may take any width, but no more than the height this view has measured.
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first child starts at -scrollX, and each child starts at the right edge of the one
        // before it.
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector handles the event first; the default handling runs only when the detector
        // doesn't consume it.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
