/*
 * Clears a user counter: it sends a ClearUserCountReq whose count type is the first parameter and
 * expects a ClearUserCountRsp back.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.push.ClearUserCountReq;
import com.qualatec.ybb.thrift.common.push.ClearUserCountRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class ClearCountRequest extends BaseRequest{
    public ClearCountRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return ClearUserCountReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        ClearUserCountReq req = new ClearUserCountReq();
        // The count type is a free-form String passed as given, and no set of allowed values is
        // checked here.
        req.setCountType((String) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ClearUserCountRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        // Every reply passes, null included, so the response content is never checked here.
        return true;
    }
}
