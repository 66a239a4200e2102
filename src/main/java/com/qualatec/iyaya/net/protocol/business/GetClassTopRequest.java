/*
 * Builds a ClassTopReq from a class id and a week index and accepts any non-null ClassTopRsp in
 * reply.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.ClassTopReq;
import com.qualatec.ybb.thrift.base.redflower.ClassTopRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetClassTopRequest extends BaseRequest {
    public GetClassTopRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return ClassTopReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        ClassTopReq req = new ClassTopReq();
        req.setClassId((long) parameters[0]);
        // Both slots must hold Long values, for example 1001L and 3L. An int literal passed
        // through the varargs is boxed to Integer, and the cast then throws ClassCastException.
        req.setWeekIndex((long) parameters[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return ClassTopRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        ClassTopRsp response = (ClassTopRsp) inBase;
        // Only a null reply is rejected, and the reply's fields are not inspected.
        if(response == null){
            return false;
        }
        return true;
    }
}
