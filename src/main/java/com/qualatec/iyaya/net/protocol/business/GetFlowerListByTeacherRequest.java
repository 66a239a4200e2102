/*
 * Builds the RedfListByTeacherReq call for one class. getRequestBody puts a class id into the
 * request, getResponseClass names RedfListByTeacherRsp, and isValidate requires both of the
 * reply's lists.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.RedfListByTeacherReq;
import com.qualatec.ybb.thrift.base.redflower.RedfListByTeacherRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 根据老师获取 班级红花列表
 */
public class GetFlowerListByTeacherRequest extends BaseRequest {

    public GetFlowerListByTeacherRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }

    @Override
    public ByteBuffer getRequestBody(Object... objects) {
        RedfListByTeacherReq req = new RedfListByTeacherReq();
        // objects[0] must be a Long. An int literal such as 12 boxes to Integer and fails this
        // cast with ClassCastException.
        req.setClassId((Long) objects[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RedfListByTeacherRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        if (tBase != null) {
            RedfListByTeacherRsp rsp = (RedfListByTeacherRsp) tBase;
            // A reply with taglist set but studentList null, or the reverse, is rejected. Empty
            // lists pass.
            if (rsp.taglist != null && rsp.studentList != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRequestName() {
        return RedfListByTeacherReq.class.getSimpleName();
    }
}
