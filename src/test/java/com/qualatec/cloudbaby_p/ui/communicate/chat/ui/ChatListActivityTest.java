/*
 * Drives the parent app's chat screens under Robolectric: each test gets a server from
 * StandIn.start and a login from setUp. The tests send a private text, a class-group text, a
 * picture and a voice message, or write to a teacher found through the address book. They then
 * switch to the receiving account with StandIn.login, open the chat list and check the unread
 * badge, the message type or text, and that the row sits inside the list's visible area. Started
 * activities are never launched for real; each test builds the next screen itself from the
 * recorded intent.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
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
import java.time.Duration;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    /**
     * Handle returned by StandIn.start. It is replaced before every test and stopped after it, so
     * no messages carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Logging in before any activity is built means the screens load this account's
        // conversations; later logins in a test switch the account for screens built after them.
        StandIn.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts data rows only. The adapter's count also includes header and footer views, so a count
     * of 3 with one header and one footer gives 1.
     */
    private static int items(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Depth-first joins every TextView's text with a trailing "|", so a row holding TextViews "a"
     * and "b" gives "a|b|". A leaf that is not a TextView gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View skips the loop and adds
        // nothing.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** A message row's view of that id stands on screen: shown, with a height, inside the list's room. */
    private static boolean onScreen(ListView lv, int id) {
        // Runs 100 ms of main-looper work first, so posted layout and scrolling are done before
        // any rectangles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect room = new Rect(), r = new Rect();
        // room is the list's visible rectangle in window coordinates. A row counts only when its
        // view's rectangle lies wholly inside it, so a row clipped at the list's edge fails.
        lv.getGlobalVisibleRect(room);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only the attached children are searched, meaning rows actually laid out, not every
            // adapter item.
            View v = lv.getChildAt(i).findViewById(id);
            if (v != null && v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && room.contains(r)) return true;
        }
        return false;
    }

    @Test
    public void sendsAPrivateTextAndReadsItFromTheChatList() throws Exception {
        // The conversation id is built from the two numbers, and the chat screen receives it under
        // the "conversationId" extra.
        String peer = ChatUtils.UserIdToConversationId(5003, 1441036800);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class).putExtra("conversationId", peer);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        ((TextView) chat.findViewById(R.id.input_et)).setText("明天运动会几点集合？");
        chat.findViewById(R.id.input_send_btn).performClick();
        // The asserts run only after StandIn.idleUntil has been given the condition that exactly
        // one message row exists.
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(1, items(msgs));
        assertTrue(texts(msgs).contains("明天运动会几点集合？"));
        assertTrue(onScreen(msgs, R.id.chat_content_me));

        // Switches to the chat list under the same account; the sender's own list must now show
        // the conversation.
        ListView rows = chatList();
        // Two rows are expected. The class group sits at the first data position (see the group
        // test) and this private chat at the second, hence the "+ 1" below.
        assertEquals(2, items(rows));
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        // The pattern demands exactly two digits, a colon and two digits, so a date-style label
        // would fail.
        assertTrue(((TextView) row.findViewById(R.id.homepage_righttextview_time)).getText().toString().matches("\\d\\d:\\d\\d")); // today
        // The position passed includes the header count, because item clicks use adapter
        // positions.
        rows.performItemClick(row, rows.getHeaderViewsCount() + 1, 0);
        // getNextStartedActivity takes the recorded intent off the queue; nothing is started, so
        // the test builds the activity from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(peer, next.getStringExtra("conversationId"));
        PrivateChatActivity again = Robolectric.buildActivity(PrivateChatActivity.class, next).setup().get();
        ListView shown = again.findViewById(R.id.chat_content_list);
        // The reopened chat must show the message, this time loaded without a send on this screen.
        StandIn.idleUntil(() -> items(shown) == 1);
        assertTrue(texts(shown).contains("明天运动会几点集合？"));
    }

    /**
     * Builds a fresh chat list for the account logged in at that moment. refresh is called inside
     * the condition, so conversations that arrive after onCreate are picked up on a later check.
     * The condition only requires one data row, so callers assert any larger count themselves.
     */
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
        // The class group is expected as the first data row, just past the headers.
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

        // Logs in as the other parent. Every screen built after this point belongs to that
        // account, including the list from chatList.
        StandIn.login("13800000002", "123456");
        rows = chatList();
        row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("小一班", ((TextView) row.findViewById(R.id.homepage_topleft_textview)).getText().toString());
        // The red dot shows the unread count; one group message gives "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.homepage_redot)).getText().toString());
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        GroupChatActivity read = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView got = read.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(got) == 1);
        assertTrue(texts(got).contains("今天下雨，记得带伞"));
        // On the receiving side the text sits in chat_content, while the sender's own bubble uses
        // chat_content_me.
        assertTrue(onScreen(got, R.id.chat_content));
    }

    @Test
    public void aPrivatePictureReachesThePeer() throws Exception {
        StandIn.login("13800000003", "abc123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
                .putExtra("conversationId", ChatUtils.UserIdToConversationId(5003, 1441036800));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        chat.findViewById(R.id.pic_choose_layout).performClick();
        // Idles 300 ms so the "more" panel has shown and laid out its grid before child 0 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GridView more = chat.findViewById(R.id.input_more_gridview);
        View label = more.getChildAt(0).findViewById(R.id.chat_more_item_tv); // a tap on the item's word, not its icon
        // The DOWN and UP events land 2 px inside the label's top-left corner, in the item's own
        // coordinates because getLeft and getTop are relative to the parent. The times 0 and 50
        // make a short tap.
        more.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, label.getLeft() + 2, label.getTop() + 2, 0));
        more.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, label.getLeft() + 2, label.getTop() + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The album pick was started for a result. StandIn.pickInAlbum is handed that intent and
        // the file to return.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = new File(chat.getCacheDir(), "chat.jpg");
        // Three bytes are enough for the file to exist with content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        StandIn.pickInAlbum(chat, pick, photo);
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(1, items(msgs));
        assertTrue(onScreen(msgs, R.id.chat_content_img_me));

        StandIn.login("13800000002", "123456");
        ListView rows = chatList();
        // Scans every data row for the conversation id built from 5004. A later match overwrites
        // an earlier one, and at stays -1 when none matches.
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
        // The first data item is the EMMessage itself, so its type can be checked directly.
        assertEquals(EMMessage.Type.IMAGE, ((EMMessage) got.getAdapter().getItem(got.getHeaderViewsCount())).getType());
        assertTrue(onScreen(got, R.id.chat_content_img));
    }

    @Test
    public void aPrivateVoiceReachesThePeerWithItsLength() throws Exception {
        StandIn.login("13800000003", "abc123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
                .putExtra("conversationId", ChatUtils.UserIdToConversationId(5003, 1441036800));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        // Switches the input bar to voice mode, which exposes the press-to-speak button.
        chat.findViewById(R.id.input_send_voice_btn).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Writes bytes into the recorder's own file path so a voice file exists when the press
        // ends.
        Files.write(new File(chat.mVoiceRecorder.getVoiceFilePath()).toPath(), new byte[]{1, 2, 3});
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(msgs) == 1);
        assertEquals(EMMessage.Type.VOICE, ((EMMessage) msgs.getAdapter().getItem(msgs.getHeaderViewsCount())).getType());

        StandIn.login("13800000002", "123456");
        // Reuses the same intent with its conversationId replaced by the id built from 5004.
        open.putExtra("conversationId", ChatUtils.UserIdToConversationId(5004, 1441036800));
        PrivateChatActivity read = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        ListView got = read.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(got) == 1);
        View row = got.getAdapter().getView(got.getHeaderViewsCount(), null, got);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_voice_layout).getVisibility());
        assertEquals("1\"", ((TextView) row.findViewById(R.id.chat_voice_length)).getText().toString());
        assertTrue(onScreen(got, R.id.chat_voice_layout));
    }

    // The chat list's contacts button lists the class from the address book; a message from a teacher's card
    @Test
    public void contactsListTheClass() throws Exception {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)).setup().get();
        // Passing null works here; the right-hand title button opens the address book.
        list.onRightClick(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity book = Robolectric.buildActivity(com.qualatec.cloudbaby_p.ui.mine.AddressListActivity.class, next).setup().get();
        ListView rows = book.findViewById(R.id.list_address);
        // The adapter may still be null while the book loads, so it is checked before counting.
        StandIn.idleUntil(() -> rows.getAdapter() != null && items(rows) > 0);
        assertEquals("小一班", ((TextView) book.findViewById(R.id.titleBar_title)).getText().toString());
        StringBuilder all = new StringBuilder();
        View teacher = null;
        // Walks every adapter position, headers included, and builds fresh views.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            all.append(texts(row));
            // Exact equality means the row has just that one TextView. teacher stays null if no
            // row matches.
            if (texts(row).equals("王老师|")) teacher = row;
        }
        // The joined texts serve as the failure message, so a miss shows every row.
        assertTrue(all.toString(), all.toString().contains("张小雨"));

        // the teacher's card: 给老师留言 opens the chat with the teacher's own chat id, where the message lands
        teacher.findViewById(R.id.rl_address_name).performClick();
        Activity card = Robolectric.buildActivity(com.qualatec.cloudbaby_common.module.common.PersonalCardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView leave = card.findViewById(R.id.personal_card_btn_msg);
        assertEquals("给老师留言", leave.getText().toString());
        leave.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The card must open the chat under the conversation id built from 201 and 1409500800.
        assertEquals(ChatUtils.UserIdToConversationId(201, 1409500800), open.getStringExtra("conversationId"));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        ((TextView) chat.findViewById(R.id.input_et)).setText("老师好，小雨今天请假");
        chat.findViewById(R.id.input_send_btn).performClick();
        ListView msgs = chat.findViewById(R.id.chat_content_list);
        StandIn.idleUntil(() -> items(msgs) == 1);
        // Logs the chat SDK in under the teacher's conversation id with an empty password and no
        // callback. The next line reads the conversation keyed by the id built from 5001 and
        // expects exactly one message.
        com.easemob.chat.EMChatManager.getInstance().login(open.getStringExtra("conversationId"), "", null);
        assertEquals(1, com.easemob.chat.EMChatManager.getInstance().getConversation(ChatUtils.UserIdToConversationId(5001, 1441036800)).getMsgCount());
    }
}
