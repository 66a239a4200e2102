package com.qualatec.iyaya.view.gallery.adapter;

import android.support.v4.view.PagerAdapter;

public class UrlPagerAdapter extends PagerAdapter {
}
