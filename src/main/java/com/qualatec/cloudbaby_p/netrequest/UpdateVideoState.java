/*
 * Sends an UpdateVideoStateReq for one lecture through RequestUtil, wrapped in a ThriftRequest
 * with a response adapter and SimpleValidation.
 */
package com.qualatec.cloudbaby_p.netrequest;

import android.content.Context;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateReq;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateRsp;

public class UpdateVideoState {
    public static void requestUpdateVideoState(final long id, Context context) {

        UpdateVideoStateReq req = new UpdateVideoStateReq();
        // The parameter named id is stored as the lecture id, so callers must pass a lecture's id
        // here.
        req.setLectureId(id);

        ThriftRequest<UpdateVideoStateRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<UpdateVideoStateRsp>() {
            @Override
            public void onResponse(ThriftRequest<UpdateVideoStateRsp> request, UpdateVideoStateRsp rsp) {


            }

            @Override
            public void onErrorResponse(String msg, int errorCode) {


            }
        }, new SimpleValidation());
        // Returns void with no listener, so the outcome is not reported back to the caller.
        RequestUtil.sendRequest(request, context);

    }
}
