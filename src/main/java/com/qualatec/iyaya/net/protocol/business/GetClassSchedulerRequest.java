/*
 * Fetches a class schedule. The request carries a class id and a fingerprint string, and the
 * GetClassSchedulerRsp reply is valid only when its scheduler is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.scheduler.GetClassSchedulerReq;
import com.qualatec.ybb.thrift.base.scheduler.GetClassSchedulerRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetClassSchedulerRequest extends BaseRequest{
    public GetClassSchedulerRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetClassSchedulerReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetClassSchedulerReq req = new GetClassSchedulerReq();
        req.setClassId((long) parameters[0]);
        // The fingerprint comes from the second slot and is sent as given, null included. The
        // class id before it must be a non-null Long.
        req.setFingerprint((String) parameters[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetClassSchedulerRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetClassSchedulerRsp rsp = (GetClassSchedulerRsp) inBase;
        // A null scheduler fails validation even when the reply itself exists. The || keeps
        // getScheduler from running on a null reply.
        if(rsp == null || rsp.getScheduler() == null){
            return false;
        }
        return true;
    }
}
