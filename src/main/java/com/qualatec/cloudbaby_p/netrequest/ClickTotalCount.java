/*
 * Reports a click to the server. A ClickTotalCountReq carries the target id plus a ClickCountType,
 * so one request class covers every kind of clicked item. The request is wrapped with a response
 * adapter and SimpleValidation before RequestUtil sends it.
 */
package com.qualatec.cloudbaby_p.netrequest;

import android.content.Context;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.ClickCountType;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountReq;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountRsp;

public class ClickTotalCount {
    public static void requestClickTotalCount(final long id, ClickCountType type, Context context) {

        ClickTotalCountReq req = new ClickTotalCountReq();
        req.setId(id);
        req.setType(type);
        ThriftRequest<ClickTotalCountRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<ClickTotalCountRsp>() {
            @Override
            public void onResponse(ThriftRequest<ClickTotalCountRsp> request, ClickTotalCountRsp mClickTotalCountRsp) {


            }

            @Override
            public void onErrorResponse(String msg, int errorCode) {


            }
        }, new SimpleValidation());
        // Nothing is returned and no listener is accepted, so callers cannot observe the result.
        RequestUtil.sendRequest(request, context);

    }
}
