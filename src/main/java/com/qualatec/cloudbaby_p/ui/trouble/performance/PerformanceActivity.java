/*
 * Acts as the view half of the performance contract: wires an XListView to a PerformancePresenter
 * and renders what the presenter pushes back. onInitView creates the presenter, calls start with
 * the intent extras, then refreshPerformance. List pulls are forwarded to refreshPerformance and
 * requestPerformance. The presenter supplies the row list through initAdapter, and later
 * refreshPerformances calls only notify the adapter, so the presenter is expected to change that
 * same list.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;

import java.util.ArrayList;

/**
 * 课堂表现
 */
public class PerformanceActivity extends ActivityBase implements PerformanceContract.UI{
    /**
     * Assigned in onInitView rather than through setPresenter, which ignores its argument.
     */
    private PerformanceContract.Presenter presenter;
    private XListView lv_class_performance;
    private TextView tv_red_flower;
    private TextView tv_nodata;
    private TextView tv_name;
    /**
     * Null until the presenter calls initAdapter, which is why refreshPerformances checks for
     * null.
     */
    private BaseAdapter timelineAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_class_performance;
    }

    @Override
    public void onInitData(Bundle bundle) {

    }

    @Override
    public void onInitView() {
        lv_class_performance = (XListView) findViewById(R.id.listview);
        tv_red_flower = (TextView) findViewById(R.id.tv_red_flower);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        lv_class_performance.setDividerHeight(0);
        lv_class_performance.setPullLoadEnable(false);
        lv_class_performance.setPullRefreshEnable(false);
        // Registered before the presenter is assigned below; the presenter is only read when the
        // list fires a callback.
        lv_class_performance.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.refreshPerformance(PerformanceActivity.this);
            }

            @Override
            public void onLoadMore() {
                presenter.requestPerformance(PerformanceActivity.this);
            }
        });
        lv_class_performance.setEmptyView(tv_nodata);
        presenter=new PerformancePresenter(this,this);
        presenter.start(getIntent().getExtras());
        // Loads the first page right away, even though pull-to-refresh is disabled.
        presenter.refreshPerformance(this);
    }

    @Override
    public void setPresenter(PerformanceContract.Presenter presenter) {
    }

    @Override
    public void initAdapter(ArrayList<FamilyPerformanceOfDay> datas) {
        timelineAdapter = new PerformanceAdapter(this,datas);
        lv_class_performance.setAdapter(timelineAdapter);
    }

    @Override
    public void showRequestingRedInfo() {

    }

    @Override
    public void showRequestingPerformance() {
        // The progress dialog stays up until refreshPerformances or showRequestingError dismisses
        // it.
        DialogUtils.getInstance().showProgressDialog("正在加载...", getSupportFragmentManager(), false);
    }

    @Override
    public void showRequestingError(String msg, int errorCode) {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void refreshPerformances(boolean hasMore) {
        DialogUtils.getInstance().dismissProgressDialog();
        if (timelineAdapter!=null){
            timelineAdapter.notifyDataSetChanged();
        }
        // The presenter's hasMore flag toggles pull-to-load.
        if (hasMore) {
            lv_class_performance.setPullLoadEnable(true);
        } else {
            lv_class_performance.setPullLoadEnable(false);
        }
    }

    @Override
    public void refreshUserInfo(String avatarUrl,String name) {
        // avatarUrl is not used; only the name is shown.
        tv_name.setText(name);
    }

    @Override
    public void refreshRedfInfo(SpannableString info) {
        tv_red_flower.setVisibility(View.VISIBLE);
        tv_red_flower.setText(info);
    }

}
