/*
 * Fetches one parent-school lecture. A lecture id fills a ParentLectureReq encoded by RequestUtil.
 * The reply type is ParentLectureRsp, and isValidate accepts any reply without inspecting it.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.parentschool.ParentLectureReq;
import com.qualatec.ybb.thrift.base.parentschool.ParentLectureRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class ParentLectureRequest extends BaseRequest {

    @SuppressWarnings("unused")
    private static final String TAG = ParentLectureRequest.class.getSimpleName();

    public ParentLectureRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }


    @Override
    public String getRequestName() {
        return ParentLectureReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        ParentLectureReq req = new ParentLectureReq();
        // Index 0 must be a boxed Long lecture id; a missing or null entry throws before any
        // encoding takes place.
        req.setLectureId((long) requestParams[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ParentLectureRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        // Returns true even for null, so a null reply is not filtered out here.
        return true;
    }
}
