package com.qualatec.cloudbaby_common.view.indicator;

/** A pager adapter that gives each page an indicator icon. */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
