/*
 * Fetches a user's latest album photos. A user id goes into a GetUserLatestAlbumReq encoded by
 * RequestUtil. A GetUserLatestAlbumRsp reply counts as valid when its photoUrls list is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumReq;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetUserLatestAlbumRequest extends BaseRequest {

    public GetUserLatestAlbumRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetUserLatestAlbumReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetUserLatestAlbumReq req = new GetUserLatestAlbumReq();
        // Index 0 is read as a boxed Long user id, and any other parameters are ignored.
        req.setUserId((long) requestParams[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetUserLatestAlbumRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetUserLatestAlbumRsp rsp = (GetUserLatestAlbumRsp) response;
        // A present but empty photoUrls list passes, so an album with no photos is still a valid
        // reply.
        return rsp != null && rsp.photoUrls != null;
    }
}
