/*
 * Sends an action on a feed item. The action type and action id fill a PostFeedActionReq encoded
 * by RequestUtil. The reply type is PostFeedActionRsp, and every reply passes validation.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.FeedActionType;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionReq;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 点赞喜欢
 */
public class PostFeedActionRequest extends BaseRequest {

    public PostFeedActionRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return PostFeedActionReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        PostFeedActionReq req = new PostFeedActionReq();
        // The order differs from the comment requests: the FeedActionType comes first at index 0,
        // and the boxed Long action id comes second.
        req.setActionType((FeedActionType) requestParams[0]);
        req.setActionId((long) requestParams[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostFeedActionRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // Returns true even for a null reply, so no reply is rejected here.
        return true;
    }
}
