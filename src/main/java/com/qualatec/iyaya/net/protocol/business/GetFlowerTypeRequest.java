/*
 * Builds the RedfTypeInfoReq call. The request carries no fields, getResponseClass names
 * RedfTypeInfoRsp, and isValidate accepts the reply only when its typeList is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeInfoReq;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeInfoRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetFlowerTypeRequest extends BaseRequest {
    public GetFlowerTypeRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }

    @Override
    public ByteBuffer getRequestBody(Object... objects) {
        // Arguments are ignored, so every instance sends an identical encoded body.
        RedfTypeInfoReq req=new RedfTypeInfoReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RedfTypeInfoRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Returns false when the Check.isNull test flags the reply or when typeList is null. An
        // empty typeList still returns true.
        if (!Check.isNull(tBase)) {
            RedfTypeInfoRsp rsp = (RedfTypeInfoRsp) tBase;
            if (rsp != null && rsp.typeList != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRequestName() {
        return RedfTypeInfoReq.class.getSimpleName();
    }
}
