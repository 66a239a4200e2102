/*
 * Builds a paged GetParentChildActListReq from the page context in params[0] and names
 * GetParentChildActListRsp as the reply type. A reply is accepted only when getFeedList returns a
 * list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetParentChildActListReq;
import com.qualatec.ybb.thrift.base.feed.GetParentChildActListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetParentChildActListRequest extends BaseRequest {

    public GetParentChildActListRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetParentChildActListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetParentChildActListReq req = new GetParentChildActListReq();
        // Only index 0 is read, and it must be a CommonPageContext or null; any extra params are
        // ignored.
        req.setContext((CommonPageContext)(params[0]));
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetParentChildActListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetParentChildActListRsp rsp = (GetParentChildActListRsp)response;
        // Validity hinges on the feed list, not on a paging context. An empty list is still
        // accepted.
        return rsp != null && rsp.getFeedList() != null;
    }
}
