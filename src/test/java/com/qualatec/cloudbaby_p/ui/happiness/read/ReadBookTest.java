/*
 * Drives picture books from the detail page through download, the reader, sleep mode and the read
 * report under Robolectric, against a local StandInServer. Each test starts with begin(), which
 * resets the cached database singletons, starts the server and logs in; WebPagesTest reuses
 * begin() and network() as its own setup. Tests that download set Wi-Fi with network() first, then
 * call download() to wait for the detail page's state text to change. Clicking the state button
 * again starts the reader, and tests take that intent from the application's started-activity
 * queue.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DBReadReportUtil;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.ui.happiness.ActivityBookDetail;
import com.qualatec.cloudbaby_p.ui.happiness.PictureBooksTest;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_p.ui.view.download.ReadDownloadView;
import com.qualatec.ybb.thrift.common.course.Read;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

import backend.StandInServer;

/** Download a book from its detail page, unpack it and read it; the read report. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {
    /**
     * Started in start() and stopped in stop(), so each test method gets its own server.
     */
    private StandInServer server;

    /** Drops the databases earlier tests in this JVM left open, starts the stand-in, logs in, reloads downloads as the main screen does. */
    public static StandInServer begin() throws Exception {
        // With an empty map, database access in this test finds no helper cached by an earlier
        // one.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instanceMap", new HashMap<>());
        // Cleared for the same reason: a null util is not shared with a previous test's database.
        ReflectionHelpers.setStaticField(DBReadReportUtil.class, "util", null);
        // The server is returned rather than stored so that other classes can keep it in their own
        // field and stop it.
        StandInServer s = StandIn.start();
        StandIn.login("13800000001", "123456");
        DownloadBackUps.reset();
        return s;
    }

    @Before
    public void start() throws Exception {
        server = begin();
    }

    @After
    public void stop() {
        // Stopping after every test lets the next begin() start a server again.
        server.stop();
    }

    /** Sets the active network: Wi-Fi or mobile. */
    public static void network(int type, String name) {
        // A connected, available NetworkInfo of the given type with subtype 0; newInstance takes
        // no type name.
        NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // The name is set by reflection, so code reading getTypeName() sees the name passed in,
        // such as "WIFI".
        ReflectionHelpers.setField(n, "mTypeName", name);
        // Becomes the active network of the application's ConnectivityManager, so later
        // connectivity checks in the app see it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
    }

    /** Taps download on the book's detail page and waits for "点击查看"; answers the page. */
    public static ActivityBookDetail download(long bookId) throws Exception {
        // setup() runs the create, start and resume steps, so the page begins loading the book at
        // once.
        ActivityBookDetail d = Robolectric.buildActivity(ActivityBookDetail.class, new Intent(RuntimeEnvironment.getApplication(), ActivityBookDetail.class)
                .putExtra(ActivityBookDetail.PARM_LONG_T_BOOKID, bookId)).setup().get();
        TextView state = d.findViewById(R.id.tv_state);
        // Clicking before this text appears would hit the state button while the page is still in
        // another state.
        StandIn.idleUntil(() -> "立即下载".equals(state.getText().toString()));
        d.findViewById(R.id.ll_state).performClick();
        StandIn.idleUntil(() -> "点击查看".equals(state.getText().toString()));
        // Checked again after idleUntil, so a wait that ends without the text fails here.
        assertEquals("点击查看", state.getText().toString());
        // Returned so the caller can click the same button again, which now opens the reader.
        return d;
    }

    @Test
    public void downloadUnpackAndReadPageByPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        ActivityBookDetail d = download(601);
        // The record is looked up by the book id as a string plus the read-book task type.
        DownloadItem item = DBDownloadUtil.queryItemForOrginalId("601", TDLType.TASK_READBOOK);
        assertEquals(DownloadItem.STATE_FINISH, item.getState());
        // A new view given only the book id shows the finished state too, so the state comes from
        // stored download data and not from the detail page that ran the download.
        ReadDownloadView asTask = new ReadDownloadView(d);
        asTask.setBook(new TBookDecorate(new Read().setBookId(601)));
        assertEquals("点击查看", ((TextView) asTask.findViewById(R.id.tv_state)).getText().toString());
        // A second detail page built from the same intent loads the book again from the server.
        ActivityBookDetail again = Robolectric.buildActivity(ActivityBookDetail.class, d.getIntent()).setup().get();
        TextView count = again.findViewById(R.id.tv_download_count);
        // Empty text means the count has not arrived yet.
        StandIn.idleUntil(() -> count.getText().length() > 0);
        assertEquals("下载次数：231次", count.getText().toString());
        d.findViewById(R.id.ll_state).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the reader's lifecycle can be ended before the report is read.
        ActivityController<ActivityRead> c = Robolectric.buildActivity(ActivityRead.class, i).setup();
        ActivityRead r = c.get();
        assertEquals("月亮晚安", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        FlipView flip = r.findViewById(R.id.flp_contain);
        // Six pages, so valid indexes run from 0 to 5.
        assertEquals(6, flip.getAdapter().getCount());
        // Stepping back from the first page raises a toast; the looper must idle for it to be
        // posted.
        flip.showPrev(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        // Index 5 is the last page; stepping forward from it starts the finish screen for a result
        // instead of turning a page.
        flip.setCurrentView(5, false);
        flip.showNext(false, true);
        // peek leaves the intent queued, so the following get still returns it.
        StandIn.idleUntil(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
        Intent fin = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(ActivityReadFinish.class.getName(), fin.getComponent().getClassName());
        c.pause().stop().destroy();
        // Both callbacks are empty; nothing waits for the connect here, and the report check below
        // polls until the page is ready.
        BabyStoryManager.getInstance().connect(GlobalConfig.token, new BabyStoryManager.OnConnectListener() {
            public void onSuccess(boolean isConnect) {
            }

            public void onFailure(Throwable error) {
            }
        });
        // Called with the detail page as context; it starts a WebActivity whose URL extra is the
        // report address.
        BabyStoryManager.getInstance().readReportPage(d);
        String report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(WebActivity.PRAM_STR_T_URL);
        // The report reads page 6: the last index, 5, counted from 1.
        StandIn.idleUntil(() -> PictureBooksTest.page(report).contains("月亮晚安：读到第6页"));
        assertTrue(PictureBooksTest.page(report).contains("月亮晚安：读到第6页"));
    }

    @Test
    public void aBookNotDownloadedFailsToOpen() {
        // Book 602 is never downloaded here, and only create() runs, since the reader closes
        // during creation.
        ActivityRead r = Robolectric.buildActivity(ActivityRead.class, new Intent(RuntimeEnvironment.getApplication(), ActivityRead.class)
                .putExtra("id", "602").putExtra("TDLType", TDLType.TASK_READBOOK)).create().get();
        assertTrue(r.isFinishing());
        // The toast is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("书籍打开失败，请删除后重新下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepModeNeedsAChosenStory() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // The second click on the finished state button opens the reader.
        download(607).findViewById(R.id.ll_state).performClick();
        ActivityRead r = Robolectric.buildActivity(ActivityRead.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The sleep button starts ActivitySleep, taken from the reader's own started-activity
        // queue.
        r.findViewById(R.id.iv_sleep).performClick();
        ActivitySleep s = Robolectric.buildActivity(ActivitySleep.class, shadowOf(r).getNextStartedActivity()).setup().get();
        ListView books = s.findViewById(R.id.lv_books);
        assertEquals(1, books.getAdapter().getCount());
        // Next with nothing chosen only raises a toast.
        s.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您没有选择任何故事哦", ShadowToast.getTextOfLatestToast());
        // The row is built straight from the adapter, and its name is clicked to choose the story.
        View row = books.getAdapter().getView(0, null, books);
        assertEquals("三只小猪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_name).performClick();
        s.findViewById(R.id.iv_next).performClick();
        // With one story chosen, next shows the ordering panel holding that one story.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_sort).getVisibility());
        assertEquals(1, ((ListView) s.findViewById(R.id.lv_sorts)).getAdapter().getCount());
    }

    @Test
    public void readerMenuParentLockAndProgress() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // Book 608 is downloaded and opened the same way as in the sleep test.
        download(608).findViewById(R.id.ll_state).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityRead> c = Robolectric.buildActivity(ActivityRead.class, i).setup();
        ActivityRead r = c.get();
        ((FlipView) r.findViewById(R.id.flp_contain)).setCurrentView(2, false);
        // Menu toggles are found inside the menu layout.
        View menu = r.findViewById(R.id.ll_menu);
        // Turns on automatic page turning, which toasts and relabels the toggle.
        menu.findViewById(R.id.ll_close_flip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启自动翻页", ShadowToast.getTextOfLatestToast());
        assertEquals("自动翻页", ((TextView) menu.findViewById(R.id.tv_close_flip)).getText().toString());
        // Turns the voice off; the reopened reader below keeps this setting.
        menu.findViewById(R.id.ll_close_voice).performClick();
        assertEquals("声音关", ((TextView) menu.findViewById(R.id.tv_voice_state)).getText().toString());

        // The lock button opens a dialog whose slider must be dragged to lock.
        r.findViewById(R.id.iv_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View slider = ShadowDialog.getLatestDialog().findViewById(R.id.slider);
        // The slider's private rectangle and effective length give the drag: from the knob's
        // centre to centre plus length plus 10 pixels, so a centre at 40 with length 300 ends at
        // 350, past the end.
        Rect at = ReflectionHelpers.getField(slider, "mSliderRect");
        int far = at.centerX() + (int) ReflectionHelpers.getField(slider, "mEffectiveLength") + 10;
        // All three events share down time t and are stamped t, t+50 and t+100.
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, far, at.centerY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, far, at.centerY(), 0));
        // Three seconds of looper time let the delayed lock step and its toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("屏幕已锁住", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isLocked());

        // Ending the reader's lifecycle is followed by a wait until the book's config holds
        // startIndex 3 for page index 2.
        c.pause().stop().destroy();
        StandIn.idleUntil(() -> new Gson().fromJson(FilePathUtil.getBookConfig(DBDownloadUtil.queryItemForOrginalId("608", TDLType.TASK_READBOOK)), JsonObject.class).get("startIndex").getAsInt() == 3);
        // Same intent, so the same book reopens and restores index 2 from that config.
        ActivityRead again = Robolectric.buildActivity(ActivityRead.class, i).setup().get();
        assertEquals(2, ((FlipView) again.findViewById(R.id.flp_contain)).getIndex());
        assertEquals("声音关", ((TextView) again.findViewById(R.id.ll_menu).findViewById(R.id.tv_voice_state)).getText().toString());
    }
}
