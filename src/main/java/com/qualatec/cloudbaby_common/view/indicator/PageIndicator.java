package com.qualatec.cloudbaby_common.view.indicator;

import android.support.v4.view.ViewPager;

/** Shows which page of a ViewPager is current. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
