/*
 * Builds and sends the card-binding Thrift requests for a TimeCardContact.UI. getCardInfo fetches
 * the bound code and hands it to showCardInfo. postCardInfo opens a loading dialog, posts the
 * number, and on success shows that number as bound. Both requests go through RequestUtil with the
 * stored Context, and a failure shows the server message via showFailedMsg.
 */
package com.qualatec.cloudbaby_p.ui.communicate.timecard;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.checkin.GetBindedSmartCardCodeReq;
import com.qualatec.ybb.thrift.base.checkin.GetBindedSmartCardCodeRsp;
import com.qualatec.ybb.thrift.base.checkin.PostBindSmartCardReq;
import com.qualatec.ybb.thrift.base.checkin.PostBindSmartCardRsp;

public class TimeCardPresenter implements TimeCardContact.Presenter {

    private TimeCardContact.UI ui;
    private Context context;

    public TimeCardPresenter(TimeCardContact.UI ui, Context context) {
        this.ui = ui;
        this.context = context;
    }


    /**
     * Does nothing; the activity calls getCardInfo directly after constructing this presenter.
     */
    @Override
    public void start(Bundle bundle) {

    }


    @Override
    public void getCardInfo() {
        GetBindedSmartCardCodeReq getBindedSmartCardCodeReq = new GetBindedSmartCardCodeReq();

        // No fields are set on the request. Whatever code comes back, empty included, goes
        // straight to showCardInfo, which chooses edit or display mode.
        ThriftRequest<GetBindedSmartCardCodeRsp> request = new ThriftRequest<>(getBindedSmartCardCodeReq, new SimpleResponseAdapter<GetBindedSmartCardCodeRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetBindedSmartCardCodeRsp> request, GetBindedSmartCardCodeRsp getBindedSmartCardCodeRsp) {
                ui.showCardInfo(getBindedSmartCardCodeRsp.getSmartCardCode());
            }

            @Override
            public void onErrorResponse(String message, int errorCode) {
                // No loading dialog is opened for this fetch, so none is dismissed here.
                ui.showFailedMsg(message);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);

    }

    @Override
    public void postCardInfo(String cardNumber) {
        // The dialog opens before the request is sent and is closed in both the success and the
        // error callback.
        ui.showLoadingDialog("正在提交");
        PostBindSmartCardReq postBindSmartCardReq = new PostBindSmartCardReq();
        postBindSmartCardReq.setCardCode(cardNumber);
        ThriftRequest<PostBindSmartCardRsp> request = new ThriftRequest<>(postBindSmartCardReq, new SimpleResponseAdapter<PostBindSmartCardRsp>() {
            @Override
            public void onResponse(ThriftRequest<PostBindSmartCardRsp> request, PostBindSmartCardRsp postBindSmartCardRsp) {
                ui.showSuccessMsg("绑卡成功");
                // The number passed in locally, not a value from the response, is displayed, which
                // switches the activity to display mode.
                ui.showCardInfo(cardNumber);
                ui.dismissLoadingDialog();
            }

            @Override
            public void onErrorResponse(String message, int errorCode) {
                ui.showFailedMsg(message);
                ui.dismissLoadingDialog();
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);

    }
}
