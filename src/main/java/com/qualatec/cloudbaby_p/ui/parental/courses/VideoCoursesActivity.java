/*
 * Shows course categories as swipeable pages with a tab strip above them. On start it creates the
 * presenter and asks it for the categories. The presenter calls updateView with the category list
 * and a title list that has one extra leading title. updateView builds a pager whose first page is
 * the free course page and whose later pages each hold one category, then attaches a tab adapter
 * built from the titles, so tab i and page i line up. dismissLoadingDialog closes the dialog and
 * shows a toast only when it is given a non-empty message.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;

import java.util.ArrayList;

public class VideoCoursesActivity extends ActivityBase implements VideoCoursesContact.UI {
    private ViewPager viewPager;
    private SlidingTabView slidingTabView;
    private VideoCoursesContact.Presenter presenter;

    @Override
    public void onInitView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        slidingTabView = (SlidingTabView) findViewById(R.id.stv_tabs);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this, "课程");
        presenter = new VideoCoursesPresenter(this, this);
        presenter.getCoursesRequest();
    }

    @Override
    public void setPresenter(VideoCoursesContact.Presenter presenter) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_course;
    }

    @Override
    public void updateView(ArrayList<CourseCategory> dataList, ArrayList<String> titles) {
        // A fresh adapter is built on each call; it yields one more page than there are
        // categories, matching the extra leading title.
        VideoCoursesPagerAdapter mAdapter = new VideoCoursesPagerAdapter(getSupportFragmentManager(), dataList);
        viewPager.setAdapter(mAdapter);
        CoursesSlidingAdapter slidingAdapter = new CoursesSlidingAdapter(titles);
        slidingTabView.setViewPager(viewPager);
        slidingTabView.setSlidingAdapter(slidingAdapter);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // An empty message marks success; on failure the presenter passes the server's error text,
        // which is shown here as a toast.
        if(!TextUtils.isEmpty(msg)){
            ToastShow.ShowLongMessage(msg, this);
        }
    }

    /**
     * Builds one tab header per title. For example, three titles give three tabs, the first being
     * the free trial tab that pairs with pager page 0.
     */
    private class CoursesSlidingAdapter extends SlidingTabView.SlidingAdapter{
        ArrayList<String> titles = new ArrayList<>();
        public CoursesSlidingAdapter(ArrayList<String> titles){
            this.titles = titles;
        }
        //Tab的个数
        @Override
        protected int getTabCount() {
            return titles.size();
        }

        //定义Tab头
        @Override
        protected View getView(int position, SlidingTabView tabView) {
            TextView tabView1 = new TextView(VideoCoursesActivity.this);
            // The text color comes from a state list, so it follows the view's selected state,
            // which the two callbacks below set.
            tabView1.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            tabView1.setTextSize(15);
            tabView1.setText(titles.get(position));
            tabView1.setGravity(Gravity.CENTER);
            return tabView1;
        }

        //实现Tab头的选中状态改变时候的状态
        @Override
        protected void onSelectChanged(int position, boolean selected, View view) {
            view.setSelected(selected);
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view) {
            view.setSelected(selected);
        }

        @Override
        protected int getTabLineHeight() {
            return 8;
        }

        @Override
        protected int getTabLineColor() {
            return getResources().getColor(R.color.common_titlebar_bg);
        }

        @Override
        protected float getTabWeight(int position) {
            // Every tab returns the same weight, 1.0.
            return 1.0f;
        }

        @Override
        protected int getTabLineLRPading() {
            return 40;
        }
    }
}
