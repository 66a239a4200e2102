/*
 * Requests relationship names from the account service. The body is an empty RelationshipNameReq
 * encoded by RequestUtil, and no request parameters are read. Replies are typed as
 * RelationshipNameRsp, and any non-null reply is accepted.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.RelationshipNameReq;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * 获取孩子中家长的关系称谓
 */
public class GetRelationShipNamesRequest extends BaseRequest {

    public GetRelationShipNamesRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        // No fields are set, so arguments passed to the constructor or to this method have no
        // effect on the encoded body.
        RelationshipNameReq request = new RelationshipNameReq();
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return RelationshipNameRsp.class;
    }

    @Override
    public boolean isValidate(TBase resonse) {

        // Casting null succeeds, so the test below is what rejects a missing reply; a reply of any
        // other Thrift type throws ClassCastException here.
        RelationshipNameRsp response = (RelationshipNameRsp) resonse;
        if (response == null) {
            return false;
        }
        return true;
    }

    @Override
    public String getRequestName() {
        return RelationshipNameReq.class.getSimpleName();
    }
}
