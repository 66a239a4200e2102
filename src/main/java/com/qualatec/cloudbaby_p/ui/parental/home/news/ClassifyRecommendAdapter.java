/*
 * List adapter for recommended news categories: each row shows a category icon, name and keywords,
 * and tapping a row opens NewsClassifyDetailActivity for that category. setData copies the given
 * categories into the adapter's own list and refreshes the rows. getView recycles rows through a
 * ViewHolder that is stored as the view's tag.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.parental.news.classifydetail.NewsClassifyDetailActivity;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.ybb.thrift.base.content.ContentCategory;

import java.util.ArrayList;
import java.util.List;

public class ClassifyRecommendAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the data; it starts empty, so getCount is 0 before the first
     * setData.
     */
    private ArrayList<NewsContentCategoryBean> recommendList = new ArrayList<>();

    public ClassifyRecommendAdapter(Context context){
        this.context = context;
    }

    /**
     * A null list leaves the current rows in place; any non-null list, even an empty one, replaces
     * them all.
     */
    public void setData(List<NewsContentCategoryBean> contentCategoryList){
        if(contentCategoryList != null){
            recommendList.clear();
            recommendList.addAll(contentCategoryList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated and their child views looked up only on first use; a recycled row
        // reuses the holder kept in its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.parental_recommend,null);
            viewHolder.ivLogo = (CiycleImageView)convertView.findViewById(R.id.parental_recommend_logo);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.parental_recommend_name);
            viewHolder.tvDes = (TextView)convertView.findViewById(R.id.parental_recommend_des);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final ContentCategory contentCategory = recommendList.get(position).contentCategory;
        // Runs on every bind, including recycled rows, so the logo, name and keywords always match
        // this position.
        ImageLoaderManager.displayImage(context,viewHolder.ivLogo,contentCategory.showConUrl,R.drawable.icon_news_gray_bg);
        viewHolder.tvName.setText(contentCategory.getCategoryName());
        viewHolder.tvDes.setText(contentCategory.getKeysWord());

        // A new listener on each bind captures this row's contentCategory, so a recycled row opens
        // its new category and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,NewsClassifyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail activity gets the category id, the resource type as its int value,
                // and the category name under these bundle keys.
                bundle.putLong("categoryId",contentCategory.categoryId );
                bundle.putInt("resourceType",contentCategory.resourceType.getValue() );
                bundle.putString("categoryName",contentCategory.categoryName );
                intent.putExtras(bundle);
                context.startActivity(intent);
                // Reported after the launch and tagged with the category name.
                UMengEvent.PARENTAL_NEWS_CLASSIFY_MENU.sendEvent(contentCategory.categoryName); // 育儿资讯推荐点击次数
            }
        });

        return convertView;
    }

    private class ViewHolder{
        CiycleImageView ivLogo;
        TextView tvName;
        TextView tvDes;
    }
}
