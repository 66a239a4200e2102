/*
 * Feeds the category grid from its own list, which setData refills. Each cell shows the category
 * name, its look count and an icon loaded from iconUrl with a default placeholder. Tapping a cell
 * opens NewsClassifyDetailActivity with categoryId, the numeric resourceType and categoryName in
 * the extras, and sends an analytics event carrying the category name.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.allclassify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.parental.news.classifydetail.NewsClassifyDetailActivity;
import com.qualatec.ybb.thrift.base.content.ContentCategory;

import java.util.ArrayList;
import java.util.List;

public class NewsAllClassifyAdapter extends BaseAdapter {

    /**
     * The adapter owns this list; setData copies entries into it, so later changes to the caller's
     * list do not reach the grid until the next setData.
     */
    private List<NewsContentCategoryBean> contentCategoryList = new ArrayList<>();
    private Context context;

    public NewsAllClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument changes nothing, and an empty list clears the grid. notifyDataSetChanged
     * makes the GridView ask for its cells again.
     */
    public void setData(List<NewsContentCategoryBean> contentCategoryList) {
        if (contentCategoryList != null) {
            this.contentCategoryList.clear();
            this.contentCategoryList.addAll(contentCategoryList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contentCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout parameters are not resolved
            // against the grid.
            convertView = View.inflate(context, R.layout.item_news_all_classify, null);
            holder.ivLogo = (NetWorkOptionalImageView) convertView.findViewById(R.id.item_news_all_classify_logo);
            holder.tvLook = (TextView) convertView.findViewById(R.id.item_news_all_classify_look);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_news_all_classify_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this position's category.
        final ContentCategory contentCategory = contentCategoryList.get(position).contentCategory;

        holder.tvName.setText(contentCategory.getCategoryName());
        // Concatenating with an empty string turns the count into text, so setText shows the
        // digits.
        holder.tvLook.setText(contentCategory.getLookNum() + "");
        ImageLoaderManager.displayImage(context, holder.ivLogo, contentCategory.iconUrl, R.drawable.cover_default_active);

        // The listener is set again on every bind, so a recycled cell opens the category it shows
        // now rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsClassifyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The category travels to the detail screen as three extras under these literal
                // keys.
                bundle.putLong("categoryId", contentCategory.categoryId);
                bundle.putInt("resourceType", contentCategory.resourceType.getValue());
                bundle.putString("categoryName", contentCategory.categoryName);
                intent.putExtras(bundle);
                context.startActivity(intent);
                UMengEvent.PARENTAL_NEWS_CLASSIFY_MENU.sendEvent(contentCategory.categoryName);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public NetWorkOptionalImageView ivLogo;
        public TextView tvName;
        public TextView tvLook;
    }

}
