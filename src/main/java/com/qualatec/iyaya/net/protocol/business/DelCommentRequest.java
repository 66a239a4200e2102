/*
 * Defines the comment-deletion call, which sends a DelCommentV2Req naming one comment id and
 * expects a DelCommentV2Rsp back. Any non-null reply counts as valid.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Req;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Rsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class DelCommentRequest extends BaseRequest{

    public DelCommentRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return DelCommentV2Req.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        DelCommentV2Req req = new DelCommentV2Req();
        // The (long) cast unboxes a Long, so a null slot throws NullPointerException and an
        // Integer such as 7 throws ClassCastException. Callers must pass a Long such as 7L.
        req.setCommentId((long) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return DelCommentV2Rsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        // Casting null succeeds, so the null test below is reached, but a reply of another TBase
        // type would throw ClassCastException here.
        DelCommentV2Rsp rsp = (DelCommentV2Rsp) inBase;
        if(rsp == null){
            return false;
        }
        return true;
    }
}
