/*
 * Defines the notice-deletion call: a DelNoticeReq carrying one notice id, with DelNoticeRsp as
 * the expected reply and every reply accepted, null included.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.notice.DelNoticeReq;
import com.qualatec.ybb.thrift.base.notice.DelNoticeRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class DelNoticeFeedRequest extends BaseRequest{
    public DelNoticeFeedRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return DelNoticeReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        DelNoticeReq req = new DelNoticeReq();
        // The id slot must hold a Long because the (long) cast unboxes it. A null throws
        // NullPointerException and an Integer throws ClassCastException.
        req.setNoticeId((long) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return DelNoticeRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        return true;
    }
}
