/*
 * Fetches the weekly recipe. A fingerprint string fills a GetWeekRecipeReq encoded by RequestUtil.
 * Any GetWeekRecipeRsp reply that passes Check.isNull and a null test is accepted without its
 * fields being examined.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeReq;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * Desc:获取每周食谱
 */

public class GetWeekRecipeRequest extends BaseRequest {
    public GetWeekRecipeRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetWeekRecipeReq request = new GetWeekRecipeReq();
        // Index 0 is cast to String, so a null fingerprint passes through as null, while a
        // non-String value throws ClassCastException.
        request.setFingerprint((String) requestParams[0]);
        return RequestUtil.encode(request);
    }

    @Override
    public boolean isValidate(TBase response) {
        return !Check.isNull(response) && response != null;
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetWeekRecipeRsp.class;
    }

    @Override
    public String getRequestName() {
        return GetWeekRecipeReq.class.getSimpleName();
    }
}
