/*
 * Fetches unread sync-push counts. It sends an empty GetSyncCountReq encoded by RequestUtil and
 * accepts a GetSyncCountRsp reply only when its syncPushList is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.push.GetSyncCountReq;
import com.qualatec.ybb.thrift.common.push.GetSyncCountRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取同步推未读消息
 */
public class GetSyncPushRequest extends BaseRequest {

    /**
     * Unlike the variadic constructors, this one takes an Object[], so callers must pass an array
     * or null rather than loose arguments. The body never reads the parameters.
     */
    public GetSyncPushRequest(NetManager.Listener listener, Object[] requestParams) {
        super(listener, requestParams);
    }


    @Override
    public String getRequestName() {
        return GetSyncCountReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetSyncCountReq req = new GetSyncCountReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetSyncCountRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        GetSyncCountRsp rsp = (GetSyncCountRsp) response;
        // An empty syncPushList is valid; a null one is not.
        return rsp != null && rsp.syncPushList != null;
    }
}
