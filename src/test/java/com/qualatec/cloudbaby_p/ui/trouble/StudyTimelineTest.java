/*
 * Robolectric tests for the study timeline fragment and the day-content screen. They run against a
 * local StandInServer that up() starts and logs into before each test, and the calendar and course
 * tests reuse up() too. The helpers build a FragmentTrouble inside a bare FragmentActivity, wait
 * until its adapter has cards, and render every card through the adapter. They then search the
 * rendered trees for the first visible view of a given class and id. click turns the next started
 * activity's Intent into a short "ClassName extras" string, so assertions can match it with
 * regular expressions. Two tests read the server's per-day study counts through StudyHandlers to
 * check that a post raised a count by exactly one.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.common.ImageViewPagerActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.ui.happiness.ActivityBookDetail;
import com.qualatec.cloudbaby_p.ui.happiness.read.ActivityRead;
import com.qualatec.cloudbaby_p.ui.happiness.read.FlipView;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.common.scorereport.ReportUploadTask;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardExercise;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardSyncRead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import backend.StudyHandlers;

@RunWith(RobolectricTestRunner.class)
public class StudyTimelineTest {
    /**
     * Set in start and stopped in stop, so each test gets its own server; tests pass it to
     * StudyHandlers.record to read study counts.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = up();
    }

    /** The stand-in, a Wi-Fi network the way a device names it, and the log-in; frees the upload task from a reply lost with the last test. */
    public static StandInServer up() throws Exception {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(ni, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ni);
        ReportUploadTask t = ReportUploadTask.getInstance();
        // notifyAll may only be called while holding t's monitor, so it sits in a block
        // synchronized on the same object; otherwise Java throws IllegalMonitorStateException.
        synchronized (t) {
            t.notifyAll();
        }
        StandInServer s = StandIn.start();
        StandIn.login("13800000001", "123456");
        // The caller owns the returned server and must stop it, as each test class's @After does.
        return s;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Adds a new FragmentTrouble to android.R.id.content of a set-up FragmentActivity.
     * executePendingTransactions runs the commit at once, so the fragment's view exists when this
     * returns, though its adapter may still be empty.
     */
    static FragmentTrouble open() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTrouble f = new FragmentTrouble();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    /**
     * Blocks through StandIn.idleUntil until the adapter holds at least one card, so callers can
     * render cards straight away.
     */
    static FragmentTrouble loaded() throws Exception {
        FragmentTrouble f = open();
        StandIn.idleUntil(() -> f.adapter.getCount() > 0);
        return f;
    }

    /**
     * Builds a fresh view for each adapter position, with no recycled view, using the fragment's
     * root as parent. The list has one entry per card, so an empty adapter gives an empty list.
     */
    static List<View> cards(FragmentTrouble f) {
        List<View> l = new ArrayList<>();
        for (int i = 0; i < f.adapter.getCount(); i++) {
            l.add(f.adapter.getView(i, null, (ViewGroup) f.getView()));
        }
        return l;
    }

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of c, has the
     * given id (0 accepts any id) and is VISIBLE. A group that is not VISIBLE is skipped together
     * with all its descendants, so hidden or gone subtrees never match. Returns null when nothing
     * matches.
     */
    public static View find(View v, Class<?> c, int id) {
        if (c.isInstance(v) && (id == 0 || v.getId() == id) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View x = find(((ViewGroup) v).getChildAt(i), c, id);
                if (x != null) {
                    return x;
                }
            }
        }
        return null;
    }

    /**
     * Clicks v, or performs an item click at position 0 if v is an AdapterView. It then pops the
     * next started activity and returns the text after the last dot of its class name, a space and
     * its extras. For example, a started com.x.VideoPlayerActivity gives "VideoPlayerActivity
     * Bundle[...]". Returns null when no activity was started.
     */
    static String click(View v) {
        if (v instanceof AdapterView) {
            ((AdapterView<?>) v).performItemClick(null, 0, 0);
        } else {
            v.performClick();
        }
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getExtras();
    }

    /**
     * Returns the first match of find across the cards in adapter order, or null.
     */
    static View first(List<View> cards, Class<?> c, int id) {
        for (View card : cards) {
            View v = find(card, c, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * For each card holding a visible ViewCardExercise, renders only that exercise's row 0 and
     * searches it for id. An id that appears only in later rows therefore yields null.
     */
    static View exerciseRow(List<View> cards, int id) {
        for (View card : cards) {
            ViewCardExercise ex = (ViewCardExercise) find(card, ViewCardExercise.class, 0);
            View v = ex == null ? null : find(ex.getAdapter().getView(0, null, ex), View.class, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void cardItemsOpenTheirScreens() throws Exception {
        List<View> cards = cards(loaded());
        assertTrue(click(first(cards, TextView.class, R.id.iv_play)).startsWith("VideoPlayerActivity")); // the card's own 播放; a sync-read row's is an ImageView
        String go = click(exerciseRow(cards, R.id.iv_go));
        assertTrue(go, go.matches("WebExerciseActivity .*exercise.html.*|VideoPlayerActivity .*|ActivityVideoPlayer .*")); // a video exercise in some weeks
        // The first child of the ll_reads group is the first reading row, and clicking it opens
        // the book detail screen.
        String read = click(((ViewGroup) first(cards, ViewGroup.class, R.id.ll_reads)).getChildAt(0));
        assertTrue(read, read.startsWith("ActivityBookDetail"));
        // The baby-story card's read button must open the web reader for book 32, and the
        // sync-read card's first content row opens book 33.
        assertTrue(click(first(cards, View.class, R.id.item_baby_story_read_read)).matches("WebActivity .*/babystory/book\\?id=32.*"));
        String aim = ((TextView) first(cards, TextView.class, R.id.card_unit_babystory_goal)).getText().toString();
        assertTrue(aim, aim.matches("学会分享，愿意和朋友一起玩。|认识常见动物及其特点。|在故事中感知数量。"));
        View sync = ((ViewGroup) find(first(cards, ViewCardSyncRead.class, 0), LinearLayout.class, R.id.ll_content)).getChildAt(0);
        assertTrue(click(sync).matches("WebActivity .*/babystory/book\\?id=33.*"));
        // Clicking a GridView through click opens picture 0 in the image pager.
        assertTrue(click(first(cards, GridView.class, 0)).matches("ImageViewPagerActivity .*act90\\d\\d_0.png.*"));
        ((GridView) first(cards, GridView.class, 0)).performItemClick(null, 0, 0);
        // The same item click is repeated so its Intent can be used to build the picture pager for
        // real and check its layout.
        FragmentActivity pictures = Robolectric.buildActivity(ImageViewPagerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(pictures.findViewById(R.id.vPager_image).getHeight() > 0); // the pager keeps the room above its page dots
        assertTrue(click(first(cards, View.class, R.id.img_video)).matches("VideoPlaySimpleActivity .*microVideo/study/act9003.mp4.*"));
        // show_all_content opens the handbook detail screen with a handbook extra.
        assertTrue(click(first(cards, View.class, R.id.show_all_content)).matches("ActivityKidsGuideDetail .*handbook=.*"));
    }

    @Test
    public void readRowBookDownloadsWithItsSizeAndReadsPageByPage() throws Exception {
        // The ll_state button is clicked twice below. After the first click the test waits for
        // STATE_FINISH in the download table, and the second click is expected to start
        // ActivityRead.
        DownloadBackUps.reset();
        FragmentTrouble f = loaded();
        View row = ((ViewGroup) first(cards(f), ViewGroup.class, R.id.ll_reads)).getChildAt(0);
        String size = ((TextView) row.findViewById(R.id.tv_size)).getText().toString();
        // The size label must be digits and dots followed by M, e.g. 2.5M.
        assertTrue(size, size.matches("[0-9.]+M"));
        row.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextView title = Robolectric.buildActivity(ActivityBookDetail.class, detail).setup().get().findViewById(R.id.tv_title);
        // Waits for the detail title to load, because it is compared later with the reader's
        // title.
        StandIn.idleUntil(() -> title.getText().length() > 0);
        // The book id comes from the detail Intent's long extra (0 if absent) and is made a string
        // for queryItemForOrginalId.
        String id = "" + detail.getLongExtra(ActivityBookDetail.PARM_LONG_T_BOOKID, 0);
        row.findViewById(R.id.ll_state).performClick();
        StandIn.idleUntil(() -> DBDownloadUtil.queryItemForOrginalId(id, TDLType.TASK_READ).getState() == DownloadItem.STATE_FINISH);
        DownloadItem item = DBDownloadUtil.queryItemForOrginalId(id, TDLType.TASK_READ);
        assertTrue(item.getTotalSize() > 0);
        // A total size above zero that equals the downloaded size shows the whole book arrived.
        assertEquals(item.getTotalSize(), item.getDownloadSize());
        ((ViewGroup) first(cards(f), ViewGroup.class, R.id.ll_reads)).getChildAt(0).findViewById(R.id.ll_state).performClick();
        // Built from the Intent started by re-rendering the first reading row and clicking its
        // ll_state again, once the download has finished.
        ActivityRead r = Robolectric.buildActivity(ActivityRead.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(title.getText().toString(), ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        FlipView flip = r.findViewById(R.id.flp_contain);
        // The test book has four pages; after showNext the main looper is idled so the flip
        // completes before the index is checked.
        assertEquals(4, flip.getAdapter().getCount());
        flip.showNext(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, flip.getIndex());
    }

    /**
     * Clicks v and idles the main looper so the choice dialog shows, then picks index item in the
     * latest AlertDialog. It calls click on a throwaway View only to fetch the next started
     * activity as a string.
     */
    static String answer(View v, int item) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return click(new View(v.getContext()));
    }

    @Test
    public void exerciseAndActivityAreAnsweredWithAPost() throws Exception {
        List<View> cards = cards(loaded());
        // Camera and audio permissions are granted before the dialogs, because the item-1 choices
        // below are expected to reach ShootActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // In the exercise feedback dialog, item 0 starts a post with resource type 1 and item 1
        // starts shooting.
        assertTrue(answer(exerciseRow(cards, R.id.tv_feedback), 0).matches("FeedPublishActivity .*EXTRA_FEED_RESOURCETYPE=1.*"));
        assertTrue(answer(exerciseRow(cards, R.id.tv_feedback), 1).startsWith("ShootActivity"));
        assertTrue(answer(first(cards, View.class, R.id.ll_show), 1).startsWith("ShootActivity"));
        // The activity card's ll_show is answered again by hand to keep the post Intent, whose
        // studyDate extra selects the server record to count.
        View show = first(cards, View.class, R.id.ll_show);
        show.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String date = post.getStringExtra("studyDate");
        long userId = AccountManager.getInstance().getUserId();
        // The count of ACTIVITY records on the server for this user and date, taken before
        // posting.
        long before = StudyHandlers.record(server, userId, date, ModuleType.ACTIVITY.getValue());
        FeedPublishActivity a = Robolectric.buildActivity(FeedPublishActivity.class, post).setup().get();
        // The first publish, with empty text, must leave the screen open. After one second of
        // looper time the text is set, and the second publish finishes the screen.
        a.findViewById(R.id.titleBar_right_btn).performClick();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) a.findViewById(R.id.webView_publish_work)).setText("种下了一盆绿萝");
        a.findViewById(R.id.titleBar_right_btn).performClick();
        assertTrue(a.isFinishing());
        // Waits until the server count has risen and the local behaviour-report queue is empty, so
        // the next line can check a rise of exactly one.
        StandIn.idleUntil(() -> StudyHandlers.record(server, userId, date, ModuleType.ACTIVITY.getValue()) > before && DBBehaviorReportUtil.getInstance().getAllEventScore().isEmpty());
        assertEquals(before + 1, StudyHandlers.record(server, userId, date, ModuleType.ACTIVITY.getValue()));
    }

    @Test
    public void dayContentShowsThatDaysCards() throws Exception {
        // The Monday of the week containing yesterday. On a Monday, yesterday is Sunday, so this
        // gives the Monday six days earlier; on a Tuesday it gives yesterday itself.
        String monday = LocalDate.now().minusDays(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
        ActivityStudyContent a = Robolectric.buildActivity(ActivityStudyContent.class, new Intent().putExtra("date", monday)).setup().get();
        StandIn.idleUntil(() -> a.adapter.getCount() > 0);
        assertEquals(1, a.adapter.getCount());
        View card = a.adapter.getView(0, null, (ViewGroup) a.findViewById(R.id.lv_study_content));
        // The label is the ISO date with its first dash replaced by 年 and the second by 月, with 日
        // appended, so yyyy-MM-dd becomes yyyy年MM月dd日.
        assertEquals(monday.replaceFirst("-", "年").replace("-", "月") + "日", ((TextView) card.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_play).getVisibility());
        assertNotNull(find(card, ViewCardExercise.class, 0));
        // A date string that is not ISO must raise a dialog with the format error text and leave
        // the adapter empty.
        ActivityStudyContent bad = Robolectric.buildActivity(ActivityStudyContent.class, new Intent().putExtra("date", "13号")).setup().get();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("日期格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, bad.adapter.getCount());
    }

    @Test
    public void timelineShowsStudyDaysAndRankBanner() throws Exception {
        FragmentTrouble f = loaded();
        TextView rank = (TextView) f.getView().findViewById(R.id.tv_user_rank);
        StandIn.idleUntil(() -> rank.getText().length() > 0);
        // Idles two more seconds of main-looper time after the rank text arrives, before the
        // banner's visibility and layout are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_rank_info).getVisibility());
        // Stars 0 and 4 sharing a top means the star row did not wrap onto a second line.
        assertEquals(f.getView().findViewById(R.id.v_user_star_0).getTop(), f.getView().findViewById(R.id.v_user_star_4).getTop());
        ListView cards = (ListView) f.getView().findViewById(R.id.lv_feeds);
        // A last visible position at or past the header count means at least one card, not only
        // the headers, is on screen.
        assertTrue(cards.getLastVisiblePosition() >= cards.getHeaderViewsCount());
        assertTrue(rank.getText().toString().matches("当前排名第\\d+名"));
        assertTrue(((TextView) f.getView().findViewById(R.id.v_user_star_0).findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals(View.GONE, f.getView().findViewById(R.id.v_empty).getVisibility());
        TextView date = (TextView) f.adapter.getView(0, null, (ViewGroup) f.getView()).findViewById(R.id.tv_date);
        // The first card's date must read as yyyy年MM月dd日, with two-digit month and day.
        assertTrue(date.getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日"));
        int n = f.adapter.getCount();
        // A second fragment, opened without waiting, must show the same card count at once.
        assertEquals(n, open().adapter.getCount());
    }
}
