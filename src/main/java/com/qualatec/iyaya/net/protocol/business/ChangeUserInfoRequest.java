/*
 * Builds the ChangeUserInfoReq for the user-info change call from five positional parameters:
 * change type, new value, old value, an optional verify code and an optional action id. The
 * encoded struct becomes the body, ChangeUserInfoRsp is the expected reply, and every reply is
 * accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class ChangeUserInfoRequest extends BaseRequest {

    public ChangeUserInfoRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return ChangeUserInfoReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        ChangeUserInfoReq changeUserInfoReq = new ChangeUserInfoReq();
        // All five slots must be present even when the optional ones are unused, because indices 3
        // and 4 are read unconditionally below.
        changeUserInfoReq.setType((ChangeUserInfoType) parameters[0]);
        changeUserInfoReq.setNewValue((String) parameters[1]);
        changeUserInfoReq.setOldValue((String) parameters[2]);
        // The verify code is set only when Check.isNull reports the slot as not null, so an absent
        // code leaves the field unset in the request.
        if (!Check.isNull(parameters[3])) {
            changeUserInfoReq.setVerifyCode((String) parameters[3]);
        }

        // The action id is set only when it passes the Check.isNull test and is positive, so 42 is
        // sent while 0 or -5 leave the field unset. The && keeps the Long cast and unboxing from
        // running when the first test fails.
        if (!Check.isNull(parameters[4]) && 0 < (Long) parameters[4]) {
            changeUserInfoReq.setActionId((Long) parameters[4]);
        }

        return RequestUtil.encode(changeUserInfoReq);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ChangeUserInfoRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        return true;
    }
}
