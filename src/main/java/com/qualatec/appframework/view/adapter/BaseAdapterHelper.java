/*
 * Serves as the row holder for list adapters. It inflates a row layout once, tags the row's root
 * view with itself, and is found again through that tag when the list hands back a recycled view.
 * Child views are found by id and cached per row, and each setter looks up a child, applies one
 * value and returns this, so calls can be chained.
 */
package com.qualatec.appframework.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Holds one row view of a QuickAdapter and caches its child views by id. */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    /**
     * Package-visible and rewritten on every reuse, so it holds the row currently bound, not the
     * row first inflated.
     */
    int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot false lets the parent's layout params apply while leaving the actual
        // attaching to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() relies on this tag to recover the helper from a recycled view.
        convertView.setTag(this);
    }

    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) return new BaseAdapterHelper(context, parent, layoutId, position);
        // The cast assumes the recycled view was created by this class, which is the case when the
        // list hands back rows that this helper produced.
        BaseAdapterHelper h = (BaseAdapterHelper) convertView.getTag();
        h.position = position;
        return h;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = convertView.findViewById(viewId);
            // With the cache, findViewById runs at most once per id for each inflated row once the
            // child is found.
            views.put(viewId, v);
        }
        return (T) v;
    }

    public View getView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they take up no space in the row layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
