/*
 * Shows the list of relation names fetched from the server so the user can pick one. onInitView
 * builds the list and its adapter. onInitData creates the presenter and starts the request
 * straight away, and the presenter then calls back into setData and the dialog methods. The
 * adapter has to exist before the response arrives, because setData passes the names straight to
 * it.
 */
package com.qualatec.cloudbaby_p.ui.addclass.relationSelect;

import android.os.Bundle;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;

import java.util.ArrayList;

/**
 * 功能：设置关系
 */

public class RelationSelectActivity extends ActivityBase implements RelationSelectContact.UI {

    private XListView mListView;
    private RelationSelectPresenter presenter;
    private RelationAdapter adapter;

    @Override
    public void onInitView() {
        mListView = (XListView) findViewById(R.id.lv_member);
        // Pull-to-refresh and load-more are both off; setData fills the list from a single
        // response.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        adapter = new RelationAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar titleBar = new CommonTitleBar(this, "设置关系");
        presenter = new RelationSelectPresenter(this);
        presenter.getRequest(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite;
    }


    /**
     * Left empty because the presenter is created directly in onInitData rather than passed in
     * here.
     */
    @Override
    public void setPresenter(RelationSelectContact.Presenter presenter) {
    }

    @Override
    public void setData(ArrayList<String> nameList) {
        adapter.setData(nameList);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // An empty message marks success, so a toast appears only for error text passed on from
        // onErrorResponse.
        if(!msg.equals("")){
            ToastShow.ShowLongMessage(msg,this);
        }
    }
}
