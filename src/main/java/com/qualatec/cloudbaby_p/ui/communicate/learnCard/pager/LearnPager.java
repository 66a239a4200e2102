/*
 * Shows a list of Course items as learning cards in an XListView, with pull-to-refresh and
 * load-more turned off. initView first builds an adapter over an empty list through initData, then
 * attaches it to the list. The six-argument constructor adds its courses to that adapter and keeps
 * the scheduler id, class id and title. When the current account role is Parent, a footer is added
 * whose comment link opens the study card screen for the stored scheduler and class.
 */
package com.qualatec.cloudbaby_p.ui.communicate.learnCard.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.BasePager;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.scheduler.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习卡列表
 */
public class LearnPager extends BasePager {

    /**
     * With the two-argument constructor both ids stay 0; only the footer's click handler reads
     * them.
     */
    private long mSchedulerId ;
    private long mClassId;

    private XListView mListView;
    private LearnCardAdapter mAdapter;
    private String mPagerTitle = "";

    public LearnPager(Context context, int position) {
        super(context, position);
    }

    /**
     *
     * @param context
     * @param position
     * @param schedulerId
     * @param classId
     * @param courses 课程列表
     */
    public LearnPager(Context context, int position, long schedulerId, long classId, List<Course> courses, String pageTitle) {
        super(context, position);
        mSchedulerId = schedulerId;
        mPagerTitle = pageTitle;
        mClassId = classId;
         // mAdapter is created only in initData, which initView calls, so this line needs initView
         // to have run during super(...); the courses are appended to the adapter's backing list,
         // and a null list throws in addAll.
         mAdapter.addData(courses);
    }

    @Override
    public View setContentView() {
        return View.inflate(mContext, R.layout.pager_learn, null);
    }

    @Override
    public void initView() {
        initData();

        mListView = (XListView)mRootView.findViewById(R.id.list_learn_card);
        if(Role.Parent.getValue() == AccountManager.getInstance().getCurrentRole()){
            mListView.addFooterView(createFooterView());
        }
        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    /**
     * 创建空列表的适配器
     */
    private void initData() {

        List<Course> list = new ArrayList<>();

        mAdapter = new LearnCardAdapter(mContext, R.layout.item_list_learn, list);
    }

    /** 创建底部评语栏
     */
    private View createFooterView() {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.view_learn_pager_footer, null);
        TextView textViewComment = (TextView)view.findViewById(R.id.tv_learn_comment);

        textViewComment.setOnClickListener(new View.OnClickListener() {//启动嘛评语
            @Override
            public void onClick(View v) {
                UIHelper.skipStudyCard(mContext, mSchedulerId, mClassId, false);
            }
        });

        return view;
    }

    public String getPagerTitle(){
        return mPagerTitle;
    }

    private class LearnCardAdapter extends QuickAdapter<Course> {

        /**
         * Keeps the same list object that was handed to the QuickAdapter superclass, so addData
         * appends to that list; addData does not call notifyDataSetChanged itself.
         */
        private List<Course> mData;

        public LearnCardAdapter(Context context, int layoutResID, List<Course> data) {
            super(context, layoutResID, data);
            mData = data;
        }

        public void addData(List<Course> list){
            mData.addAll(list);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, Course item) {
            helper.setText(R.id.tv_learn_title, item.title);
            helper.setText(R.id.tv_learn_unit, item.unit);

            // The objectives text and its hint are shown together only when the objectives are
            // non-null and non-empty. Each branch sets visibility explicitly, so a row view reused
            // for another course does not keep the previous course's state.
            if(item.getObjectives() != null && !"".equals(item.getObjectives())){
                helper.setVisible(R.id.tv_learn_objectives, true);
                helper.setVisible(R.id.tv_learn_objectives_hint, true);
                helper.setText(R.id.tv_learn_objectives, item.getObjectives());
            } else {
                helper.setVisible(R.id.tv_learn_objectives, false);
                helper.setVisible(R.id.tv_learn_objectives_hint, false);
            }

            ImageView imageView = helper.getView(R.id.imageview_learn_image);
            // The image URL goes through ImageUtils.wrapImageUrl before loading; with no image,
            // both the picture and its hint are hidden.
            if(item.getImage() != null && !"".equals(item.getImage())){
                helper.setVisible(R.id.tv_learn_image_hint, true);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(item.getImage()), imageView,
                        ImageManager.getLearnCardImageOption());
            } else {
                helper.setVisible(R.id.tv_learn_image_hint, false);
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
