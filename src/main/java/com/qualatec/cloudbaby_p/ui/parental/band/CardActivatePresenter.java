/*
 * Validates the card number and password, sends an activation request through the Thrift request
 * layer, and routes the outcome to the UI. The progress dialog is shown before sending and
 * dismissed in both the response and error callbacks, so it closes whichever way the request ends.
 */
package com.qualatec.cloudbaby_p.ui.parental.band;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.appframework.tools.Check;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.ParentSchoolCardActivateReq;
import com.qualatec.ybb.thrift.family.parentschool.ParentSchoolCardActivateRsp;

public class CardActivatePresenter implements CardActivateContact.Presenter{

    private Context context;

    private CardActivateContact.UI ui;

    public CardActivatePresenter(Context context, CardActivateContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }


    @Override
    public void getCardActivateRequest(String cardNumber, String password) {
        // The card number is checked first, so at most one message appears and nothing is sent
        // until both fields are non-empty.
        if (Check.isEmpty(cardNumber)){
            ui.showFailedMsg("请输入正确的卡号");
        }else if (Check.isEmpty(password)){
            ui.showFailedMsg("请输入密码");
        }else {
            ui.showLoadingDialog("正在激活");
            // The context passed to the constructor is used only for sending this request.
            ParentSchoolCardActivateReq requset = new ParentSchoolCardActivateReq();
            requset.setCardCode(cardNumber);
            requset.setPsw(password);
            RequestUtil.sendRequest(new ThriftRequest(requset, new SimpleResponseAdapter<ParentSchoolCardActivateRsp>() {
                @Override
                public void onResponse(ThriftRequest request, ParentSchoolCardActivateRsp response) {
                    ui.dismissLoadingDialog();
                    // A normal response counts as success only when its activate info says
                    // activated. Otherwise the user sees a generic failure toast and stays on this
                    // screen.
                    if (!response.getActivateInfo().isActivate){
                        ui.showFailedMsg("激活失败");
                    }else {
                        ui.skipCardFinishActivity(response);
                    }
                }

                @Override
                public void onErrorResponse(String message,int retInt) {
                    // The network layer's message is shown as-is, and retInt is not used.
                    ui.dismissLoadingDialog();
                    ui.showFailedMsg(message);
                }
            }, new SimpleValidation()),context);
        }
    }

    @Override
    public void start(Bundle bundle) {

    }


}
