/*
 * Pages over the same list and count as its parent, but each page is a UrlTouchImageView.
 */
package com.qualatec.iyaya.view.gallery.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.qualatec.iyaya.view.gallery.touchview.UrlTouchImageView;

import java.util.List;

/**
 * One zoomable page per picture address.
 */
public class UrlPagerAdapter extends FilePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView iv = new UrlTouchImageView(mContext);
        iv.setUrl(mResources.get(position));
        container.addView(iv, 0);
        return iv;
    }
}
