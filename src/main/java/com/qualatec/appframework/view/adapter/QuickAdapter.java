/*
 * Serves as a base list adapter that owns a list of items and one row layout. getView gets a
 * BaseAdapterHelper for the row and passes it, with the item, to the subclass's convert. Every
 * mutator changes the backing list and then calls notifyDataSetChanged so the list redraws.
 */
package com.qualatec.appframework.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over one row layout; subclasses fill each row in convert. */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final String TAG = getClass().getSimpleName();
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A list passed in is kept as-is, not copied, so changes made to it from outside show only
        // after a notify call; a null list starts an empty ArrayList.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // When the backing list itself is passed in, the clear is skipped; otherwise the list
        // would be emptied before addAll copied from it.
        if (items != data) {
            data.clear();
            if (items != null) data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
