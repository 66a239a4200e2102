// Stand-in for SlideMenu: child 0 is the content, child 1 the primary (left) menu, child 2 an optional secondary (right) menu; open() moves the content aside to show a menu, a tap on the content closes it.
package me.tangke.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN_PRIMARY = 1;
    public static final int STATE_OPEN_SECONDARY = 2;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int state);

        void onSlideOffsetChange(float offsetPercent);
    }

    private OnSlideStateChangeListener listener;
    private int state = STATE_CLOSE;

    public SlideMenu(Context context) {
        super(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int index = indexOfChild(child);
        if (index == 0) return;
        child.setVisibility(INVISIBLE);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.gravity == -1) lp.gravity = (index == 1 ? Gravity.START : Gravity.END) | Gravity.TOP;
    }

    /**
     * Shadow, drag and edge-slide settings are ignored, so this stub has no dragging or shadow at
     * all.
     */
    public void setPrimaryShadowWidth(float width) {
    }

    public void setCanDrag(boolean canDrag) {
    }

    public void setEdgeSlideEnable(boolean enable) {
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return state != STATE_CLOSE;
    }

    /**
     * The animated flag is ignored, here and in close: the content jumps aside at once, and the
     * listener hears only the offset 1 or 0.
     */
    public void open(boolean secondary, boolean animated) {
        View menu = getChildAt(secondary ? 2 : 1);
        if (menu == null) return;
        menu.setVisibility(VISIBLE);
        getChildAt(0).setTranslationX(secondary ? -menu.getWidth() : menu.getWidth());
        report(secondary ? STATE_OPEN_SECONDARY : STATE_OPEN_PRIMARY, 1f);
    }

    public void close(boolean animated) {
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(INVISIBLE);
        if (getChildCount() > 0) getChildAt(0).setTranslationX(0);
        report(STATE_CLOSE, 0f);
    }

    private void report(int newState, float offset) {
        state = newState;
        if (listener != null) {
            listener.onSlideOffsetChange(offset);
            listener.onSlideStateChange(newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isOpen() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View menu = getChildAt(state == STATE_OPEN_PRIMARY ? 1 : 2);
            if (ev.getX() < menu.getLeft() || ev.getX() >= menu.getRight()) {
                close(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
