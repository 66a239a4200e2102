/*
 * Builds a PostParentingProblemReq from the question text and resource type and sends it as a
 * Thrift request. It drives the UI around the round trip: a progress dialog goes up before
 * sending. In either callback the dialog is dismissed before the success or failure message is
 * shown. The Context given to the constructor is used only to dispatch the request.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.question;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.family.ParentingInfo.PostParentingProblemReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.PostParentingProblemRsp;

public class AskingQuestionPresenter implements AskingQuestionContact.Presenter {
    private AskingQuestionContact.UI ui;
    private Context context;
    public AskingQuestionPresenter (Context context, AskingQuestionContact.UI ui){
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void postQuestionRequest(String question,ResourceType resourceType) {
        //界面显示提交中
        ui.showLoadingDialog("正在提交");
        // The dialog opened above stays up until one of the two callbacks below dismisses it.
        PostParentingProblemReq req = new PostParentingProblemReq();
        req.question = question;
        req.resourceType = resourceType;
        // 发送提交请求
        ThriftRequest<PostParentingProblemRsp> request = new ThriftRequest<PostParentingProblemRsp>(req,new SimpleResponseAdapter<PostParentingProblemRsp>(){

            @Override
            public void onResponse(ThriftRequest<PostParentingProblemRsp> request, PostParentingProblemRsp postParentingProblemRsp) {
                // 请求成功，隐藏加载中对话框
                ui.dismissLoadingDialog();
                // The success text is fixed; the response body is not read.
                ui.showSuccessMsg("提交成功！");
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.dismissLoadingDialog();
                // The server's message is passed through unchanged; retCode is not used.
                ui.showFailedMsg(msg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void start(Bundle bundle) {

    }
}
