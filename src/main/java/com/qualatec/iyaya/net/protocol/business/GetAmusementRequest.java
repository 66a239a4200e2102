/*
 * Fetches a single amusement by sending a GetAmusementReq keyed by the act id in the first
 * parameter. The GetAmusementRsp is accepted only when it carries an amusement.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetAmusementReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetAmusementRequest extends BaseRequest{
    public GetAmusementRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetAmusementReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetAmusementReq req = new GetAmusementReq();
        // The id must be passed as a Long, such as 12L. The cast unboxes it, so a null or an
        // Integer throws.
        req.setActId((long) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAmusementRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetAmusementRsp response = (GetAmusementRsp) inBase;
        // Validation reads the public amusement field, so a null reply or a missing amusement is
        // rejected.
        if(response == null || response.amusement == null){
            return false;
        }
        return true;
    }
}
