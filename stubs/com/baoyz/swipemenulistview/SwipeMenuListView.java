// Stand-in for SwipeMenuListView (on the app's XListView): a sideways swipe on a row shows its menu over the row's end; a button click goes to the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.appframework.view.listview.XListView;

public class SwipeMenuListView extends XListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int direction = 1;
    private float downX, downY;
    private boolean swiped;
    private PopupWindow popup;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** 1: swipe towards the left opens the menu at the right end; -1: the other way. */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    private boolean swipe(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiped = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiped && creator != null) {
            float dx = (downX - ev.getX()) * direction;
            if (dx > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * Math.abs(ev.getY() - downY)) {
                swiped = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                openMenu(pointToPosition((int) downX, (int) downY));
            }
        }
        return swiped;
    }

    /**
     * The menu opens at once as a popup over the row's end. The library instead slides the row
     * aside under the finger to reveal the menu beneath it.
     */
    private void openMenu(int listPosition) {
        final int position = listPosition - getHeaderViewsCount();
        View row = getChildAt(listPosition - getFirstVisiblePosition());
        if (row == null || position < 0 || position >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) return;
        final SwipeMenu menu = new SwipeMenu(getContext());
        creator.create(menu);
        LinearLayout bar = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
            width += item.getWidth();
            final int index = i;
            button.setOnClickListener(v -> {
                if (listener == null || !listener.onMenuItemClick(position, menu, index)) popup.dismiss();
            });
        }
        if (popup != null) popup.dismiss();
        popup = new PopupWindow(bar, width, row.getHeight(), true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.showAsDropDown(row, direction > 0 ? row.getWidth() - width : 0, -row.getHeight());
    }
}
