/*
 * Requests the extended weekly recipe for one week index. The index fills a GetWeekRecipeExtReq
 * that RequestUtil encodes. A GetWeekRecipeExtRsp reply is valid when it passes Check.isNull, is
 * non-null and carries a weekRecipe.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeExtReq;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeExtRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class GetWeekRecipeExtRequest extends BaseRequest {

    public GetWeekRecipeExtRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        return GetWeekRecipeExtReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        GetWeekRecipeExtReq recipeExtRequest = new GetWeekRecipeExtReq();
        // The week index must arrive as a boxed Long at index 0; a null or Integer value throws
        // before encoding.
        recipeExtRequest.setWeekIndex((long) requestParams[0]);
        return RequestUtil.encode(recipeExtRequest);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetWeekRecipeExtRsp.class;
    }

    @Override
    public boolean isValidate(TBase resonse) {

        // The checks short-circuit left to right, so the cast and the weekRecipe read happen only
        // after both null tests pass.
        return !Check.isNull(resonse) && resonse != null && ((GetWeekRecipeExtRsp) resonse).weekRecipe != null;
    }
}
