/*
 * Sends a CheckUpdateReq whose check-configs map comes from the first parameter and expects a
 * CheckUpdateRsp back.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.CheckUpdateReq;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;

import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.thrift.TBase;

public class CheckConfigRequst extends BaseRequest {

    public CheckConfigRequst(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return CheckUpdateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        CheckUpdateReq request = new CheckUpdateReq();
        // A null first parameter puts a null map in the request. A non-null value must be a Map,
        // and the raw unchecked cast means its key and value types are not verified here.
        request.setCheckConfigs(parameters[0] != null ? (Map) parameters[0] : null);
        return RequestUtil.encode(request);
    }

    @Override
    public boolean isValidate(TBase inBase) {
        // Only a null reply is rejected, and none of the response's fields are inspected.
        return inBase != null;
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return CheckUpdateRsp.class;
    }


}
