/*
 * Inflates the row layout only when no recycled row is offered. It asks the subclass for a holder
 * once per inflated row, keeps that holder as the row's tag, and on every call lets the holder
 * fill the row for the current position.
 */
package com.qualatec.cloudbaby_p.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list and one row layout; each row keeps the holder that getViewHolder made.
 */
public abstract class CommonBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List list;
    private int layoutId;

    public CommonBaseAdapter(Context context, List list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The position here is only the first row this view is built for. The same holder
            // later serves other positions through refresh.
            holder = getViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.refresh(position);
        return convertView;
    }

    protected abstract ViewHolder getViewHolder(View viewRoot, int position);

    public static abstract class ViewHolder {
        public abstract void refresh(int position);
    }
}
