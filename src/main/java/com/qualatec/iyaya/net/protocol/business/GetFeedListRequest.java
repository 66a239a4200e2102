/*
 * Builds a paged feed-list call. The constructor passes the listener and params to BaseRequest,
 * and getRequestBody turns params into a GetFeedListReq. isValidate accepts a GetFeedListRsp only
 * when it carries a paging context.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetFeedListRequest extends BaseRequest {

    public GetFeedListRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetFeedListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetFeedListReq req = new GetFeedListReq();
        // params must hold a CommonPageContext at index 0 and a Long at index 1. A shorter array
        // throws ArrayIndexOutOfBoundsException, and an Integer at index 1 throws
        // ClassCastException.
        req.setContext((CommonPageContext)(params[0]));
        req.setActId((Long)params[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFeedListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetFeedListRsp rsp = (GetFeedListRsp)response;
        return rsp != null && rsp.context != null;
    }
}
