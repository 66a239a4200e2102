/*
 * Sends feedback for a scheduler entry as a SetSchedulerFeedbackReq holding the scheduler id and
 * class id, and accepts any non-null SetSchedulerFeedbackRsp.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.scheduler.SetSchedulerFeedbackReq;
import com.qualatec.ybb.thrift.base.scheduler.SetSchedulerFeedbackRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 收到通知后发反馈告诉服务器
 */
public class SetSchedulerFeedbackRequest extends BaseRequest {
    public SetSchedulerFeedbackRequest(NetManager.Listener listener, Object... param){
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SetSchedulerFeedbackReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SetSchedulerFeedbackReq request = new SetSchedulerFeedbackReq();
        // Both ids must be Long objects, in the order scheduler id then class id. A missing second
        // element throws ArrayIndexOutOfBoundsException.
        request.setSchedulerId((Long)param[0]);
        request.setClassId((Long)param[1]);

        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SetSchedulerFeedbackRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // A null tBase casts to null without error, so the next line decides the result. A reply
        // of another type throws ClassCastException instead of returning false.
        SetSchedulerFeedbackRsp response = (SetSchedulerFeedbackRsp)tBase;
        return response != null;
    }
}
