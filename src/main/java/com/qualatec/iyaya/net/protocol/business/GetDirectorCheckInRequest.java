/*
 * Fetches director check-in data by sending a GetDirectorCheckInReq carrying the school id from
 * the first parameter. GetDirectorCheckInRsp is the expected reply, and any non-null reply is
 * accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.GetDirectorCheckInReq;
import com.qualatec.ybb.thrift.base.checkin.GetDirectorCheckInRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetDirectorCheckInRequest extends BaseRequest{

    public GetDirectorCheckInRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetDirectorCheckInReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetDirectorCheckInReq req = new GetDirectorCheckInReq();
        // The school id must be a Long because the cast unboxes it. A null throws
        // NullPointerException and an Integer throws ClassCastException, both before any request
        // is encoded.
        req.setSchoolId((long) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetDirectorCheckInRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetDirectorCheckInRsp response = (GetDirectorCheckInRsp) inBase;
        // A present reply is accepted whatever its fields hold, and only null is turned away.
        if(response == null) return false;
        return true;
    }
}
