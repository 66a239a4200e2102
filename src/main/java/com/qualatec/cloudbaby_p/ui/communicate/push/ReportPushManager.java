/*
 * Sends a PushMsgFeedbackReq telling the server a push message was opened, identified by msgId,
 * with arriveTime as the open time. Both callbacks only log, so a failed report is neither retried
 * nor surfaced to callers.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.content.Context;

import com.qualatec.appframework.log.DLog;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.push.PushMsgFeedbackReq;
import com.qualatec.ybb.thrift.common.push.PushMsgFeedbackRsp;

public class ReportPushManager {

    public static void reportPush(Context context, String msgId, long arriveTime) {
        PushMsgFeedbackReq req = new PushMsgFeedbackReq();
        req.setMsgId(msgId);
        // The channel is the same fixed value for every report made here.
        req.setPushChannel((short) 1);
        req.setOpenTime(arriveTime);
        ThriftRequest<PushMsgFeedbackRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<PushMsgFeedbackRsp>() {
            @Override
            public void onResponse(ThriftRequest<PushMsgFeedbackRsp> request, PushMsgFeedbackRsp response) {
                DLog.d(getClass().getSimpleName(), "PushMsgFeedbackReq success");
            }

            @Override
            public void onErrorResponse(String msg, int errorcode) {
                DLog.d(getClass().getSimpleName(), "PushMsgFeedbackReq error");
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }
}
