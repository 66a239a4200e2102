/*
 * Handles a new-message broadcast. It stops the broadcast here, fetches the message whose id is in
 * the "msgid" extra, and half a second later posts two events on the main thread: a
 * NewChatGroupMsg carrying the message, then an EventCount.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.qualatec.appframework.log.RLog;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;

import de.greenrobot.event.EventBus;

class NewMessageReceiver extends BroadcastReceiver {

    public static final String TAG = NewMessageReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborting keeps lower-priority receivers of this ordered broadcast from getting it.
        abortBroadcast();
        String msgId = intent.getStringExtra("msgid");
        final EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        RLog.d(TAG, "receiver " + message);
        // The message is fetched now but posted 500 ms later on the main looper. Main-thread
        // subscribers get the two events in that order.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NewChatGroupMsg(message));
                EventBus.getDefault().post(new EventCount());
            }
        }, 500);
    }

}
