/*
 * Asks for children's sign-in state in a class. One class id goes into a GetSignStateReq that
 * RequestUtil encodes. Any non-null GetSignStateRsp reply is accepted without its fields being
 * checked.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.GetSignStateReq;
import com.qualatec.ybb.thrift.base.checkin.GetSignStateRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取孩子签到信息
 */
public class GetSignStateRequest extends BaseRequest {

    public GetSignStateRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetSignStateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetSignStateReq req = new GetSignStateReq();
        // Only index 0 is read, as a boxed Long class id, and extra parameters are ignored; a
        // missing entry throws ArrayIndexOutOfBoundsException.
        req.setClassId((long) requestParams[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSignStateRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        return response != null;
    }
}
