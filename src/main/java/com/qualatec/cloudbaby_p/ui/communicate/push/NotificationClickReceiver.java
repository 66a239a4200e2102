/*
 * Relays a notification click to NotificationClickService: the activity intent to open rides as
 * the selector of the received broadcast and is copied unchanged onto the service intent's
 * selector.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String MSG_ID = "msgId";
    public static final String ARRIVE_TIME = "arriveTime";

    /**
     * Intent.getSelector and setSelector exist only from API 15, hence this target.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent_service = new Intent(context, NotificationClickService.class);
        Intent intent_activity = intent.getSelector();
        intent_service.setSelector(intent_activity);
        context.startService(intent_service);
    }
}
