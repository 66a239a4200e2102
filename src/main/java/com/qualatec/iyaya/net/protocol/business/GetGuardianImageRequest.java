/*
 * Builds a GetGuardianImageReq for the sign-log id in params[0] and names GetGuardianImageRsp as
 * the reply type. Any non-null reply is accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.GetGuardianImageReq;
import com.qualatec.ybb.thrift.base.checkin.GetGuardianImageRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetGuardianImageRequest extends BaseRequest {

    public GetGuardianImageRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }

    @Override
    public String getRequestName() {
        return GetGuardianImageReq.class.getSimpleName();
    }
    
    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetGuardianImageReq req = new GetGuardianImageReq();
        // params[0] must be a Long, so an Integer or String there throws ClassCastException. An
        // empty params array throws ArrayIndexOutOfBoundsException.
        req.setSignLogId((Long) params[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetGuardianImageRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // No field of the reply is inspected; only null is rejected.
        return response != null;
    }
}
