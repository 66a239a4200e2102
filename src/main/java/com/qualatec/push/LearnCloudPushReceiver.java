package com.qualatec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Receives a push broadcast: its "channel" extra and its "data" extra, a JSON object whose "title"
 * and "alert" are handed to receiverMsg, or to receiverNotificationMsg for an opened notification.
 */
public abstract class LearnCloudPushReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.qualatec.push.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String channel = intent.getStringExtra("channel");
        String title = "";
        String msg = "";
        try {
            JSONObject data = new JSONObject(intent.getStringExtra("data"));
            title = data.optString("title");
            msg = data.optString("alert");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            receiverNotificationMsg(context, title, msg);
        } else {
            receiverMsg(context, title, channel, msg);
        }
    }

    protected abstract void receiverMsg(Context context, String title, String channel, String msg);

    protected abstract void receiverNotificationMsg(Context context, String title, String msg);
}
