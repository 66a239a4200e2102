/*
 * Changes the sign-in state of users. A user id list, a SignType, a school id and a class id fill
 * a SetSignStateReq, and every SetSignStateRsp reply is accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.checkin.SetSignStateReq;
import com.qualatec.ybb.thrift.base.checkin.SetSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SignType;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * Api: 签到(修改用户是否在校状态)
 */
public class SetSignStateRequest extends BaseRequest{
    public SetSignStateRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return SetSignStateReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        SetSignStateReq request = new SetSignStateReq();
        // A null first parameter leaves userIds null. A non-null one is cast to List<Long> without
        // checking its elements.
        request.setUserIds(param[0] != null ? (List<Long>)param[0] : null);
        request.setSignType((SignType)param[1]);
        // The school and class ids follow the sign type, at positions two and three, each as a
        // Long.
        request.setSchoolId((Long)param[2]);
        request.setClassId((Long)param[3]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return SetSignStateRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        return true;
    }
}
