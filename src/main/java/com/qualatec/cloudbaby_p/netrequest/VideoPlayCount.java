/*
 * Reports a play to the server. A PlayCountReq holds the played item's id and a PlayCountType. It
 * is wrapped in a ThriftRequest with a response adapter and SimpleValidation, then sent through
 * RequestUtil with the caller's context.
 */
package com.qualatec.cloudbaby_p.netrequest;

import android.content.Context;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountReq;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountRsp;
import com.qualatec.ybb.thrift.family.datacollection.PlayCountType;

public class VideoPlayCount {
    public static void requestVideoPlayCount(final long id, PlayCountType type, Context context) {

        PlayCountReq req = new PlayCountReq();
        req.setId(id);
        // The type goes through setPlayType, unlike the setType used by the click count request.
        req.setPlayType(type);
        ThriftRequest<PlayCountRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<PlayCountRsp>() {
            @Override
            public void onResponse(ThriftRequest<PlayCountRsp> request, PlayCountRsp mPlayCountRsp) {


            }

            @Override
            public void onErrorResponse(String msg, int errorCode) {


            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);

    }
}
