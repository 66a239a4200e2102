/*
 * Adapts a list of picture paths for a ViewPager: a new zoomable view is built for each page the
 * pager asks for and removed when it drops the page, and that view itself serves as the page's key
 * object.
 */
package com.qualatec.iyaya.view.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.iyaya.view.gallery.touchview.FileTouchImageView;

import java.util.List;

/**
 * One zoomable page per local picture path.
 */
public class FilePagerAdapter extends PagerAdapter {

    /**
     * Protected so a subclass can build its own page type from the same context and list.
     */
    protected Context mContext;
    protected List<String> mResources;

    public FilePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        // A null list shows no pages rather than failing.
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileTouchImageView iv = new FileTouchImageView(mContext);
        iv.setUrl(mResources.get(position));
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
