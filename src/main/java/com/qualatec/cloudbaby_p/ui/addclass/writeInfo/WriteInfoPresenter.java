/*
 * Builds and submits a join-class application and handles the gender picker. selectGender shows an
 * action sheet; the choice is kept in gender and shown in the view. start copies the ids, name and
 * relation from the bundle into an ApplyInfo, together with that gender and the account's phone.
 * getRequest sends it, and the response adapter reports success or failure back to the UI.
 */
package com.qualatec.cloudbaby_p.ui.addclass.writeInfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.join.ApplyInfo;
import com.qualatec.ybb.thrift.common.join.SubmitApplyInfoReq;
import com.qualatec.ybb.thrift.common.join.SubmitApplyInfoRsp;

public class WriteInfoPresenter implements WriteInfoContact.Presenter,ActionSheet.ActionSheetListener {
    WriteInfoContact.UI ui;
    Context context;
    ApplyInfo applyInfo;
    /**
     * Index into genders; it stays 0, the first option, until the user picks one.
     */
    private int gender;
    private String[] genders={"男孩","女孩"};

    public WriteInfoPresenter(WriteInfoContact.UI ui, Context context) {
        this.ui = ui;
        this.context = context;
    }

    @Override
    public void start(Bundle bundle) {
        applyInfo=new ApplyInfo();
        // Bundle.getLong returns 0 for a missing key, so any absent id is sent as 0.
        applyInfo.setCreateUserId(bundle.getLong("createUserId"));
        applyInfo.setClassId(bundle.getLong("classId"));
        applyInfo.setSchoolId(bundle.getLong("schoolId"));
        applyInfo.setName(bundle.getString(WriteInfoContact.NAME_RQ));
        applyInfo.setGender(gender);
        applyInfo.setRelation(bundle.getString(WriteInfoContact.RELATIVE_RQ));
        // The logged-in account name is used as the mobile phone number.
        applyInfo.setMobilePhone(AccountManager.getInstance().getAccountInfoBean().accountName);
    }

    @Override
    public void getRequest() {
        ui.showLoadingDialog("正在加载数据");
        SubmitApplyInfoReq req = new SubmitApplyInfoReq();
        req.setApplyInfo(applyInfo);
        // applyInfo is whatever the most recent start call built.
        ThriftRequest<SubmitApplyInfoRsp> request=new ThriftRequest<>(req,mSubmitApplyInfoRsp,new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    SimpleResponseAdapter<SubmitApplyInfoRsp> mSubmitApplyInfoRsp=new SimpleResponseAdapter<SubmitApplyInfoRsp>() {
        @Override
        public void onResponse(ThriftRequest<SubmitApplyInfoRsp> request, SubmitApplyInfoRsp submitApplyInfoRsp) {
            ui.dismissLoadingDialog();
            // A reply that arrives can still report failure, and its message then goes to
            // showSubmitFailed.
            if(submitApplyInfoRsp.isSuccess){
                ui.showSubmitSuccess();
            }else{
                ui.showSubmitFailed(submitApplyInfoRsp.msg);
            }
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            ui.dismissLoadingDialog();
            ui.showSubmitFailed(msg);
        }
    };

    @Override
    public void selectGender(FragmentManager fragmentManager, Resources resources){
        ActionSheet.createBuilder(context, fragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(genders)
                .setTextColor(resources.getColor(R.color.btn_text_gray))
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Cancelling keeps the gender chosen before.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Indexes 0 and 1 follow the order of genders; any other index leaves both gender and the view
     * unchanged.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index){
            case 0:
                ui.showGender(genders[0]);
                gender=0;
                break;
            case 1:
                ui.showGender(genders[1]);
                gender=1;
                break;
        }
    }
}
