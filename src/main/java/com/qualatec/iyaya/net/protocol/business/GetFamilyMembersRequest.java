/*
 * Builds the family-members call. getRequestBody encodes an empty GetFamilyMembersReq with
 * RequestUtil, getResponseClass names GetFamilyMembersRsp as the reply type, and isValidate
 * accepts any non-null reply.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetFamilyMembersRequest extends BaseRequest {

	@Override
	public Class<? extends TBase> getResponseClass() {
		return GetFamilyMembersRsp.class;
	}

	@Override
	public ByteBuffer getRequestBody(Object... params) {
		// No fields are set and any params are ignored, so every call encodes the same body.
		GetFamilyMembersReq request = new GetFamilyMembersReq();
		return RequestUtil.encode(request);
	}

	public GetFamilyMembersRequest(NetManager.Listener listener, Object... params) {
		super(listener, params);
	}

	@Override
	public boolean isValidate(TBase response) {
		GetFamilyMembersRsp resonpse = (GetFamilyMembersRsp) response;
		return resonpse != null;
	}

	@Override
	public String getRequestName() {
		// getSimpleName drops the package, so this returns "GetFamilyMembersReq".
		return GetFamilyMembersReq.class.getSimpleName();
	}
}
