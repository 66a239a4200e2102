/*
 * Fetches a comment list. The GetCommentListV2Req names an object id and its CommentObjectType,
 * and the GetCommentListV2Rsp reply is valid only when it has a comment list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Req;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Rsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetCommentListRequest extends BaseRequest{
    public GetCommentListRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetCommentListV2Req.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetCommentListV2Req req = new GetCommentListV2Req();
        req.setObjectID((long) parameters[0]);
        // The type slot must hold a CommentObjectType or null, and the id slot before it must hold
        // a non-null Long. Swapping the two throws ClassCastException.
        req.setType((CommentObjectType) parameters[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetCommentListV2Rsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetCommentListV2Rsp rsp = (GetCommentListV2Rsp) inBase;
        // An empty comment list passes, and only a null reply or a null list is rejected. The
        // short-circuit || keeps getCommentList off a null reply.
        if(rsp == null || rsp.getCommentList() == null){
            return false;
        }
        return true;
    }
}
