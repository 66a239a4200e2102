package com.qualatec.cloudbaby_p.ui.parental.news.collection.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.NewsItemCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected articles, each shown as a news card; a card opens its article.
 */
public class CollectedAdapter extends BaseAdapter {

    private Context context;
    private List<MyFavoritesBean> items = new ArrayList<MyFavoritesBean>();

    public CollectedAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<MyFavoritesBean> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void updateItems(List<MyFavoritesBean> list) {
        if (list != null) {
            items = new ArrayList<MyFavoritesBean>(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tch_teacher_special_item, null);
        }
        ((NewsItemCardView) convertView.findViewById(R.id.card_view)).setCard(items.get(position).myFavorites);
        return convertView;
    }
}
