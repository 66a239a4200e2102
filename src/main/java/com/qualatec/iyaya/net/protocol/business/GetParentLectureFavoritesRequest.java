/*
 * Builds a GetParentLectureFavoritesReq with no fields set and names GetParentLectureFavoritesRsp
 * as the reply type. The reply is accepted only when getFavoriteList returns non-null.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureFavoritesReq;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureFavoritesRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetParentLectureFavoritesRequest extends BaseRequest {


    public GetParentLectureFavoritesRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }


    @Override
    public String getRequestName() {
        return GetParentLectureFavoritesReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... objects) {
        // The objects argument is ignored, so the encoded body is the same for every instance and
        // no paging context is sent.
        GetParentLectureFavoritesReq request = new GetParentLectureFavoritesReq();
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetParentLectureFavoritesRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Returns false if the Check.isNull test flags the reply or the favorite list is null. An
        // empty favorite list still returns true.
        if (!Check.isNull(tBase)) {
            GetParentLectureFavoritesRsp rsp = (GetParentLectureFavoritesRsp) tBase;
            if (rsp != null && rsp.getFavoriteList() != null) {
                return true;
            }
        }
        return false;
    }
}
