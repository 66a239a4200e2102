/*
 * Builds a paged GetMyFeedListReq whose only field is the page context from params[0], and names
 * GetMyFeedListRsp as the reply type. A reply is accepted only when it carries a context back.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetMyFeedListRequest extends BaseRequest {

    public GetMyFeedListRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetMyFeedListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetMyFeedListReq req = new GetMyFeedListReq();
        // A null params[0] casts to null and is passed to setContext as is. A value that is not a
        // CommonPageContext throws ClassCastException.
        req.setContext((CommonPageContext)(params[0]));
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetMyFeedListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetMyFeedListRsp rsp = (GetMyFeedListRsp)response;
        // Requires both a non-null reply and a non-null context; if either is missing, this
        // returns false.
        return rsp != null && rsp.context != null;
    }
}
