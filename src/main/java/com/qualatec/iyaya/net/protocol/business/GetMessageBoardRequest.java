/*
 * Builds a GetMessageBoardReq from a scheduler id and a class id and names GetMessageBoardRsp as
 * the reply type. The reply is accepted only when its comment list is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.scheduler.GetMessageBoardReq;
import com.qualatec.ybb.thrift.base.scheduler.GetMessageBoardRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetMessageBoardRequest extends BaseRequest {
    
    public GetMessageBoardRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }

    @Override
    public String getRequestName() {
        return GetMessageBoardReq.class.getSimpleName();
    }
    
    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetMessageBoardReq req = new GetMessageBoardReq();
        // Order matters: params[0] is the scheduler id and params[1] the class id, both Long.
        // Swapping them still encodes, but with the ids in the wrong fields.
        req.setSchedulerId((Long) params[0]);
        req.setClassId((Long) params[1]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetMessageBoardRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetMessageBoardRsp rsp = (GetMessageBoardRsp)response;
        // An empty comment list passes; only a null reply or a null list fails.
        return rsp != null && null != rsp.getCommentList();
    }
}
