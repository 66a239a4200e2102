/*
 * Fetches the family feed list. The request carries a CommonPageContext for paging, taken from the
 * first parameter, and the GetAllMyFamilyFeedListRsp reply is valid only when it holds a feed
 * list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetAllMyFamilyFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetAllMyFamilyFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetAllMyFamilyFeedListRequest extends BaseRequest{
    public GetAllMyFamilyFeedListRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetAllMyFamilyFeedListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetAllMyFamilyFeedListReq req = new GetAllMyFamilyFeedListReq();
        // The page context is passed as given, so a null slot leaves the request's context null.
        req.setContext((CommonPageContext) parameters[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAllMyFamilyFeedListRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetAllMyFamilyFeedListRsp rsp = (GetAllMyFamilyFeedListRsp) inBase;
        // An empty feed list still passes, and only a null reply or a null list is rejected. The
        // || stops getFeedList from running on a null reply.
        if(rsp == null || rsp.getFeedList() == null){
            return false;
        }
        return true;
    }
}
