/*
 * Fetches the list of relation names with one Thrift request and pushes either the result or the
 * error back to the UI. getRequest opens a loading dialog first, and each callback closes it
 * before updating the view.
 */
package com.qualatec.cloudbaby_p.ui.addclass.relationSelect;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;

import java.util.ArrayList;

public class RelationSelectPresenter implements RelationSelectContact.Presenter {
    private RelationSelectContact.UI ui;
    private RelationshipNameReq req;

    public RelationSelectPresenter(RelationSelectContact.UI ui) {
        this.ui = ui;
    }

    /**
     * Nothing to set up here; loading starts only when getRequest is called.
     */
    @Override
    public void start(Bundle bundle) {
    }

    @Override
    public void getRequest(Context context) {
        ui.showLoadingDialog("正在加载...");
        // The request carries no fields, and a new one is built and stored on every call.
        req = new RelationshipNameReq();
        ThriftRequest<RelationshipNameRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<RelationshipNameRsp>() {
            @Override
            public void onResponse(ThriftRequest<RelationshipNameRsp> request, RelationshipNameRsp mRelationshipNameRsp) {
                // The empty message closes the dialog without a toast before the names are handed
                // to the list.
                ui.dismissLoadingDialog("");
                ui.setData((ArrayList<String>) mRelationshipNameRsp.relNameList);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // The server or network message is passed on so the activity can show it as a
                // toast.
                ui.dismissLoadingDialog(msg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

}
