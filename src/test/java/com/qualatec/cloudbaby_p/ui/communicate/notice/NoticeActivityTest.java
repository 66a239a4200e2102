/*
 * Robolectric tests drive the class-notice list and its comment screen, each test starting a
 * server with StandIn.start(), logging in, and stopping the server afterwards. open() builds
 * NoticeActivity and waits for its list to fill. row() inflates the view of one notice by its data
 * index. The tests read row text and visibility, click the read and comment controls, and then
 * build fresh activities to show that each change was kept by the server as well as on screen.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeActivityTest {
    /**
     * Set in setUp and stopped in tearDown, so each test runs against a server it started itself.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Login follows start(), so the session exists before any activity in a test is built.
        StandIn.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NoticeActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, so its first list request
        // is already sent when this returns.
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.base_listview);
        // The adapter count includes header and footer views, so "more than two" only signals that
        // data arrived; the notice count itself is checked as 4 in the first test.
        StandIn.idleUntil(() -> lv.getAdapter().getCount() > 2);
        return a;
    }

    private TextView row(NoticeActivity a, int i, int id) {
        ListView lv = a.findViewById(R.id.base_listview);
        ListAdapter ad = lv.getAdapter();
        // A null convertView inflates a fresh row on every call. Adding the header count maps data
        // index i to an adapter position: with one header, row(a, 0, …) reads position 1.
        return ad.getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(id);
    }

    @Test
    public void listsClassNoticesAndConfirmsRead() throws Exception {
        NoticeActivity a = open();
        ListView lv = a.findViewById(R.id.base_listview);
        // Subtracting headers and footers leaves only the notice rows, which must number four.
        assertEquals(4, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertTrue(row(a, 0, R.id.tv_notice_content).getText().toString().startsWith("明天上午9点举行春季亲子运动会"));
        // A short notice shows no 展开 link; only the long one in row 3 does.
        assertEquals(View.GONE, row(a, 0, R.id.tv_notice_content_expend).getVisibility());
        TextView more = row(a, 3, R.id.tv_notice_content_expend); // a long notice: six lines and 展开
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("展开", more.getText().toString());
        TextView read = row(a, 0, R.id.tv_notice_feedback);
        assertEquals("确认已读", read.getText().toString());
        assertEquals("已读", row(a, 1, R.id.tv_notice_feedback).getText().toString());
        // The click changes the label at once, before any reply from the server, as the next
        // assertion shows.
        read.performClick();
        assertEquals("已读", read.getText().toString());
        // idleUntil with a time deadline keeps the main looper running for about 500 ms, which
        // gives the read request time to reach the server.
        long end = System.currentTimeMillis() + 500;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        // open() builds a new activity whose rows come from the server, so 已读 here proves that the
        // read was stored.
        assertEquals("已读", row(open(), 0, R.id.tv_notice_feedback).getText().toString());
    }

    @Test
    public void commentsOnANotice() throws Exception {
        NoticeActivity a = open();
        TextView comment = row(a, 1, R.id.tv_notice_comment);
        // Row 1 starts with three comments, which is why the feedback screen must show 评论3.
        assertEquals("3", comment.getText().toString());
        comment.performClick();
        // The intent recorded by the click is taken once and used twice, so the second feedback
        // screen opens on the same notice.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeFeedbackActivity f = Robolectric.buildActivity(NoticeFeedbackActivity.class, next).setup().get();
        TextView count = f.findViewById(R.id.feed_back_comment_count);
        StandIn.idleUntil(() -> "评论3".equals(count.getText().toString()));
        assertEquals("评论3", count.getText().toString());
        ((TextView) f.findViewById(R.id.input_et)).setText("   ");
        f.findViewById(R.id.input_send_btn).performClick();
        assertEquals("   ", ((TextView) f.findViewById(R.id.input_et)).getText().toString());
        ((TextView) f.findViewById(R.id.input_et)).setText("收到，谢谢老师");
        f.findViewById(R.id.input_send_btn).performClick();
        StandIn.idleUntil(() -> "评论4".equals(count.getText().toString()));
        assertEquals("评论4", count.getText().toString());
        // A second feedback screen loads from the server, so 评论4 there shows that the comment was
        // saved and not only added on screen.
        NoticeFeedbackActivity g = Robolectric.buildActivity(NoticeFeedbackActivity.class, next).setup().get();
        TextView again = g.findViewById(R.id.feed_back_comment_count);
        StandIn.idleUntil(() -> "评论4".equals(again.getText().toString()));
        assertEquals("评论4", again.getText().toString());
        ListView lv = g.findViewById(R.id.feedback_list);
        // The newest comment is the last data row, at count − 1 − footers.
        View mine = lv.getAdapter().getView(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount(), null, lv);
        assertTrue(((TextView) mine.findViewById(R.id.fragment_class_group_item_itv)).getText().toString().contains("收到，谢谢老师"));
        // The row is inflated without a parent, so it is attached to a throwaway FrameLayout
        // before the long click.
        new android.widget.FrameLayout(g).addView(mine);
        mine.findViewById(R.id.fragment_class_group_item_itv).performLongClick();
        // The delete choice, 删除 at position 1, is passed straight to onListItemSelected. The count
        // dropping back to 评论3 shows that the server removed the comment.
        g.onListItemSelected("删除", 1);
        StandIn.idleUntil(() -> "评论3".equals(again.getText().toString()));
        assertEquals("评论3", again.getText().toString());
    }

    // Read status: the list the feedback screen shows when opened with has_feed_back counts a confirmed read
    @Test
    public void readStatusCountsAConfirmedRead() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the idleUntil lambda can
        // read.
        boolean[] book = new boolean[1];
        // The address book is refreshed with the force flag set, and the test waits for onSuccess
        // before opening the feedback screen. onError leaves the flag false.
        ConfigUpdateManager.getInstance().refresh(ConfigUpdateManager.ADDRESS_BOOK, true, new IConfigUpdateCallback() {
            public void onSuccess() { book[0] = true; }
            public void onError() { }
        });
        StandIn.idleUntil(() -> book[0]);
        // This opens the feedback screen for notice 401 in read-status mode, limited to class
        // "101".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeFeedbackActivity.class).putExtra("feed_back_id", 401L)
                .putExtra("has_feed_back", true).putStringArrayListExtra("all_class", new java.util.ArrayList<>(java.util.Arrays.asList("101")));
        TextView before = Robolectric.buildActivity(NoticeFeedbackActivity.class, i).setup().get().findViewById(R.id.tv_homework_feedback_check_summary);
        // Before any read is confirmed, none of the four are done: 已完成 0/4.
        StandIn.idleUntil(() -> "已完成 0/4".equals(before.getText().toString()));
        assertEquals("已完成 0/4", before.getText().toString());
        // A freshly opened list confirms notice 0 as read, and the wait that follows lets the
        // request land before the summary is loaded again.
        row(open(), 0, R.id.tv_notice_feedback).performClick();
        long end = System.currentTimeMillis() + 500;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        TextView after = Robolectric.buildActivity(NoticeFeedbackActivity.class, i).setup().get().findViewById(R.id.tv_homework_feedback_check_summary);
        StandIn.idleUntil(() -> "已完成 2/4".equals(after.getText().toString()));
        assertEquals("已完成 2/4", after.getText().toString()); // both parents of the child count once it is read
    }
}
