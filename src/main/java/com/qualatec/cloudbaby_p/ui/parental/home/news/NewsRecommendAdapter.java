/*
 * List adapter for recommended news groups: each row shows a group title and a NewsItemCardView
 * built from that group's ContentDetail list. refreshItems replaces the rows, addItems appends
 * another page, and both ignore null. notifyEvent applies a like, unlike, collect or uncollect
 * action to the matching ContentDetail held in these groups.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.family.ContentGroupBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.PostResourceAction;
import com.qualatec.cloudbaby_p.ui.view.NewsItemCardView;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.ResourceActionType;

import java.util.ArrayList;
import java.util.List;

public class NewsRecommendAdapter extends BaseAdapter {

    private List<ContentGroupBean> contentGroupBeanList = new ArrayList<ContentGroupBean>();
    private Context context;

    public NewsRecommendAdapter(Context context){
        this.context = context;
    }

    /**
     * Used for a full reload: the list is cleared first so old rows disappear, and an empty list
     * leaves the adapter empty.
     */
    public void refreshItems(List<ContentGroupBean> contentGroupBeanList){
        if(contentGroupBeanList != null){
            this.contentGroupBeanList.clear();
            this.contentGroupBeanList.addAll(contentGroupBeanList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Used for paging: items are appended after the existing rows, with no check for duplicates.
     */
    public void addItems(List<ContentGroupBean> contentGroupBeanList){
        if(contentGroupBeanList != null){
            this.contentGroupBeanList.addAll(contentGroupBeanList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contentGroupBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentGroupBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_news_fragment,null);
            viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.item_news_fragment_title);
            viewHolder.cardView = (NewsItemCardView)convertView.findViewById(R.id.item_news_fragment_card);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        List<ContentDetail> contentDetailList = contentGroupBeanList.get(position).getContentDetailArrayList();
        viewHolder.tvTitle.setText(contentGroupBeanList.get(position).getTitle());
        // The card view is given the group's own ContentDetail list, which holds the same objects
        // that updateSpecialList later changes.
        viewHolder.cardView.setCards(contentDetailList);

        return convertView;
    }

    public void notifyEvent(PostResourceAction event) {
        updateSpecialList(event.actionType, event.resId);
    }

    /**
     * Scans every group's details for the first item whose resourceId equals resId, sets the flag
     * that actionType implies, then returns, so at most one item changes. For example, a Collect
     * action for resource 42 sets isFavor to true on the first detail with id 42. Any other action
     * type still ends the scan without a change.
     */
    private void updateSpecialList(ResourceActionType actionType, long resId) {
        try{
            for(ContentGroupBean contentGroupBean:contentGroupBeanList){
                List<ContentDetail> contentDetailList = contentGroupBean.getContentDetailArrayList();
                for(ContentDetail contentDetail:contentDetailList){
                    if(contentDetail.getResourceId() == resId){
                        if(actionType == ResourceActionType.Like){
                            contentDetail.setIsLike(true);
                        }else if (actionType == ResourceActionType.Unlike) {
                            contentDetail.setIsLike(false);
                        }else if (actionType == ResourceActionType.Collect) {
                            contentDetail.setIsFavor(true);
                        }else if (actionType == ResourceActionType.UnCollect) {
                            contentDetail.setIsFavor(false);
                        }
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class ViewHolder{
        TextView tvTitle;
        NewsItemCardView cardView;
    }
}
