/*
 * Requests the teacher's sign-in state with an empty GetTeacherSignStateReq encoded by
 * RequestUtil. The reply type is GetTeacherSignStateRsp, and every non-null reply passes
 * validation.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.GetTeacherSignStateReq;
import com.qualatec.ybb.thrift.base.checkin.GetTeacherSignStateRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取老师状态
 */
public class GetTeacherSignStateRequest extends BaseRequest {

    public GetTeacherSignStateRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetTeacherSignStateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        // No fields are set, so constructor parameters have no effect on the encoded body.
        GetTeacherSignStateReq req = new GetTeacherSignStateReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetTeacherSignStateRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // No field of the reply is inspected, so empty or default values pass as valid.
        return response != null;
    }
}
