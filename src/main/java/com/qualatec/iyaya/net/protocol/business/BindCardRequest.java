/*
 * Defines the card-binding call, which sends a BindCardReq holding one card serial number and
 * expects a BindCardRsp back.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.BindCardReq;
import com.qualatec.ybb.thrift.base.account.BindCardRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class BindCardRequest  extends BaseRequest{
    public BindCardRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return BindCardReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        BindCardReq req = new BindCardReq();
        // parameters[0] must be a String or null. Any other type throws ClassCastException, and an
        // empty array throws ArrayIndexOutOfBoundsException.
        req.setCardSerialNumber((String) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return BindCardRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        // Every reply passes, null included, so the BindCardRsp content is never checked here.
        return true;
    }
}
