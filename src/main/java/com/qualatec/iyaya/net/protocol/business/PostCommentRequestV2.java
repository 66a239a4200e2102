/*
 * Posts a comment on an object of a given type. The object id, CommentObjectType, content and
 * reply target fill a PostCommentV2Req encoded by RequestUtil. Unlike PostCommentRequest, which
 * targets a feed id and requires a positive comment id, this accepts any non-null
 * PostCommentV2Rsp.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Req;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Rsp;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 评论
 */
public class PostCommentRequestV2 extends BaseRequest {

    public PostCommentRequestV2(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return PostCommentV2Req.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        PostCommentV2Req req = new PostCommentV2Req();
        // There are four positional parameters: object id (boxed Long), CommentObjectType,
        // LinkText content and FeedUserInfo reply target. Only the id cast rejects null.
        req.setObjectID((long) requestParams[0]);
        req.setType((CommentObjectType) requestParams[1]);
        req.setContent((LinkText) requestParams[2]);
        req.setReplyTo((FeedUserInfo) requestParams[3]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostCommentV2Rsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        PostCommentV2Rsp rsp = (PostCommentV2Rsp) response;
        // No comment id is checked, so a non-null reply without a positive id still passes.
        return rsp != null;
    }
}
