/*
 * Logs in with a user name, password, token and refresh token packed into a LoginReq that
 * RequestUtil encodes. A LoginRsp reply is accepted only when it has extra data, a non-zero user
 * id, and a token that passes Check.isNotEmpty.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {

    /**
     * Takes a Listener parameterized with TBase, unlike the raw Listener used by the other request
     * constructors.
     */
    public LoginRequest(NetManager.Listener<TBase> listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        LoginReq req = new LoginReq();
        // All four parameters are cast to String, so any of them may be null, but indexes 0 to 3
        // must all exist or ArrayIndexOutOfBoundsException is thrown.
        req.setUserName((String) requestParams[0]);
        req.setPassword((String) requestParams[1]);
        req.setToken((String) requestParams[2]);
        req.setRefresh_token((String) requestParams[3]);
        return RequestUtil.encode(req);
    }

    @Override
    public String getRequestName() {
        return LoginReq.class.getSimpleName();
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return LoginRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        LoginRsp rsp = (LoginRsp) response;
        // The checks short-circuit in order. For example, a reply with extra data but a
        // loginUserId of 0 fails before the token is examined.
        return rsp != null && rsp.getExtraData() != null && rsp.getLoginUserId() != 0 && Check.isNotEmpty(rsp.getToken());
    }
}
