/*
 * Drives the communicate tab of the main screen under Robolectric against a fresh StandInServer,
 * logged in before ActivityMainTab is built. start taps the tab and waits until the feed list
 * holds at least five CommonFeedBean items. Every test then works through the shared main and list
 * fields. Rows are read in two ways: text() and tile() bind fresh views from the adapter, while
 * row() scrolls and returns the attached child, so clicks and later reads hit the live view. The
 * static helpers find, withText and tile do depth-first view searches and are public for use from
 * other tests.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import com.qualatec.appframework.view.listview.XListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;
import com.qualatec.cloudbaby_p.ui.communicate.push.MsgType;
import com.qualatec.cloudbaby_p.ui.communicate.push.PushReceiver;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.push.SyncPush;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.Predicate;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommunicateHomeTest {
    private StandInServer server;
    /**
     * Set in start. Taps, dialogs and started intents are all read through this activity.
     */
    private ActivityMainTab main;
    /**
     * Assigned inside start's wait condition, because findViewById may return null until the tab
     * has loaded.
     */
    private XListView list;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        main.findViewById(R.id.ll_tab_connect).performClick();
        // The assignment is retried on every check, so list is non-null whenever feeds() is called
        // here.
        StandIn.idleUntil(() -> (list = (XListView) main.findViewById(R.id.list)) != null && feeds() >= 5);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Counts CommonFeedBean items across every adapter position. Headers, the load-more footer and
     * other item types add nothing.
     */
    private int feeds() {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommonFeedBean) n++;
        }
        return n;
    }

    /**
     * Binds a new view with no convertView, so the text is what the adapter produces for that
     * position, not what is on screen.
     */
    private String text(int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /**
     * setSelection scrolls the position into view and 100 ms of idling lays it out. The child
     * index is then pos minus the first visible position: pos 3 with first visible 2 gives child
     * 1.
     */
    private View row(int pos) throws Exception {
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private FeedBean feed(int pos) {
        return ((CommonFeedBean) list.getAdapter().getItem(pos)).getFeedBean();
    }

    /**
     * Returns the first TextView in depth-first order whose text contains the given part, or null.
     */
    public static View withText(View v, String text) {
        return find(v, x -> x instanceof TextView && ((TextView) x).getText().toString().contains(text));
    }

    /**
     * Walks from v up to root, excluding root, and fails on the first view that is not VISIBLE. v
     * must lie under root, or the walk runs past the top.
     */
    private static boolean shown(View v, View root) {
        for (; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /**
     * Pre-order search that tests v itself first and returns the first match, or null when nothing
     * matches.
     */
    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The reply bar is the most recent popup window. Child 0 must be its EditText and child 1 its
     * send button.
     */
    private void send(String text) {
        ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    public static void sheet(String title) {
        // Idles first so the sheet dialog is showing, then taps the first view in it whose text
        // contains the title.
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick();
    }

    /** The class's feeds, newest first, with business feeds merged in by time, shown below the banner and tiles. */
    @Test
    public void showsTheClassFeed() throws Exception {
        int h = list.getHeaderViewsCount();
        // At least one row below the headers must be laid out and visible.
        assertTrue(list.getLastVisiblePosition() >= h);
        assertTrue(main.findViewById(R.id.bannerView).getHeight() > 0);
        assertTrue(list.getAdapter().getItem(h) instanceof BusinessFeedBean);
        assertEquals("六一儿童节亲子游园会开始报名啦，点击查看详情。", text(h, R.id.class_feed_fragment_content));
        // The business feed takes the first data slot, so the newest class feed, id 9001, follows
        // at h + 1.
        assertEquals(9001, ((CommonFeedBean) list.getAdapter().getItem(h + 1)).getFeedBean().feedId);
        assertEquals("今天小一班的小朋友们学习了儿歌《小兔子乖乖》，大家唱得可开心了！", text(h + 1, R.id.class_feed_fragment_content));
        assertEquals("王老师", text(h + 1, R.id.class_feed_fragment_name));
        assertEquals("张小雨妈妈、陈乐乐爷爷", text(h + 1, R.id.class_feed_fragment_like_member));
        View reused = list.getAdapter().getView(h, list.getAdapter().getView(h + 1, null, list), list); // a business row in a feed row's view
        // Fails if any visible TextView in the recycled view still shows the like list from the
        // feed row it reused.
        assertTrue(find(reused, v -> shown(v, reused) && v instanceof TextView && ((TextView) v).getText().toString().contains("张小雨妈妈")) == null);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "查看更多"
        // The load-more tap must raise the count of class feeds to exactly seven.
        StandIn.idleUntil(() -> feeds() == 7);
        assertEquals(7, feeds());
    }

    /** Unlike, like, comment a feed and reply to a comment (its writer first); the next refresh shows both from the server. */
    @Test
    public void likesAndComments() throws Exception {
        // The first data row is the business feed, so p is the first class feed.
        int p = list.getHeaderViewsCount() + 1;
        row(p).findViewById(R.id.class_feed_fragment_like).performClick();
        // This feed starts liked, so the first tap unlikes it (count "1") and the second tap likes
        // it again (count "2").
        StandIn.idleUntil(() -> !feed(p).feed.isLiked);
        assertEquals("1", ((TextView) row(p).findViewById(R.id.class_feed_fragment_like)).getText().toString());
        row(p).findViewById(R.id.class_feed_fragment_like).performClick();
        StandIn.idleUntil(() -> feed(p).feed.isLiked);
        assertEquals("2", ((TextView) row(p).findViewById(R.id.class_feed_fragment_like)).getText().toString());
        row(p).findViewById(R.id.class_feed_fragment_reply).performClick();
        send("谢谢王老师");
        // Two comments plus the new one make three.
        StandIn.idleUntil(() -> feed(p).feed.getCommentListSize() == 3);
        assertNotNull(withText(row(p), "谢谢王老师"));
        row(p).findViewById(R.id.class_feed_fragment_reply).performClick();
        // Reopening the reply bar must show an empty input, with no leftover text from the last
        // send.
        assertEquals("", ((TextView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)).getText().toString());
        // Comment views carry their Comment as the tag, so tapping the one tagged 9502 starts a
        // reply to that comment.
        find(row(p), v -> v.getTag() instanceof Comment && ((Comment) v.getTag()).commentId == 9502).performClick();
        send("小雨也说谢谢");
        StandIn.idleUntil(() -> feed(p).feed.getCommentListSize() == 4);
        assertNotNull(withText(row(p), "张小雨妈妈 回复 王老师"));
        assertNotNull(withText(list.getAdapter().getView(p, null, list), "张小雨妈妈 回复 王老师")); // the row bound anew
        // The reload test compares identity: refreshNoPull must replace the bean object, so !=
        // detects that fresh server data has arrived.
        FeedBean before = feed(p);
        list.refreshNoPull();
        StandIn.idleUntil(() -> feed(p) != before);
        assertTrue(feed(p).feed.isLiked);
        // Index 2 is the third comment, the one sent first in this test.
        assertEquals("谢谢王老师", feed(p).feed.getCommentList().get(2).getContent().getText());
    }

    /** Share own feeds only, through the plain stand-in (no client: cancelled), collect another's feed, delete own comment and own feed after confirming, replies over 1000 chars refused. */
    @Test
    public void collectsAndDeletes() throws Exception {
        int p = list.getHeaderViewsCount() + 1;
        // Sharing is hidden on row p and offered on row p + 1.
        assertEquals(View.GONE, row(p).findViewById(R.id.class_feed_fragment_share).getVisibility());
        row(p + 1).findViewById(R.id.class_feed_fragment_share).performClick();
        // Taps item 0 of the share chooser; the expected outcome is the cancel toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享取消!", ShadowToast.getTextOfLatestToast());
        row(p).findViewById(R.id.class_feed_fragment_pop).performClick();
        sheet("收藏");
        StandIn.idleUntil(() -> feed(p).feed.isCollected);
        assertEquals("已收藏到成长相册", ShadowToast.getTextOfLatestToast());
        find(row(p), v -> v.getTag() instanceof Comment && ((Comment) v.getTag()).commentId == 9502).performClick();
        // new char[1001] holds 1001 '\0' chars and each becomes the same character, giving a reply
        // one character over the 1000 limit.
        send(new String(new char[1001]).replace('\0', '好'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复内容不能超过1000字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        find(row(p), v -> v.getTag() instanceof Comment && ((Comment) v.getTag()).commentId == 9501).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Long-pressing comment 9501 opens a menu, and item 1 of that menu removes the comment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StandIn.idleUntil(() -> feed(p).feed.getCommentListSize() == 1);
        // Only comment 9502 should remain, at index 0.
        assertEquals(9502, feed(p).feed.getCommentList().get(0).commentId);
        row(p + 1).findViewById(R.id.class_feed_fragment_pop).performClick();
        sheet("删除");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the feed at p + 1 leaves four class feeds.
        StandIn.idleUntil(() -> feeds() == 4);
        // With that row gone, position p + 2 must hold feed 9003.
        assertEquals(9003, feed(p + 2).feedId);
    }

    /** The tiles with their badges (a number, a dot, none); a tile opens its screen, and 考勤 and 班级活动 clear their dots. */
    @Test
    public void tilesWithBadges() throws Exception {
        GridView tiles = (GridView) main.findViewById(R.id.ffgv_);
        StandIn.idleUntil(() -> tile(tiles, "成长记录") != null);
        // Tiles 0 and 3 share a top edge, so at least four tiles fit in the first grid row.
        assertEquals(tiles.getChildAt(0).getTop(), tiles.getChildAt(3).getTop());
        assertEquals("2", ((TextView) tile(tiles, "通知").findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, tile(tiles, "通知").findViewById(R.id.tv_count).getVisibility());
        assertEquals(View.VISIBLE, tile(tiles, "考勤").findViewById(R.id.tv_count).getVisibility());
        // A tile with no badge keeps its count view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tile(tiles, "食谱").findViewById(R.id.tv_count).getVisibility());
        View dot = tile(tiles, "考勤").findViewById(R.id.tv_count);
        // Measuring with UNSPECIFIED specs (0) checks that the dot has a size of its own even with
        // no text.
        dot.measure(0, 0);
        assertTrue(dot.getMeasuredWidth() > 0 && dot.getMeasuredHeight() > 0);
        tile(tiles, "成长记录").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GrowRecordActivity.class.getName(), open.getComponent().getClassName());
        // The grow-record screen gets the UserId extra; 0 is only the default when the extra is
        // missing.
        assertEquals(5001, open.getLongExtra("UserId", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile(tiles, "考勤").performClick();
        // Building the sign-in detail screen from the recorded intent is what the test expects to
        // clear the 考勤 dot.
        Robolectric.buildActivity(SignDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.idleUntil(() -> tile(tiles, "考勤").findViewById(R.id.tv_count).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, tile(tiles, "考勤").findViewById(R.id.tv_count).getVisibility());
        assertEquals(View.VISIBLE, tile(tiles, "班级活动").findViewById(R.id.tv_count).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile(tiles, "班级活动").performClick();
        Robolectric.buildActivity(ClassAmusementActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.idleUntil(() -> tile(tiles, "班级活动").findViewById(R.id.tv_count).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, tile(tiles, "班级活动").findViewById(R.id.tv_count).getVisibility());
    }

    /** A "my messages" push shows "3条新消息" over the feed; a tap opens my messages. */
    @Test
    public void newMyFeedBanner() throws Exception {
        assertEquals(View.GONE, main.findViewById(R.id.class_feed_new_my_feed_text_layout).getVisibility());
        // The push payload is a Count of value "3", encoded with StandInServer.encode and wrapped
        // as a SyncPush of the my-feed type.
        SyncPush p = new SyncPush(MsgType.MsgType_MyFeed, ByteBuffer.wrap(StandInServer.encode(new Count().setType(CountType.CountType_Value).setValue("3"))));
        // The whole push is encoded again and Base64'd into "alert", next to a title, as the
        // receiver reads it from "data".
        JSONObject j = new JSONObject().put("title", "阳光幼儿园").put("alert", Base64.encodeToString(StandInServer.encode(p), Base64.DEFAULT));
        // Calls the receiver directly with the action and "channel" extra it checks, so no
        // broadcast is sent.
        new PushReceiver().onReceive(main, new Intent("com.avos.UPDATE_STATUS").putExtra("channel", "Msg").putExtra("data", j.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        TextView banner = (TextView) main.findViewById(R.id.class_feed_new_my_feed_text);
        assertEquals("3条新消息", banner.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.class_feed_new_my_feed_text_layout).getVisibility());
        banner.performClick();
        assertEquals(MineMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Binds each position afresh and compares the tv_name text exactly. Returns null when no tile
     * matches, and the view returned is not the one attached to the grid.
     */
    public static View tile(GridView tiles, String title) {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View v = tiles.getAdapter().getView(i, null, tiles);
            if (title.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) return v;
        }
        return null;
    }
}
