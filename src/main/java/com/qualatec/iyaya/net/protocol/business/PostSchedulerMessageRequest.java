/*
 * Posts a message to a scheduler entry. The scheduler id, class id, LinkText content and a
 * UserBaseInfo set as reply go into a PostSchedulerMessageReq, and any non-null
 * PostSchedulerMessageRsp counts as valid.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.scheduler.PostSchedulerMessageReq;
import com.qualatec.ybb.thrift.base.scheduler.PostSchedulerMessageRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class PostSchedulerMessageRequest extends BaseRequest{
    public PostSchedulerMessageRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return PostSchedulerMessageReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        PostSchedulerMessageReq request = new PostSchedulerMessageReq();
        // Needs at least four parameters in this order. The two ids are cast to Long, so a boxed
        // Integer throws ClassCastException.
        request.setSchedulerId((Long)param[0]);
        request.setClassId((Long)param[1]);
        request.setContent((LinkText)param[2]);
        // param[3] becomes the reply user, and a null here passes the cast unchanged.
        request.setReply((UserBaseInfo)param[3]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostSchedulerMessageRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Casting null is legal, so the null check below is what rejects a missing reply. A reply
        // of another TBase type throws ClassCastException.
        PostSchedulerMessageRsp response = (PostSchedulerMessageRsp)tBase;
        return response != null;
    }
}
