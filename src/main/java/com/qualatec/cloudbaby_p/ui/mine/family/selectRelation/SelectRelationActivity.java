/*
 * Shows the relationship names a user can pick for a new family member. The activity builds the
 * list and its adapter, then creates a presenter that reads the existing members from the
 * launching intent and asks the server for relation names. Results come back through setRelation
 * and the two loading-dialog methods. start must run before getRelationRequest so that the members
 * are already held when the response arrives.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.selectRelation;

import android.os.Bundle;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

public class SelectRelationActivity extends ActivityBase implements SelectRelationContact.UI {
    private SelectRelationContact.Presenter presenter;
    private XListView mListView;
    private SelectRelationAdapter adapter;
    @Override
    public void onInitView() {
        new CommonTitleBar(this,"选择关系");
        mListView = (XListView) findViewById(R.id.lv_member);
        // Pull-to-refresh and load-more are both off because the list is filled once, from a
        // single request.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        adapter = new SelectRelationAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The presenter's constructor takes the UI first and the context second; this activity
        // serves as both.
        presenter = new SelectRelationPresenter(this,this);
        presenter.start(getIntent());
        presenter.getRelationRequest();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite;
    }

    @Override
    public void setRelation(ArrayList<String> relation,ArrayList<UserBaseInfo> members) {
        // The adapter works out from these two lists which rows stay selectable.
        adapter.setMembers(relation,members);
    }

    @Override
    public void setPresenter(SelectRelationContact.Presenter presenter) {
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }
    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // The presenter passes an empty string on success and the server's text on error, so only
        // error messages become a toast.
        if (!msg.equals("")) {
            ToastShow.ShowLongMessage(msg, this);
        }
    }
}
