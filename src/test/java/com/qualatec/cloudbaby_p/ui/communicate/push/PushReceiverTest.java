/*
 * Tests hand PushReceiver intents shaped like a push broadcast and check what follows: a row in
 * the messages hub, a posted notification and its tap target, the chain from the click receiver
 * through the service, and the feedback report for an opened notification. push() nests the
 * payload in layers. The Thrift object is encoded, wrapped as the body of a SyncPush of the given
 * type, encoded again, Base64-encoded into the "alert" field of a JSON object with a title, and
 * sent as the "data" extra on channel "Notice". Two tests first register the app's process as
 * cached, which their comments describe as the background case.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.mine.ActivityMessagesCollect;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.push.LearnCloudPushReceiver;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.plugin.Plugin;
import com.qualatec.ybb.thrift.common.push.SyncPush;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Collections;

import backend.AccountHandlers;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private StandInServer server;
    /**
     * Shared by every helper and test as the context for the receiver, the shadows and the system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void push(String action, String type, Object data) throws Exception {
        // The SyncPush carries the type name and, as a ByteBuffer, the encoded inner object; the
        // receiver picks its handling by that type.
        SyncPush p = new SyncPush(type, ByteBuffer.wrap(StandInServer.encode((org.apache.thrift.TBase) data)));
        JSONObject j = new JSONObject().put("title", "阳光幼儿园").put("alert", Base64.encodeToString(StandInServer.encode(p), Base64.DEFAULT));
        // The receiver is created and called directly on the test thread, with no broadcast sent.
        new PushReceiver().onReceive(app, new Intent(action).putExtra("channel", "Notice").putExtra("data", j.toString()));
    }

    // A notice pushed while the app is in the background: count and text in the messages hub, a notification whose tap opens the notices
    @Test
    public void noticePush() throws Exception {
        // A single process entry with the app's package and pid 1, marked IMPORTANCE_CACHED, is
        // the only process the shadow ActivityManager reports.
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        // The Count carries the number "2" as a CountType_Value, which the hub shows as the badge,
        // and its content as the message text.
        Count c = new Count().setType(CountType.CountType_Value).setValue("2").setContent("明天上午开家长会").setUserName("王老师").setTime(System.currentTimeMillis());
        push("com.avos.UPDATE_STATUS", "NoticePlugin", new Plugin().setPluginName("NoticePlugin").setTitle("通知").setNewMsgCount(c));
        ListView l = Robolectric.buildActivity(ActivityMessagesCollect.class).setup().get().findViewById(R.id.lv_messages);
        // populateItems lays out the list's children so that Views.row can find the row titled 通知.
        shadowOf(l).populateItems();
        assertEquals("明天上午开家长会", ((TextView) Views.row(l, "通知").findViewById(R.id.tv_message_content)).getText().toString());
        assertEquals("2", ((TextView) Views.row(l, "通知").findViewById(R.id.tv_count)).getText().toString());
        // The notification is looked up by the notice id, and its tap intent must carry that same
        // id as "pushType".
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(MsgType.ID_NOTIFICATION_NOTICE);
        assertNotNull(n);
        // getSavedIntent unwraps the PendingIntent to the Intent it would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NoticeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(MsgType.ID_NOTIFICATION_NOTICE, tap.getIntExtra("pushType", 0));
    }

    // A join-class-failed notice pushed while the app is in the background: tapping its notification opens the main screen
    @Test
    public void joinClassFailedTap() throws Exception {
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        push("com.avos.UPDATE_STATUS", MsgType.PUSH_TYPE_FAMILY_JOINCLASS_CHECK_FAILED, new Count().setContent("您加入小一班的申请未通过。"));
        // get(0) is the only notification posted in this test.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A tap does not open a screen directly. NotificationClickReceiver starts
        // NotificationClickService, and that service starts ActivityMainTab. The test delivers the
        // tap intent to the receiver, then builds the service from the recorded start intent and
        // calls onStartCommand with startId 1.
        new NotificationClickReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        Intent start = shadowOf(app).getNextStartedService();
        NotificationClickService s = Robolectric.buildService(NotificationClickService.class, start).create().get();
        assertEquals(Service.START_NOT_STICKY, s.onStartCommand(start, 0, 1));
        assertEquals(ActivityMainTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // An opened notification reports PushMsgFeedbackReq and opens its link, or the main screen
    @Test
    public void openedNotification() throws Exception {
        // No background setup here: an opened notification with an openurl starts an activity
        // whose data is that URL.
        push(LearnCloudPushReceiver.ACTION_NOTIFICATION_OPENED, "NoticePlugin", new Count().setPushMsgId("m-77").setOpenurl("cloudbaby://.communicate.notice.NoticeActivity"));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("cloudbaby://.communicate.notice.NoticeActivity", i.getDataString());
        // The report reaches the server asynchronously, so the test waits until
        // AccountHandlers.pushOpened holds the message id "m-77".
        StandIn.idleUntil(() -> AccountHandlers.pushOpened.containsKey("m-77"));
        assertNotNull(AccountHandlers.pushOpened.get("m-77"));
        // An empty Count has no openurl, so the fallback is the main tab.
        push(LearnCloudPushReceiver.ACTION_NOTIFICATION_OPENED, "NoticePlugin", new Count());
        assertEquals("com.qualatec.cloudbaby_p.ui.ActivityMainTab", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
