/*
 * Asks for an SMS verification code for one phone number and treats any non-null
 * SendSMSVerifyCodeRsp as success.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeReq;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class SendShortMsgRequest extends BaseRequest {
    public SendShortMsgRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SendSMSVerifyCodeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SendSMSVerifyCodeReq request = new SendSMSVerifyCodeReq();
        // The phone number is taken from param[0] as a String exactly as given, and no format
        // check happens here.
        request.setPhoneNumber((String)param[0]);

        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SendSMSVerifyCodeRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Only a null reply fails, and none of the reply's fields are inspected.
        return tBase != null;
    }
}
