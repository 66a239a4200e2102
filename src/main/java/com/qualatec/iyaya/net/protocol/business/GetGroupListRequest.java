/*
 * Builds a GetGroupListReq call with no fields set and names GetGroupListRsp as the reply type.
 * Any non-null reply is treated as valid regardless of its contents.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.classinfo.GetGroupListReq;
import com.qualatec.ybb.thrift.base.classinfo.GetGroupListRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetGroupListRequest extends BaseRequest {

    public GetGroupListRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetGroupListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        // params are not read, so whatever the constructor received has no effect on this body.
        GetGroupListReq req = new GetGroupListReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetGroupListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // Casting null succeeds, so a null reply reaches the comparison and returns false instead
        // of throwing.
        GetGroupListRsp rsp = (GetGroupListRsp)response;
        return rsp != null;
    }
}
