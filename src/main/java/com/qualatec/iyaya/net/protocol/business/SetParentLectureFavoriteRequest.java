/*
 * Sets the favorite flag on a parent-school lecture. A lecture id and a Boolean flag fill a
 * SetParentLectureFavoriteReq, and the reply is accepted unchecked.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.parentschool.SetParentLectureFavoriteReq;
import com.qualatec.ybb.thrift.base.parentschool.SetParentLectureFavoriteRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 收藏课程
 */

public class SetParentLectureFavoriteRequest extends BaseRequest {
    public SetParentLectureFavoriteRequest(NetManager.Listener listener, Object... param){
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SetParentLectureFavoriteReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SetParentLectureFavoriteReq request = new SetParentLectureFavoriteReq();
        // The order is lecture id (Long) then flag (Boolean). The flag is copied straight into
        // isFavorited, and a wrong type throws ClassCastException.
        request.setLectureId((Long)param[0]);
        request.setIsFavorited((Boolean)param[1]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SetParentLectureFavoriteRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Any reply, null included, is treated as valid.
        return true;
    }
}
