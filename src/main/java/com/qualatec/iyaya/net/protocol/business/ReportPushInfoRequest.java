/*
 * Reports the push client id in a ReportPushInfoReq and takes the ReportPushInfoRsp reply without
 * checking it.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.push.ReportPushInfoReq;
import com.qualatec.ybb.thrift.common.push.ReportPushInfoRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * Api: 上报云推送信息
 */
public class ReportPushInfoRequest extends BaseRequest {
    public ReportPushInfoRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        // Yields "ReportPushInfoReq", the simple name of the Thrift request class.
        return ReportPushInfoReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        ReportPushInfoReq request = new ReportPushInfoReq();
        // The client id must be a String at param[0], and any later elements are ignored.
        request.setClientId((String) param[0]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ReportPushInfoRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Always true, so even a null reply is treated as valid.
        return true;
    }
}
