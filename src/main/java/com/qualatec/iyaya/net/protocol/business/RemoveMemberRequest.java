/*
 * Removes a member by user id. One Long parameter becomes a RemoveMemberReq, and the
 * RemoveMemberRsp reply is accepted without checks.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.RemoveMemberReq;
import com.qualatec.ybb.thrift.base.account.RemoveMemberRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class RemoveMemberRequest extends BaseRequest {
    public RemoveMemberRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return RemoveMemberReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        RemoveMemberReq request = new RemoveMemberReq();
        // Only param[0] is read. Extra parameters are ignored, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        request.setUserId((Long) param[0]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RemoveMemberRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Returns true for every reply, null included.
        return true;
    }
}
