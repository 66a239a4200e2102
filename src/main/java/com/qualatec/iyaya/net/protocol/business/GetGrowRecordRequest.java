/*
 * Builds a paged GetFavoriteListReq call for a given user. getRequestBody fills the request from
 * params, getRequestName reports "GetFavoriteListReq", and isValidate accepts a GetFavoriteListRsp
 * only when its paging context is set.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListReq;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetGrowRecordRequest extends BaseRequest {

    public GetGrowRecordRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetFavoriteListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetFavoriteListReq req = new GetFavoriteListReq();
        // Expects params[0] to be a CommonPageContext and params[1] a Long user id. Either wrong
        // type throws ClassCastException before anything is encoded.
        req.setContext((CommonPageContext)(params[0]));
        req.setUserId((Long) params[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFavoriteListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetFavoriteListRsp rsp = (GetFavoriteListRsp)response;
        // A reply without a context is rejected regardless of its other fields.
        return rsp != null && rsp.context != null;
    }
}
