/*
 * Builds a GetNoticeCheckFeedbackReq for one notice in one class and names
 * GetNoticeCheckFeedbackRsp as the reply type. Any non-null reply is accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackReq;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetNoticeCheckFeedbackRequest extends BaseRequest {
    public GetNoticeCheckFeedbackRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetNoticeCheckFeedbackReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetNoticeCheckFeedbackReq req = new GetNoticeCheckFeedbackReq();
        // params[0] is the notice id and params[1] the class id, and both must be Long. A call
        // like (listener, 3L, 7L) encodes notice 3 for class 7, while (listener, 3, 7) throws
        // ClassCastException.
        req.setNoticeId((Long) params[0]);
        req.setClassId((Long) params[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetNoticeCheckFeedbackRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // Only null is rejected; the reply's fields are not examined.
        GetNoticeCheckFeedbackRsp rsp = (GetNoticeCheckFeedbackRsp)response;
        return rsp != null;
    }
}
