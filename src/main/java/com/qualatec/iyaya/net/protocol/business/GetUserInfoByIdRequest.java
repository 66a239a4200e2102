/*
 * Looks up one user's info by id. The id fills a GetUserInfoByIdReq that RequestUtil encodes. A
 * GetUserInfoByIdRsp reply is valid only if it contains a user info object.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdReq;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetUserInfoByIdRequest extends BaseRequest {

    public GetUserInfoByIdRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetUserInfoByIdReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetUserInfoByIdReq req = new GetUserInfoByIdReq();
        // Index 0 must be a boxed Long user id; an Integer fails the unboxing cast with
        // ClassCastException.
        req.setUserId((long) requestParams[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetUserInfoByIdRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetUserInfoByIdRsp rsp = (GetUserInfoByIdRsp) response;
        // Rejects both a missing reply and a reply whose userInfo is null.
        return rsp != null && rsp.getUserInfo() != null;
    }
}
