/*
 * Builds a paged notice-feed call using the V2 structs. getRequestBody sets the page context from
 * params[0] on a GetNoticeFeedV2Req, and isValidate accepts a GetNoticeFeedV2Rsp only when its
 * context is non-null.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Req;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetNoticeFeedListRequest extends BaseRequest {

    public GetNoticeFeedListRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        // Reports the V2 struct's simple name, "GetNoticeFeedV2Req", not the name of this request
        // class.
        return GetNoticeFeedV2Req.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetNoticeFeedV2Req req = new GetNoticeFeedV2Req();
        req.setContext((CommonPageContext)(params[0]));
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetNoticeFeedV2Rsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetNoticeFeedV2Rsp rsp = (GetNoticeFeedV2Rsp)response;
        // A reply without a context is rejected even when the reply object itself exists.
        return rsp != null && rsp.context != null;
    }
}
