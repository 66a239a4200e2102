/*
 * Fetches feedback for one scheduler entry in one class. Two positional parameters fill a
 * GetSchedulerFeedbackReq that RequestUtil encodes. A GetSchedulerFeedbackRsp reply is valid only
 * when it carries a feedback list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.scheduler.GetSchedulerFeedbackReq;
import com.qualatec.ybb.thrift.base.scheduler.GetSchedulerFeedbackRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 日程反馈信息
 */
public class GetSchedulerFeedbackRequest extends BaseRequest {

    public GetSchedulerFeedbackRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetSchedulerFeedbackReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetSchedulerFeedbackReq req = new GetSchedulerFeedbackReq();
        // Parameters are positional: index 0 is the scheduler id and index 1 the class id. Each
        // must be a boxed Long, because unboxing an Integer throws ClassCastException and a null
        // throws NullPointerException.
        req.setSchedulerId((long) requestParams[0]);
        req.setClassId((long) requestParams[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSchedulerFeedbackRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetSchedulerFeedbackRsp rsp = (GetSchedulerFeedbackRsp) response;
        // An empty feedback list still passes; only a null list is rejected.
        return rsp != null && rsp.getFeedbackList() != null;
    }

}
