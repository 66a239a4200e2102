/*
 * Shows a paged list of video plans. On start it creates the presenter, clears its paging context
 * and requests the first page; each further page is requested when the list's load-more fires.
 * Results come back through showViewData, which replaces or appends the adapter data and enables
 * load-more only while the server reports more. Dismissing the loading dialog also ends the list's
 * load-more state, so both success and failure reset it.
 */
package com.qualatec.cloudbaby_p.ui.parental.courseplans;

import android.os.Bundle;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoPlanRsp;

import java.util.ArrayList;

public class CoursePlansActivity extends ActivityBase implements CoursePlansContact.UI {

    private CoursePlansContact.Presenter presenter;
    private XListView xListView;
    private CoursePlansAdapter coursePlansAdapter;

    @Override
    public void onInitView() {
        xListView = (XListView)findViewById(R.id.education_plans_lv);
        coursePlansAdapter = new CoursePlansAdapter(this, new ArrayList<>());
        xListView.setAdapter(coursePlansAdapter);
        // Both pull gestures start disabled; load-more is switched on only after a response whose
        // hasMore is true.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The presenter keeps the paging context from the last response, so this fetches
                // the next page rather than the first.
                presenter.getVideoPlansRequest();
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this, "课程计划");
        presenter = new CoursePlansPresenter(this, this);
        // A null context asks for the first page and makes showViewData replace the list instead
        // of appending to it.
        presenter.setCommonPageContext(null);
        presenter.getVideoPlansRequest();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_education_plans;
    }

    @Override
    public void setPresenter(CoursePlansContact.Presenter presenter) {

    }

    @Override
    public void showViewData(GetVideoPlanRsp videoPlanRsp, CommonPageContext commonPageContext) {
        // This is the context the request was sent with: null means the first page, which replaces
        // the data, and anything else appends the next page.
        if(commonPageContext == null){
            coursePlansAdapter.setData(videoPlanRsp.getVideoList());
        }else{
            coursePlansAdapter.addData(videoPlanRsp.getVideoList());
        }

        if(videoPlanRsp.hasMore){
            xListView.setPullLoadEnable(true);
        }else{
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
        // Runs after every response, so the list's load-more footer stops whether the request
        // succeeded or failed.
        xListView.stopLoadMore();
    }

    @Override
    public void showFailMsg(String msg) {
        ToastShow.ShowLongMessage(msg, this);
    }
}
