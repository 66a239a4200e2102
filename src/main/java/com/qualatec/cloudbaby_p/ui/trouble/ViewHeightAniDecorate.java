/*
 * Slides a view into and out of its slot by animating its top margin rather than its height. start
 * measures the view and animates the margin from minus that height to 0 over 500 ms; hide animates
 * from 0 back to minus the stored height over 2000 ms and then makes the view INVISIBLE. Both use
 * ObjectAnimator, which drives setHeight through the property name "height", so the view's layout
 * params must be MarginLayoutParams.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qualatec.iyaya.utils.Logger;

public class ViewHeightAniDecorate {

    private View view;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Height that hide animates over; it is set at construction and replaced by each start call.
     */
    private int measureHeight;
    private int height = 0;

    public ViewHeightAniDecorate(View view) {
        this.view = view;

        layoutParams = view.getLayoutParams();

        measureHeight = view.getMeasuredHeight();
    }


    public void start() {
        // A GONE view has no usable laid-out height, so it is measured against the parent's exact
        // width, with its height bounded by the parent's height, first.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            int width = ((View)view.getParent()).getWidth();
            int height = ((View)view.getParent()).getHeight();
            int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            view.measure(w, h);
            measureHeight = view.getMeasuredHeight();
        } else {
            view.setVisibility(View.VISIBLE);
            // A view that is already shown is animated by its current laid-out height.
            measureHeight = view.getHeight();
        }
        Logger.d("Animation -!- " + measureHeight );
        // Example: a measured height of 120 moves the top margin from -120 to 0, pulling the view
        // down into place.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "height",
                -measureHeight, 0);
        animator.setDuration(500);
        animator.start();
    }

    public void hide() {
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "height", 0, -measureHeight);
            animator.setDuration(2000);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    /**
     * Called by the animator on every frame; the value becomes the top margin, and requestLayout
     * applies it.
     */
    public void setHeight(int height) {
        this.height = height;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = height;
        Logger.d("Animation -- " + height + " -- " + height  );
        view.requestLayout();

    }
}
