/*
 * Adds an 8dp dot to the top right of a target view. The dot is an empty TextView whose background
 * is an oval ShapeDrawable. A FrameLayout parent receives the dot directly. Under any other
 * ViewGroup, the target is wrapped in a new FrameLayout at the same index with the same layout
 * params, and the dot goes into that wrapper. The dot starts GONE, and show and hide only switch
 * its visibility.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red dot on the top right corner of a view (the "new" mark); hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * Kept so that setBadgeMargin can change the margin and apply it again.
     */
    private final FrameLayout.LayoutParams lp;

    public BadgeView(Context context, View target) {
        super(context);
        // 8dp converted to pixels and truncated to an int.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(0xffff3b30);
        setBackgroundDrawable(dot);
        setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        ViewParent parent = target.getParent();
        // A FrameLayout parent takes the dot as its own child, so top-right gravity places it at
        // the parent's corner, which is not always the target's. When the target has no parent,
        // the dot is added nowhere and show has no visible effect.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this, lp);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            group.removeView(target);
            FrameLayout wrapper = new FrameLayout(context);
            // The wrapper takes over the target's id, so a lookup by that id now finds the
            // wrapper. The target gives up the id so that two views do not share it.
            wrapper.setId(target.getId());
            target.setId(View.NO_ID);
            // Using the same index and the same layout params keeps the wrapper exactly where the
            // target was.
            group.addView(wrapper, index, targetLp);
            wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapper.addView(this, lp);
        }
    }

    /**
     * Moves the dot down by the vertical margin; the dot keeps to the target's right edge.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        lp.topMargin = vertical;
        // setLayoutParams requests a new layout so the changed margin takes effect.
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
