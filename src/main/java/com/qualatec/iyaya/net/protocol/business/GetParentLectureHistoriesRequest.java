/*
 * Builds a paged GetParentLectureHistoriesReq. getRequestBody copies an optional page context from
 * the first argument, getResponseClass names GetParentLectureHistoriesRsp, and isValidate accepts
 * the reply only when its history list is present.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureHistoriesReq;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureHistoriesRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetParentLectureHistoriesRequest extends BaseRequest {


    public GetParentLectureHistoriesRequest(NetManager.Listener listener, Object... params) {
        super(listener, params);
    }


    @Override
    public String getRequestName() {
        return GetParentLectureHistoriesReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... objects) {
        GetParentLectureHistoriesReq request = new GetParentLectureHistoriesReq();
        // A null objects[0] yields a null context, but at least one argument must still be passed
        // or the index throws ArrayIndexOutOfBoundsException. A value that is not a
        // CommonPageContext throws ClassCastException.
        request.setContext(objects[0] != null ? (CommonPageContext) objects[0] : null);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetParentLectureHistoriesRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Both the Check.isNull test and a non-null getHistoryList are required. An empty history
        // list is accepted.
        if (!Check.isNull(tBase)) {
            GetParentLectureHistoriesRsp rsp = (GetParentLectureHistoriesRsp) tBase;
            if (rsp != null && rsp.getHistoryList() != null) {
                return true;
            }
        }
        return false;
    }
}
