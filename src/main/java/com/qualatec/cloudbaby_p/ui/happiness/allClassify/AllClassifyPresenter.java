/*
 * Loads all classification groups with a thrift request and reports back to the UI. getRequest
 * sends the request and opens the loading dialog. The listener then either passes the group list
 * to setData and closes the dialog, or closes it and shows a failure message.
 */
package com.qualatec.cloudbaby_p.ui.happiness.allClassify;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.read.GetAllClassifyListReq;
import com.qualatec.ybb.thrift.common.read.GetAllClassifyListRsp;

public class AllClassifyPresenter implements AllClassifyContact.Presenter {

    private AllClassifyContact.UI ui;

    public AllClassifyPresenter(AllClassifyContact.UI ui) {
        this.ui = ui;

    }

    @Override
    public void start(Bundle savedInstanceState) {
    }

    @Override
    public void getRequest(Context context) {
        GetAllClassifyListReq req = new GetAllClassifyListReq();
        ThriftRequest<GetAllClassifyListRsp> thriftRequest = new ThriftRequest<>(req, mGetAllClassifyListRspListener, new SimpleValidation());
        RequestUtil.sendRequest(thriftRequest, context);
        ui.showLoadingDialog("正在加载数据");
    }

    /**
     * The listener is created along with the presenter, so every getRequest call shares it and it
     * always reports to the UI given to the constructor.
     */
    SimpleResponseAdapter<GetAllClassifyListRsp> mGetAllClassifyListRspListener = new SimpleResponseAdapter<GetAllClassifyListRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetAllClassifyListRsp> request, GetAllClassifyListRsp response) {
            Logger.d("全部分类的数据：" + new Gson().toJson(response));
            // Data is set before the dialog closes, and the list adapter pads each group's
            // classify list in place.
            ui.setData(response.allClassifyList);
            ui.dismissLoadingDialog();
        }

        @Override
        public void onErrorResponse(String errorMsg, int errorCode) {
            ui.dismissLoadingDialog();
            ui.showConfirmDialog("数据获取失败~(>_<)~");
        }
    };
}
