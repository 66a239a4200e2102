/*
 * Adds red flowers. Five positional parameters fill a RedfAddReq that RequestUtil encodes, and the
 * reply is decoded as RedfAddRsp.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.redflower.RedfAddReq;
import com.qualatec.ybb.thrift.base.redflower.RedfAddRsp;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

public class PostFlowerRequeust extends BaseRequest {
    public PostFlowerRequeust(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return RedfAddReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        RedfAddReq request = new RedfAddReq();
        // The order is class id, type id, version, user id list, commentary. All three ids must be
        // Long objects, so an Integer argument throws ClassCastException.
        request.setClassId((Long) param[0]);
        request.setTypeId((Long) param[1]);
        request.setVersion((Long) param[2]);
        request.setUserIds((List<Long>) param[3]);
        request.setCommentary((String) param[4]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RedfAddRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Every reply passes, including null, so no content of RedfAddRsp is checked here.
        return true;
    }
}
