/*
 * Sends a notice action as a PostOAActionReq built from an action type and an action id, and
 * accepts any non-null PostOAActionRsp.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.notice.NoticeActionType;
import com.qualatec.ybb.thrift.base.notice.PostOAActionReq;
import com.qualatec.ybb.thrift.base.notice.PostOAActionRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * Api: 公告已读
 */
public class SetNoticeCheckFeedbackRequest extends BaseRequest{
    public SetNoticeCheckFeedbackRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        // The request name is the simple name of PostOAActionReq, not of this class, so it follows
        // the Thrift message.
        return PostOAActionReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        PostOAActionReq request = new PostOAActionReq();
        // param[0] must be a NoticeActionType enum constant and param[1] a Long id. Other types
        // throw ClassCastException.
        request.setActionType((NoticeActionType)param[0]);
        request.setActionId((Long)param[1]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostOAActionRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        PostOAActionRsp response = (PostOAActionRsp)tBase;
        // A reply that is not a PostOAActionRsp throws ClassCastException on the line above
        // instead of returning false.
        return response != null;
    }
}
