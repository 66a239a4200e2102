/*
 * Asks to switch to the user with the given id through a SwitchUserReq, and treats any non-null
 * SwitchUserRsp as success.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.SwitchUserReq;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class SwitchUsersRequest extends BaseRequest{
    public SwitchUsersRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SwitchUserReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SwitchUserReq request = new SwitchUserReq();
        // One Long user id at param[0] is all that is read. An empty parameter array throws
        // ArrayIndexOutOfBoundsException.
        request.setUserId((Long)param[0]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SwitchUserRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Checks only for null, and no reply field is inspected.
        return tBase != null;
    }
}
