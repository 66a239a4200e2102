/*
 * Fetches the amusement banners by sending an empty GetAmusementBannerListReq, whatever parameters
 * are given, and expects a GetAmusementBannerListRsp carrying a list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetAmusementBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementBannerListRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetAmusementBannerListRequest extends BaseRequest{
    public GetAmusementBannerListRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetAmusementBannerListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetAmusementBannerListReq req = new GetAmusementBannerListReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAmusementBannerListRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetAmusementBannerListRsp response = (GetAmusementBannerListRsp) inBase;
        // This check reads the public amusementList field directly. A null reply or a null list
        // fails validation, while an empty list passes. The reply is tested for null first so that
        // the field read never happens on null.
        if(response == null || response.amusementList == null){
            return false;
        }
        return true;
    }
}
