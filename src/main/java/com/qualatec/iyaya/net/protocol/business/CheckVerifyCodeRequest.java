/*
 * Defines the verify-code check call: a CheckVerifyCodeReq built from an action id and the code
 * text, with CheckVerifyCodeRsp as the expected reply and every reply accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class CheckVerifyCodeRequest extends BaseRequest{
    public CheckVerifyCodeRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return CheckVerifyCodeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        CheckVerifyCodeReq checkVerifyCodeReq = new CheckVerifyCodeReq();
        // parameters[0] must be a non-null Long because it is unboxed here. An Integer such as 5
        // throws ClassCastException rather than widening, and parameters[1] must be the code
        // content as a String.
        checkVerifyCodeReq.setActionId((Long)parameters[0]);
        checkVerifyCodeReq.setContent((String) parameters[1]);
        return RequestUtil.encode(checkVerifyCodeReq);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return CheckVerifyCodeRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        return true;
    }
}
