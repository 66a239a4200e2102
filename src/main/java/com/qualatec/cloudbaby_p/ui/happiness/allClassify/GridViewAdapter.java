/*
 * Renders one group's classify items as grid cells and opens ActivityClassifyDetail when a cell is
 * tapped. getView recycles cells through ViewHolder, whose refresh binds the name, the hot marker
 * and clickability for a position. One click listener, set when the holder is created, reads the
 * holder's current group and position. Placeholder items with id -1, added by ListViewAdapter's
 * padding, show as blank cells that cannot be clicked.
 */
package com.qualatec.cloudbaby_p.ui.happiness.allClassify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.happiness.genre.ActivityClassifyDetail;
import com.qualatec.ybb.thrift.common.read.ReadAllClassify;
import com.qualatec.ybb.thrift.common.read.ReadClassify;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private ReadAllClassify mAllClassify;

    public GridViewAdapter(Context context, ReadAllClassify AllClassify) {
        this.context = context;
        this.mAllClassify = AllClassify;
    }

    @Override
    public int getCount() {
        // Counts the padded list, so for a group padded by ListViewAdapter this is a multiple of 4
        // and at least 8.
        return mAllClassify.getClassifyList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item; cells look up their data through the
        // group directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder vh;
        if (view == null) {
            view = View.inflate(context, R.layout.all_genre_gv_item, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Binding again on every call moves a recycled cell's holder to the new position, so its
        // click listener targets the right item.
        vh.refresh(mAllClassify, position);
        return view;
    }

    class ViewHolder {
        private View view;
        private ReadAllClassify mAllClassify;
        private int position;

        private TextView tv_all_genre_item_name;
        private ImageView iv_item_hot;

        ViewHolder(View convertView) {
            this.view = convertView;
            tv_all_genre_item_name = (TextView) convertView.findViewById(R.id.tv_all_genre_item_name);
            iv_item_hot = (ImageView) convertView.findViewById(R.id.iv_item_hot);
            setOnItemClick(convertView);
        }

        public void refresh(ReadAllClassify AllClassify, int position) {

            this.position = position;
            this.mAllClassify = AllClassify;
            ReadClassify classify = AllClassify.getClassifyList().get(position);
            tv_all_genre_item_name.setText(classify.getClassifyName());
            // INVISIBLE rather than GONE keeps the marker's space in the layout when the item is
            // not hot.
            if (mAllClassify.getClassifyList().get(position).isHot) {
                iv_item_hot.setVisibility(View.VISIBLE);
            } else {
                iv_item_hot.setVisibility(View.INVISIBLE);
            }

            //判断是否是空的条目，若是空，不能点击。
            if (classify.getClassifyId() != -1L) {
                // Attaching the click listener at creation made the view clickable, so
                // clickability is set again on each bind to switch it off for placeholders.
                view.setClickable(true);
            } else {
                view.setClickable(false);
            }

        }

        public void setOnItemClick(View itemView) {
            itemView.setBackgroundResource(R.drawable.text_selector);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are read at tap time, so a recycled cell opens whatever item it was
                    // last bound to.
                    ReadClassify mClassify = mAllClassify.getClassifyList().get(position);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the item as five extras: id, code, name, click
                    // total and cover url.
                    bundle.putLong("classifyId", mClassify.getClassifyId());
                    bundle.putString("classifyCode", mClassify.getClassifyCode());
                    bundle.putString("classifyName", mClassify.getClassifyName());
                    bundle.putLong("clickTotal", mClassify.getClickTotal());
                    bundle.putString("coverUrl", mClassify.getCoverUrl());
                    Intent intent = new Intent(context, ActivityClassifyDetail.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }


}
