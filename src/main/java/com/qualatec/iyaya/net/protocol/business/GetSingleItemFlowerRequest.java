/*
 * Requests red-flower state for one type in a class. Three positional long parameters fill a
 * RedfTypeReq that RequestUtil encodes. A RedfTypeRsp reply is valid only when it passes
 * Check.isNull and has a non-null stateList.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeReq;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetSingleItemFlowerRequest extends BaseRequest {

    public GetSingleItemFlowerRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        RedfTypeReq request = new RedfTypeReq();
        // The order is class id, type id, then version, each a boxed Long. Fewer than three
        // parameters throws ArrayIndexOutOfBoundsException.
        request.setClassId((long) requestParams[0]);
        request.setTypeId((long) requestParams[1]);
        request.setVersion((long) requestParams[2]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RedfTypeRsp.class;
    }

    @Override
    public boolean isValidate(TBase resonse) {
        // The && short-circuits, so the cast and the stateList read run only when Check.isNull
        // returns false.
        return !Check.isNull(resonse) && ((RedfTypeRsp) resonse).stateList != null;
    }

    @Override
    public String getRequestName() {
        return RedfTypeReq.class.getSimpleName();
    }
}
