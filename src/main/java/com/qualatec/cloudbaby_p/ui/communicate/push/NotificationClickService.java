/*
 * Handles a forwarded notification click: reads msgId and arriveTime from the extras of the
 * selector activity intent, reports the open through ReportPushManager when a msgId is present,
 * then starts that activity.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.qualatec.appframework.log.DLog;

public class NotificationClickService extends Service {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intent_activity = intent.getSelector();
        // Falls back to an empty Bundle when there are no extras, so msgId reads as null and
        // arriveTime as 0.
        Bundle bundle = intent_activity.getExtras() != null ? intent_activity.getExtras() : new Bundle();
        String msgId = bundle.getString(NotificationClickReceiver.MSG_ID);
        long arriveTime = bundle.getLong(NotificationClickReceiver.ARRIVE_TIME, 0);
        if (msgId != null)
            ReportPushManager.reportPush(this, msgId, arriveTime);
        try {
            startActivity(intent_activity);
        } catch (Exception e) {
            DLog.d("", "");
        }
        // Without pending start requests, the system does not recreate this service after killing
        // it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
