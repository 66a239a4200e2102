/*
 * Holds a list of news content beans and shows each one as a card in a list view, passing the
 * bean's ContentDetail to a NewsItemCardView. Callers fill the list with addItems, which appends,
 * or updateItems, which replaces. Both ignore null and otherwise redraw the list. notifyEvent
 * takes a like, unlike, collect or uncollect action for a resource id and changes the like and
 * favour fields of the matching item's ContentDetail in place.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.NewsItemCardView;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.ResourceActionType;

import java.util.ArrayList;
import java.util.List;

public class TeacherSpecialAdapter extends BaseAdapter{
	
	private Context context;
	
	/**
	 * The list is only ever refilled, never reassigned, so getCount, getItem and getView always
	 * read this same instance.
	 */
	private List<NewsContentDetailBean> contentDetailBeanList = new ArrayList<>();
	   
	
    public TeacherSpecialAdapter(Context context) {
        this.context = context;
    }


    public void addItems(List<NewsContentDetailBean> contentDetailBeanList){
    	if(contentDetailBeanList != null){
    		this.contentDetailBeanList.addAll(contentDetailBeanList);
    		notifyDataSetChanged();
    	}
    }

    public void updateItems(List<NewsContentDetailBean> contentDetailBeanList){
    	if(contentDetailBeanList != null){
    		this.contentDetailBeanList.clear();
    		this.contentDetailBeanList.addAll(contentDetailBeanList);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
    	
        // A recycled row keeps its ViewHolder in the view tag, so the card view is looked up only
        // when the row is first inflated.
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.tch_teacher_special_item, null);
            viewHolder.cardView = (NewsItemCardView) view.findViewById(R.id.card_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        ContentDetail contentDetail = contentDetailBeanList.get(position).getContentDetail();
        viewHolder.cardView.setCard(contentDetail);
        return view;
    }

    private class ViewHolder{
    	NewsItemCardView cardView;
    }
    
    
    
	/**
	 * Only the event's action type and resource id are read and passed on.
	 */
	public void notifyEvent(PostResourceAction event){
		updateSpecialList(event.actionType,event.resId);
	}
	
	/**
	 * 更新
	 * @param actionType
	 * @param resId
	 */
	private void updateSpecialList(ResourceActionType actionType , long resId){

		try{
			//1.点赞取消了点赞，首先找出实体，然后更新实体上的点赞字段
			for(NewsContentDetailBean item : contentDetailBeanList){
				// Only the first item whose resource id matches is changed, because the loop
				// breaks after it.
				if(item.getResourceId() == resId){
					// Both counts come from the current like state, so repeating an action does
					// not count twice. With likeNum 5 and isLike true, Like keeps 5 and Unlike
					// sets 4. With likeNum 5 and isLike false, Like sets 6 and Unlike keeps 5.
					long unlikedNum = (item.getContentDetail().isIsLike() ? item.getContentDetail().getLikeNum() -1 : item.getContentDetail().getLikeNum());
					long likedNum = (item.getContentDetail().isIsLike() ? item.getContentDetail().getLikeNum() : item.getContentDetail().getLikeNum() + 1);

					//2.判断ActionType
					if(actionType == ResourceActionType.Like){
						item.getContentDetail().setIsLike(true);
						item.getContentDetail().setLikeNum(likedNum);
					}else if(actionType == ResourceActionType.Unlike){
						item.getContentDetail().setIsLike(false);
						item.getContentDetail().setLikeNum(unlikedNum);
					}else if(actionType == ResourceActionType.Collect){
						item.getContentDetail().setIsFavor(true);
					}else if(actionType == ResourceActionType.UnCollect){
						item.getContentDetail().setIsFavor(false);
					}
					break;
				}
			}
		}catch(Exception e){
			// Any exception while updating is printed and dropped, so this call never throws to
			// its caller.
			e.printStackTrace();
		}
	}
	
}
