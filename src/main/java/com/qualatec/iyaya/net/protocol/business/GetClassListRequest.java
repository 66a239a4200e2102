/*
 * Fetches the class list by sending an empty GetClassListReq and expects a GetClassListRsp back.
 * Unlike the other list calls in this package, this one rejects an empty list.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.classinfo.GetClassListReq;
import com.qualatec.ybb.thrift.base.classinfo.GetClassListRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetClassListRequest extends BaseRequest{
    public GetClassListRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetClassListReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetClassListReq req = new GetClassListReq();
        // The varargs are ignored, and the request carries no fields.
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetClassListRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetClassListRsp response = (GetClassListRsp) inBase;
        // The size() <= 0 test treats a list of zero classes as invalid. A reply with one class
        // passes, and one with none fails just as a null reply does.
        if(response == null || response.classList == null || response.classList.size() <= 0){
            return false;
        }
        return true;
    }
}
