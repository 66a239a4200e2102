/*
 * Invites a member by phone number. Three positional parameters fill an InviteReq encoded by
 * RequestUtil. The reply type is InviteRsp, and validation accepts every reply, including null.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.InviteReq;
import com.qualatec.ybb.thrift.base.account.InviteRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 邀请成员
 */
public class InviteMemberRequest extends BaseRequest {

    public InviteMemberRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return InviteReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        InviteReq req = new InviteReq();
        // The order is phone number (String), role name (String), then action id (boxed Long). The
        // String casts let null through, but the long cast throws NullPointerException on null.
        req.setPhoneNum((String) requestParams[0]);
        req.setRoleName((String) requestParams[1]);
        req.setActionId((long) requestParams[2]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return InviteRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        return true;
    }
}
