/*
 * Loads the relation names offered when inviting a family member and hands them to the UI together
 * with the members from the launching intent. start(Intent) fills members; getRelationRequest
 * shows a loading dialog and sends a Thrift request. The response callback appends the names to
 * newNames and passes both lists to the UI.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.selectRelation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

public class SelectRelationPresenter implements SelectRelationContact.Presenter {
    private SelectRelationContact.UI ui;
    private Context context;
    private ArrayList<UserBaseInfo> members = new ArrayList<>();
    private ArrayList<String> newNames = new ArrayList<>();
    public SelectRelationPresenter(SelectRelationContact.UI ui, Context context) {
        this.ui = ui;
        this.context = context;
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void start(Intent intent) {
        // Replaces the members list with whatever the intent carries under "members"; the adapter
        // later iterates this list.
        members = (ArrayList<UserBaseInfo>)intent.getSerializableExtra("members");
    }

    @Override
    public void getRelationRequest() {
        ui.showLoadingDialog("正在加载...");

        RelationshipNameReq relationshipNameReq = new RelationshipNameReq();
        ThriftRequest<RelationshipNameRsp> request = new ThriftRequest<RelationshipNameRsp>(relationshipNameReq,new SimpleResponseAdapter<RelationshipNameRsp>(){
            @Override
            public void onResponse(ThriftRequest<RelationshipNameRsp> request, RelationshipNameRsp mRelationshipNameRsp) {
                // A null response or an empty name list leaves the list unchanged, but the dialog
                // is still dismissed with an empty message, so no toast appears.
                if (mRelationshipNameRsp != null && mRelationshipNameRsp.getRelNameList().size() > 0) {
                    // newNames lives as long as the presenter, so each successful response adds
                    // its names to the same list.
                    newNames.addAll(mRelationshipNameRsp.getRelNameList());
                    ui.setRelation(newNames,members);
                }
                ui.dismissLoadingDialog("");
            }
            @Override
            public void onErrorResponse(String msg, int retCode) {
                // The error text is passed on so that the activity shows it as a toast.
                ui.dismissLoadingDialog(msg);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }
}
