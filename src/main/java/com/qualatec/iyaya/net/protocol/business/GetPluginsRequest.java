/*
 * Builds a GetPluginListReq with no fields set and names GetPluginListRsp as the reply type. Any
 * non-null reply is accepted without reading its contents.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.common.plugin.GetPluginListReq;
import com.qualatec.ybb.thrift.common.plugin.GetPluginListRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetPluginsRequest extends BaseRequest {
    
    public GetPluginsRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        // Yields "GetPluginListReq", the simple name of the request struct rather than of this
        // class.
        return GetPluginListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        // params are ignored, so every instance encodes the same empty request body.
        GetPluginListReq req = new GetPluginListReq();
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetPluginListRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        return response != null;
    }
}
