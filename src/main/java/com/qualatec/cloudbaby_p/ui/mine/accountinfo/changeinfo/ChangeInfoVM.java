/*
 * Sends one user-info change as a Thrift ChangeUserInfoReq. The old value and the
 * ChangeUserInfoType come from the constructor and the new value from onRequest. Replies arrive in
 * MySimpleResponseAdapter, which reports to the bound Info, and on success it passes a bundle
 * holding the new value.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo;

import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

import java.io.Serializable;

public class ChangeInfoVM implements ChangeInfo,Serializable {


    private Info info;
    private ChangeUserInfoType type;
    private String newContent;  //新的内容
    private String oldContent;

    public ChangeInfoVM(String oldContent, ChangeUserInfoType type) {
        this.oldContent = oldContent;
        this.type = type;
    }

    @Override
    public void setContext(Info context) {
        this.info = context;
    }

    @Override
    public void onRequest(String content) {
        if (info != null) {
            info.onRequestStart();
        }

        newContent = content;
        ChangeUserInfoReq changeUserInfoReq = new ChangeUserInfoReq();
        changeUserInfoReq.setOldValue(oldContent);
        changeUserInfoReq.setNewValue(newContent);
        changeUserInfoReq.setType(type);

        ThriftRequest<ChangeUserInfoRsp> changeUserInfoRspThriftRequest = new ThriftRequest<ChangeUserInfoRsp>(changeUserInfoReq, new MySimpleResponseAdapter(), new SimpleValidation());
        // setContext must run before onRequest, since the Context for sending comes from info.
        RequestUtil.sendRequest(changeUserInfoRspThriftRequest, info.getContext());
    }

    /**
     * As an inner class it reads info, type and newContent as they stand when the reply arrives.
     */
    private class MySimpleResponseAdapter extends SimpleResponseAdapter<ChangeUserInfoRsp> {

        @Override
        public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp changeUserInfoRsp) {
            if (info != null) {
                Bundle mBundle = new Bundle();
                // The key is the enum constant's name, so type Avatar puts the new value under
                // "Avatar".
                mBundle.putString(type.name(), newContent);
                info.onSuccess("修改成功", mBundle);
            }
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            if (info != null) {
                info.onError("修改失败：" + msg);
            }
        }
    }
}
