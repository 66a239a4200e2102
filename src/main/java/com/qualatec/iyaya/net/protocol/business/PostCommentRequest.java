/*
 * Posts a comment on a feed item. The feed id, content and reply target fill a PostCommentReq
 * encoded by RequestUtil. A PostCommentRsp reply is valid only when it reports a positive comment
 * id.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.PostCommentReq;
import com.qualatec.ybb.thrift.base.feed.PostCommentRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 朋友圈评论
 */
public class PostCommentRequest extends BaseRequest {

    public PostCommentRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return PostCommentReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        PostCommentReq req = new PostCommentReq();
        // The order is feed id (boxed Long), LinkText content, then the FeedUserInfo being replied
        // to. The two object casts let null through, but the id cast does not.
        req.setFeedId((long) requestParams[0]);
        req.setContent((LinkText) requestParams[1]);
        req.setReplyTo((FeedUserInfo) requestParams[2]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostCommentRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        PostCommentRsp rsp = (PostCommentRsp) response;
        // A commentId of 0 or below fails validation; for example, a reply carrying commentId 0 is
        // rejected.
        return rsp != null && rsp.commentId > 0L;
    }
}
