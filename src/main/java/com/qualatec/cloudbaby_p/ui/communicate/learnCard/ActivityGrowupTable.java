package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.teacher.scheduler.DaySchedule;
import com.qualatec.ybb.thrift.teacher.scheduler.GetSchedulesReq;
import com.qualatec.ybb.thrift.teacher.scheduler.GetSchedulesRsp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityGrowupTable extends ActivityBase {

    private List<WeekDate> tables = new ArrayList<>();
    private List<DaySchedule> schedules = new ArrayList<>();

    private FragmentSyllabus fragments[];
    private SlidingTabView stv_tabs;
    private ViewPager vp_;

    @Override
    public int getContentView() {
        return R.layout.activity_growup_table;
    }

    @Override
    public void onInitView() {
        // The array length comes from tables at this point, while the pager and tab counts read
        // tables.size() each time they are asked.
        fragments = new FragmentSyllabus[tables.size()];
        vp_ = (ViewPager) findViewById(R.id.vp_);
        stv_tabs = (SlidingTabView) findViewById(R.id.stv_tabs);
        stv_tabs.setEdgeColor(Color.argb(255,241,241,241),Color.argb(48,241,241,241));
        requestGrowup();
        // The dialog opens only if schedules is still empty after the request is sent. Both
        // response callbacks dismiss it.
        if(schedules.size() == 0){
            DialogUtils.getInstance().showProgressDialog("正在获取成长卡数据...", getSupportFragmentManager());
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this,"成长卡");
        tables = new Week().findCurrentWeekDates();
    }

    /**
     *  请求成长卡数据
     */
    private void requestGrowup() {
        GetSchedulesReq req = new GetSchedulesReq();
        try {
            // Only the first class of the current user is used. With no classes the class id stays
            // unset and the request is still sent. Any exception while reading the account is
            // printed and ignored.
            if(AccountManager.getInstance().getCurrentUserInfo().classInfos.size()>0){
                req.setClassId(AccountManager.getInstance().getCurrentUserInfo().classInfos.get(0).classId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        req.setIsDay(false);
        req.setThemeCourse(true);
        req.setCourseType(0);
        req.setTimestamp(System.currentTimeMillis());
        ThriftRequest<GetSchedulesRsp> request = new ThriftRequest<GetSchedulesRsp>(req,
                new SimpleResponseAdapter<GetSchedulesRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetSchedulesRsp> request, GetSchedulesRsp getSchedulesRsp) {
                        // Each page position is paired with the schedule at the same index.
                        // Positions past the end of the returned list get null and show as empty.
                        schedules.addAll(getSchedulesRsp.getScheduleList());
                        // The adapter is attached only after schedules is filled, so getItem never
                        // builds pages from an empty list.
                        vp_.setAdapter(mPagerAdapter);
                        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                        // Week.getDayOfWeek turns it into the page index to open on.
                        int dayofweek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                        vp_.setCurrentItem(Week.getDayOfWeek(dayofweek));
                        // The tab view is bound after the pager has its adapter and current item.
                        stv_tabs.setViewPager(ActivityGrowupTable.this.vp_);
                        stv_tabs.setSlidingAdapter(tabsAdapter);
                        DialogUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onErrorResponse(String msg,int retCode) {
                        DialogUtils.getInstance().dismissProgressDialog();
                        ToastShow.ShowLongMessage(getString(R.string.error_growup),ActivityGrowupTable.this);
                        // On failure the screen closes instead of showing an empty week.
                        ActivityGrowupTable.this.finish();
                    }
                },new SimpleValidation());
        RequestUtil.sendRequest(request, this);
    }


    /**
     * The page count follows tables, not schedules, so every week date gets a page even without
     * data.
     */
    private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return ActivityGrowupTable.this.tables.size();
        }

        @Override
        public Fragment getItem(int position) {
            FragmentSyllabus fragment = new FragmentSyllabus();
            Bundle mBundle =new Bundle(); //新建一个Bundle对象
            // A null here is read by FragmentSyllabus as an empty day.
            mBundle.putSerializable("schedules", schedules.size() > position ? schedules.get(position): null);
            //将Serializable对象存入Bundle对象
            fragment.setArguments(mBundle);//通过setArguments（）传入Fragment
            return fragment;
        }

    };

    private SlidingTabView.SlidingAdapter tabsAdapter = new SlidingTabView.SlidingAdapter() {
        @Override
        protected int getTabCount() {
            return tables.size();
        }

        @Override
        protected View getView(int position, SlidingTabView tabView) {
            View view =View.inflate(ActivityGrowupTable.this,R.layout.tabs_growup_card,null);
            ViewHolder vh = new ViewHolder(view,tables.get(position));
            view.setTag(vh);
            return view;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view) {
            Logger.d("onTabSelectChanged position = " + position + "  selected=" + selected + " view=" + view);
            view.setSelected(selected);
            // The tag was set in getView when the tab was inflated.
            ViewHolder vh =  (ViewHolder) view.getTag();
            vh.setSelected(selected);
        }

        @Override
        protected void onSelectChanged(int position, boolean selected, View view) {
            Logger.d("onSelectChanged position = " + position + "  selected=" + selected + " view=" + view);

        }

        @Override
        protected int getTabLineHeight() {
            return 8;
        }

        @Override
        protected int getTabLineColor() {
            return  getResources().getColor(R.color.common_titlebar_bg);
        }

        @Override
        protected float getTabWeight(int position) {
            return 0;
        }

        @Override
        protected int getTabLineLRPading() {
            return 20;
        }
    };

    private class ViewHolder{
        private TextView tv_weekday;
        private TextView tv_date;

        ViewHolder( View  view, WeekDate weekDate){
            tv_weekday=(TextView)view.findViewById(R.id.tv_weekday);
            tv_date=(TextView)view.findViewById(R.id.tv_date);
            tv_weekday.setText(weekDate.getWeekday());
            tv_date.setText(weekDate.getDate());
            // The date stays hidden until the tab is selected.
            tv_date.setVisibility(View.GONE);
        }

        void setSelected(boolean selected){
            tv_weekday.setSelected(selected);
            tv_date.setSelected(selected);
            // Only the selected tab shows its date. Deselecting hides it again.
            tv_date.setVisibility(selected?View.VISIBLE:View.GONE);
        }
    }
}
