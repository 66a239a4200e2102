package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int items(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void sendsAPrivateTextAndReadsItFromTheChatList() throws Exception {
        String peer = ChatUtils.UserIdToConversationId(5003, 1441036800);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class).putExtra("conversationId", peer);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        ((TextView) chat.findViewById(R.id.input_et)).setText("明天运动会几点集合？");
        chat.findViewById(R.id.input_send_btn).performClick();
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(1, items(msgs));
        assertTrue(texts(msgs).contains("明天运动会几点集合？"));

        ListView rows = chatList();
        assertEquals(2, items(rows));
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        rows.performItemClick(row, rows.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(peer, next.getStringExtra("conversationId"));
        PrivateChatActivity again = Robolectric.buildActivity(PrivateChatActivity.class, next).setup().get();
        ListView shown = again.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(shown) == 1);
        assertTrue(texts(shown).contains("明天运动会几点集合？"));
    }

    private ListView chatList() throws Exception {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.list);
        StandIn.idleUntil(() -> {
            list.refresh();
            return items(rows) > 0;
        });
        return rows;
    }

    @Test
    public void aClassGroupMessageReachesTheOtherParent() throws Exception {
        ListView rows = chatList();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("小一班", ((TextView) row.findViewById(R.id.homepage_topleft_textview)).getText().toString());
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, next).setup().get();
        ListView msgs = group.findViewById(R.id.chat_content_list);
        ((TextView) group.findViewById(R.id.input_et)).setText("今天下雨，记得带伞");
        group.findViewById(R.id.input_send_btn).performClick();
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(1, items(msgs));

        StandIn.login("13800000002", "123456");
        rows = chatList();
        row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("小一班", ((TextView) row.findViewById(R.id.homepage_topleft_textview)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.homepage_redot)).getText().toString());
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        GroupChatActivity read = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView got = read.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(got) == 1);
        assertTrue(texts(got).contains("今天下雨，记得带伞"));
    }

    @Test
    public void aPrivatePictureReachesThePeer() throws Exception {
        StandIn.login("13800000003", "abc123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
                .putExtra("conversationId", ChatUtils.UserIdToConversationId(5003, 1441036800));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        chat.findViewById(R.id.pic_choose_layout).performClick();
        GridView more = chat.findViewById(R.id.input_more_gridview);
        more.getAdapter().getView(0, null, more).findViewById(R.id.chat_more_item_image).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = new File(chat.getCacheDir(), "chat.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", picked));
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(1, items(msgs));

        StandIn.login("13800000002", "123456");
        ListView rows = chatList();
        int at = -1;
        for (int i = 0; i < items(rows); i++) {
            if (((PluginBaseBean) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).id.equals(ChatUtils.UserIdToConversationId(5004, 1441036800))) at = rows.getHeaderViewsCount() + i;
        }
        View row = rows.getAdapter().getView(at, null, rows);
        assertEquals("1", ((TextView) row.findViewById(R.id.homepage_redot)).getText().toString());
        rows.performItemClick(row, at, 0);
        PrivateChatActivity read = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView got = read.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(got) == 1);
        assertEquals(EMMessage.Type.IMAGE, ((EMMessage) got.getAdapter().getItem(got.getHeaderViewsCount())).getType());
    }

    @Test
    public void aPrivateVoiceReachesThePeerWithItsLength() throws Exception {
        StandIn.login("13800000003", "abc123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
                .putExtra("conversationId", ChatUtils.UserIdToConversationId(5003, 1441036800));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        chat.findViewById(R.id.input_send_voice_btn).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Files.write(new File(chat.mVoiceRecorder.getVoiceFilePath()).toPath(), new byte[]{1, 2, 3});
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(EMMessage.Type.VOICE, ((EMMessage) msgs.getAdapter().getItem(msgs.getHeaderViewsCount())).getType());

        StandIn.login("13800000002", "123456");
        open.putExtra("conversationId", ChatUtils.UserIdToConversationId(5004, 1441036800));
        PrivateChatActivity read = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        ListView got = read.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(got) == 1);
        View row = got.getAdapter().getView(got.getHeaderViewsCount(), null, got);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_voice_layout).getVisibility());
        assertEquals("1\"", ((TextView) row.findViewById(R.id.chat_voice_length)).getText().toString());
    }

    // C8: the chat list's contacts button lists the class from the address book
    @Test
    public void contactsListTheClass() throws Exception {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)).setup().get();
        list.onRightClick(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity book = Robolectric.buildActivity(com.qualatec.cloudbaby_p.ui.mine.AddressListActivity.class, next).setup().get();
        ListView rows = book.findViewById(R.id.list_address);
        StandIn.idleUntil(() -> rows.getAdapter() != null && items(rows) > 0);
        assertEquals("小一班", ((TextView) book.findViewById(R.id.titleBar_title)).getText().toString());
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) all.append(texts(rows.getAdapter().getView(i, null, rows)));
        assertTrue(all.toString(), all.toString().contains("张小雨"));
    }
}
