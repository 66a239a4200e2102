/*
 * Fetches a paged amusement list. The request takes a CommonPageContext and a flag for also
 * querying banners, and the GetAmusementListRsp reply is valid only when it carries both a page
 * context and a list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetAmusementListRequest extends BaseRequest{
    public GetAmusementListRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetAmusementListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetAmusementListReq req = new GetAmusementListReq();
        req.setContext((CommonPageContext) parameters[0]);
        // parameters[1] must be a non-null Boolean, because the (boolean) cast unboxes it and a
        // null throws NullPointerException. Both slots are required, or the array access fails.
        req.setQueryBanner((boolean) parameters[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAmusementListRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetAmusementListRsp response = (GetAmusementListRsp) inBase;
        // The reply's context must be non-null as well as its list, so a reply that has a list but
        // no context is rejected. An empty list passes.
        if(response == null || response.context == null || response.amusementList == null){
            return false;
        }
        return true;
    }
}
