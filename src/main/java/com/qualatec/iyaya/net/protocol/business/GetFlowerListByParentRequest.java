/*
 * Builds a paged RedfListByParentReq call. getRequestBody copies an optional page context from the
 * first argument, getResponseClass names RedfListByParentRsp, and isValidate accepts the reply
 * only when it is present and its weekRecordList is set.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentReq;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetFlowerListByParentRequest extends BaseRequest {
    public GetFlowerListByParentRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }

    @Override
    public ByteBuffer getRequestBody(Object... objects) {
        RedfListByParentReq req=new RedfListByParentReq();
        // A null first argument leaves the context null, but the array still needs at least one
        // element or the index throws ArrayIndexOutOfBoundsException.
        req.setContext(objects[0]!=null?(CommonPageContext)objects[0]:null);
        return RequestUtil.encode(req);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RedfListByParentRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Both the Check.isNull test and the weekRecordList check must pass. An empty but non-null
        // list still counts as valid.
        if (!Check.isNull(tBase)) {
            RedfListByParentRsp rsp = (RedfListByParentRsp) tBase;
            if (rsp != null && rsp.weekRecordList != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRequestName() {
        return RedfListByParentReq.class.getSimpleName();
    }
}
