/*
 * Fetches sign-in state statistics for a date and day count through a SignStatesReportReq, and
 * accepts any non-null SignStatesReportRsp.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportReq;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * Api: 获取签到基本状态信息
 */
public class SignStatesReportRequest extends BaseRequest {
    public SignStatesReportRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SignStatesReportReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SignStatesReportReq request = new SignStatesReportReq();
        // The date is passed through as a String in whatever format the caller used. The day count
        // must be a Long, so an int boxed to Integer throws ClassCastException.
        request.setDate((String) param[0]);
        request.setDaycount((Long) param[1]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SignStatesReportRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        SignStatesReportRsp response = (SignStatesReportRsp) tBase;
        // Only a null reply is rejected.
        return response != null;
    }
}
