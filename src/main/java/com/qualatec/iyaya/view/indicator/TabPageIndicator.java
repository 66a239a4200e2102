/*
 * Builds one equal-width TextView tab per adapter page in a horizontally scrolling row, sends tab
 * clicks to the pager and mirrors the pager's selection back onto the tabs. setViewPager must come
 * before notifyDataSetChanged or setCurrentItem, since both read the pager. The indicator takes
 * the pager's page-change listener slot and forwards each callback to the listener given through
 * setOnPageChangeListener. select stores the chosen index, marks that tab selected and scrolls it
 * toward the middle.
 */
package com.qualatec.iyaya.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;

/**
 * A row of tabs for the pages of a ViewPager: the page titles (and icons, if the adapter has
 * them); tapping a tab shows its page, and the selected tab follows the pager.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout tabs;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Last selected index, kept so a rebuild can restore the selection.
     */
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fill viewport lets the weighted tabs stretch across the whole width when they fit.
        setFillViewport(true);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any listener already set on the pager; other code gets page events by
        // registering with setOnPageChangeListener here.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so red dots set earlier are lost.
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the old selection into the new range: selected 5 with 3 tabs gives 2, and no tabs
        // gives 0.
        select(Math.min(selected, Math.max(0, count - 1)));
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        select(item);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        // Skips scrolling for an index past the last tab, as when there are no tabs.
        if (position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            // Centers the tab: in a 1080 px indicator, a 200 px tab at left 900 scrolls to 900 -
            // (1080 - 200) / 2 = 460.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Shows or hides the red dot of a tab.
     */
    public void setRedot(boolean show, int index) {
        if (index < 0 || index >= tabs.getChildCount()) {
            return;
        }
        TextView tab = (TextView) tabs.getChildAt(index);
        // Any existing dot is stripped first, so repeated calls never stack dots and hiding
        // restores the plain title.
        CharSequence text = tab.getText().toString().replace(" ●", "");
        tab.setText(show ? text + " ●" : text);
    }
}
