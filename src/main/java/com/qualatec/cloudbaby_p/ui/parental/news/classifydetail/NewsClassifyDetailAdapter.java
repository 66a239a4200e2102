/*
 * Feeds a list of NewsContentDetailBean items to a ListView, showing each as a NewsItemCardView
 * card. updateItems replaces the whole list for a refresh, and addItems appends a further page.
 * notifyEvent applies like, unlike, collect and uncollect actions to the matching item in place.
 * It only changes the bean, so the card shows the new state the next time getView binds that row.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.classifydetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.PostResourceAction;
import com.qualatec.cloudbaby_p.ui.view.NewsItemCardView;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.ResourceActionType;

import java.util.ArrayList;
import java.util.List;

public class NewsClassifyDetailAdapter extends BaseAdapter {

    private Context context;
    private List<NewsContentDetailBean> contentDetailBeanList = new ArrayList<NewsContentDetailBean>();

    public NewsClassifyDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, so the current items and view stay as they are.
     */
    public void addItems(List<NewsContentDetailBean> specials) {
        if (specials != null) {
            contentDetailBeanList.addAll(specials);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears only when a list is given. An empty list empties the adapter, but a null list leaves
     * the old items showing.
     */
    public void updateItems(List<NewsContentDetailBean> specials) {
        if (specials != null) {
            contentDetailBeanList.clear();
            contentDetailBeanList.addAll(specials);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contentDetailBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentDetailBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across a refresh.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Standard holder reuse: a recycled row keeps its card view in the tag, which avoids
        // another findViewById.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tch_teacher_special_item, null);
            viewHolder.cardView = (NewsItemCardView)convertView.findViewById(R.id.card_view);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final ContentDetail contentDetail = contentDetailBeanList.get(position).getContentDetail();
        viewHolder.cardView.setCard(contentDetail);

        return convertView;
    }

    private class ViewHolder{
        NewsItemCardView cardView;
    }

    public void notifyEvent(PostResourceAction action) {
        updateSpecialList(action.actionType, action.resId);
    }

    /**
     * Stops at the first item whose resource id matches, so later duplicates are left as they are.
     * Any exception in the loop, for example a missing content detail, is printed and swallowed.
     */
    private void updateSpecialList(ResourceActionType type, long resourseId) {
        try {
            for (NewsContentDetailBean newsContentDetailBean : contentDetailBeanList) {
                if (newsContentDetailBean.getResourceId() == resourseId) {
                    //取消点赞后的点赞数
                    long likeNume_n = newsContentDetailBean.getContentDetail().isIsLike() ?
                            newsContentDetailBean.getContentDetail().getLikeNum() - 1 :
                            newsContentDetailBean.getContentDetail().getLikeNum();

                    //点赞后的点赞数
                    long likeNume_y = newsContentDetailBean.getContentDetail().isIsLike() ?
                            newsContentDetailBean.getContentDetail().getLikeNum() :
                            newsContentDetailBean.getContentDetail().getLikeNum() + 1;


                    if (type == ResourceActionType.Like) {
                        newsContentDetailBean.getContentDetail().setIsLike(true);
                        newsContentDetailBean.getContentDetail().setLikeNum(likeNume_y);
                        return;
                    }
                    if (type == ResourceActionType.Unlike) {
                        newsContentDetailBean.getContentDetail().setIsLike(false);
                        newsContentDetailBean.getContentDetail().setLikeNum(likeNume_n);
                        return;
                    }
                    if (type == ResourceActionType.Collect) {
                        newsContentDetailBean.getContentDetail().setIsFavor(true);
                        return;
                    }
                    if (type == ResourceActionType.UnCollect) {
                        newsContentDetailBean.getContentDetail().setIsFavor(false);
                    }
                    // Any other action type changes nothing on the matched item.
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
