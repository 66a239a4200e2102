package com.qualatec.cloudbaby_common.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of the adapter's page icons; the current page's icon is selected. */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout icons;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        icons = new LinearLayout(context);
        icons.setGravity(Gravity.CENTER);
        addView(icons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void notifyDataSetChanged() {
        icons.removeAllViews();
        if (pager == null || !(pager.getAdapter() instanceof IconPagerAdapter)) return;
        IconPagerAdapter a = (IconPagerAdapter) pager.getAdapter();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < a.getCount(); i++) {
            ImageView v = new ImageView(getContext());
            v.setImageResource(a.getIconResId(i));
            v.setPadding(pad, 0, pad, 0);
            icons.addView(v);
        }
        setCurrentItem(pager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (pager != null && pager.getCurrentItem() != item) pager.setCurrentItem(item);
        for (int i = 0; i < icons.getChildCount(); i++) icons.getChildAt(i).setSelected(i == item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
    }

    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) listener.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
