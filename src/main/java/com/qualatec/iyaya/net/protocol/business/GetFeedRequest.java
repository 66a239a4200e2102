/*
 * Builds a single-feed lookup. getRequestBody wraps the id from params[0] in a GetFeedReq,
 * getResponseClass declares GetFeedRsp as the reply type, and isValidate accepts any non-null
 * reply without inspecting its fields.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.GetFeedReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetFeedRequest extends BaseRequest {

    public GetFeedRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }
    
    @Override
    public String getRequestName() {
        return GetFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... params) {
        GetFeedReq req = new GetFeedReq();
        // params[0] must be a Long. A boxed Integer such as 5 fails this cast with
        // ClassCastException rather than being widened.
        req.setFeedId((Long)params[0]);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetFeedRsp.class;
    }

    @Override
    public boolean isValidate(TBase response) {
        return response != null;
    }
}
