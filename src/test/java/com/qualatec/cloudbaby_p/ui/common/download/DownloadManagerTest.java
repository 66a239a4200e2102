/*
 * Robolectric tests of the download manager screen and the download layer under it, run against
 * the server from ReadBookTest.begin(). ReadBookTest.network sets the connection type for each
 * scenario. ReadBookTest.download and DBDownloadUtil put items into the download store, then
 * open() builds the screen and page() reaches its tabs. The screen keeps one holder per tab in a
 * private listviews field, read by reflection. Which index holds the book tab depends on whether
 * DOWN_COURSE is authorised. Idling the main looper lets posted updates reach the lists before
 * each assertion.
 */
package com.qualatec.cloudbaby_p.ui.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.authority.AuthorManager;
import com.qualatec.cloudbaby_p.authority.Modules;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.happiness.ActivityBookDetail;
import com.qualatec.cloudbaby_p.ui.happiness.read.ActivityRead;
import com.qualatec.cloudbaby_p.ui.happiness.read.ReadBookTest;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StandInServer;

/** The download manager's tabs, pause/start, play and delete; on mobile, downloads wait for Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Set by start() from ReadBookTest.begin() and stopped by stop() after each test.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = ReadBookTest.begin();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the manager with an explicit intent and runs it through the full setup lifecycle.
     */
    private static ActivityDownloadManager open() {
        return Robolectric.buildActivity(ActivityDownloadManager.class, new Intent(RuntimeEnvironment.getApplication(), ActivityDownloadManager.class)).setup().get();
    }

    /**
     * Reads the private listviews list by reflection, so renaming that field or changing its
     * element type breaks these tests.
     */
    private static View page(ActivityDownloadManager a, int i) {
        return ((List<AbHolder>) ReflectionHelpers.getField(a, "listviews")).get(i).getView();
    }

    /**
     * With DOWN_COURSE authority another tab comes before the book tab, so books sit at index 1;
     * otherwise they sit at index 0.
     */
    private static int readTab() {
        return AuthorManager.authority(Modules.DOWN_COURSE) ? 1 : 0;
    }

    @Test
    public void playAndDeleteADownloadedBook() throws Exception {
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // The user opens the manager and leaves it before the book finishes: the closed screen's
        // list no longer follows downloads.
        ActivityController<ActivityDownloadManager> left = Robolectric.buildActivity(ActivityDownloadManager.class).setup();
        // Keeps the first screen's list and then destroys that screen, so the check below shows
        // whether a destroyed screen still receives download updates.
        ListView closed = page(left.get(), readTab()).findViewById(R.id.lv_downloaded);
        left.destroy();
        ReadBookTest.download(603);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView counts include header views, so subtracting them leaves the book rows. Zero
        // means the destroyed screen's list was not updated.
        assertEquals(0, closed.getAdapter().getCount() - closed.getHeaderViewsCount());
        ActivityDownloadManager a = open();
        View p = page(a, readTab());
        ListView lv = p.findViewById(R.id.lv_downloaded);
        // The newly opened screen reads the store and shows the one finished book.
        assertEquals(1, lv.getCount() - lv.getHeaderViewsCount());
        // Position 1 is used because the count above includes a header, which sits at position 0.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("小猪学刷牙（上）", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping a downloaded book starts ActivityRead.
        row.performClick();
        assertEquals(ActivityRead.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Taps position 0 and then delete. With nothing checked, delete shows the choose-first
        // toast.
        lv.getAdapter().getView(0, null, lv).performClick();
        p.findViewById(R.id.ll_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());
        // Once an item is checked, delete asks for confirmation in an alert, and the positive
        // button confirms it.
        lv.setItemChecked(0, true);
        p.findViewById(R.id.ll_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除选中的内容吗？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh screen reads the store again, so an empty list here shows the delete reached
        // storage and not only this screen's adapter.
        ListView again = page(open(), readTab()).findViewById(R.id.lv_downloaded);
        assertEquals(0, again.getCount() - again.getHeaderViewsCount());
        StandIn.frame(a);
        View strip = a.findViewById(R.id.stv_tabs);
        // The strip's first child holds the tab views. The last one is the downloading tab, whose
        // label ends in 0 since nothing is downloading.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        TextView downloading = (TextView) tabs.getChildAt(tabs.getChildCount() - 1);
        assertEquals("下载中0", downloading.getText().toString());
        // The tab must have a height and the strip must end at or above the pager's top, so it is
        // neither collapsed nor overlapping.
        assertTrue(downloading.getHeight() > 0 && strip.getBottom() <= a.findViewById(R.id.vp_).getTop());
        downloading.performClick();
        // Tapping the last tab selects the last pager page.
        assertEquals(tabs.getChildCount() - 1, ((ViewPager) a.findViewById(R.id.vp_)).getCurrentItem());
    }

    // Another download finishes on its own thread while the user has a book ticked in selection
    // mode: the new book is added only on the screen's thread, where the list is redrawn in the
    // same step; it shows at the top, the tick stays on the chosen book, and deleting removes
    // that book alone.
    @Test
    public void aDownloadFinishingWhileTheListIsOpen() throws Exception {
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        ReadBookTest.download(603);
        ReadBookTest.download(601);
        String id = DBDownloadUtil.queryItemForOrginalId("601", TDLType.TASK_READBOOK).getId();
        // Book 601 is paused, so it is unfinished when the screen opens and only 603 is listed.
        DBDownloadUtil.pause(id);
        ActivityDownloadManager a = open();
        View p = page(a, readTab());
        ListView lv = p.findViewById(R.id.lv_downloaded);
        lv.getAdapter().getView(0, null, lv).performClick();
        lv.setItemChecked(0, true);
        // Marks 601 finished from a background thread. The join makes sure the store update has
        // run before the next check.
        Thread finish = new Thread(() -> DBDownloadUtil.updateState(id, DownloadItem.STATE_FINISH));
        finish.start();
        finish.join();
        // The list is unchanged right after the thread ends, so the change did not touch the
        // adapter off the main thread.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // Running the main looper applies the posted update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // The new book comes in at the top, so the check moves from position 0 to 1 along with the
        // ticked book.
        assertFalse(lv.isItemChecked(0));
        assertTrue(lv.isItemChecked(1));
        p.findViewById(R.id.ll_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A reopened screen shows one book, the one that had not been ticked.
        ListView again = page(open(), readTab()).findViewById(R.id.lv_downloaded);
        assertEquals(1, again.getCount() - again.getHeaderViewsCount());
        assertEquals("月亮晚安", ((TextView) again.getAdapter().getView(1, null, again).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void onMobileDownloadsWaitUntilWifi() throws Exception {
        ReadBookTest.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        ActivityBookDetail d = Robolectric.buildActivity(ActivityBookDetail.class, new Intent(RuntimeEnvironment.getApplication(), ActivityBookDetail.class)
                .putExtra(ActivityBookDetail.PARM_LONG_T_BOOKID, 605L)).setup().get();
        // Waits until the detail screen offers to download, then taps it to queue book 605 while
        // on mobile data.
        StandIn.idleUntil(() -> "立即下载".equals(((TextView) d.findViewById(R.id.tv_state)).getText().toString()));
        d.findViewById(R.id.ll_state).performClick();
        ActivityDownloadManager a = open();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the manager on mobile shows an alert about the mobile-data download switch.
        assertEquals("移动网络下需要开启\"使用2G/3G/4G网络下载\"开关才能下载数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The downloading tab is the last holder in listviews, whatever the authority, so its
        // index is taken from the list size.
        int last = ((List<AbHolder>) ReflectionHelpers.getField(a, "listviews")).size() - 1;
        View p = page(a, last);
        ListView lv = p.findViewById(R.id.lv_downloading);
        StandIn.idleUntil(() -> lv.getCount() == 1);
        assertEquals("正在等待下载", state(lv));
        // Pause-all turns the waiting row into the paused label.
        p.findViewById(R.id.ll_pauseall).performClick();
        StandIn.idleUntil(() -> "暂停中，点击继续下载".equals(state(lv)));
        assertEquals("暂停中，点击继续下载", state(lv));
        // Start-all runs only after switching to Wi-Fi. The item then leaves the downloading list,
        // and the still-open detail screen changes to its view label.
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        p.findViewById(R.id.ll_startall).performClick();
        StandIn.idleUntil(() -> lv.getCount() == 0);
        assertEquals(0, lv.getCount());
        assertEquals("点击查看", ((TextView) d.findViewById(R.id.tv_state)).getText().toString());
    }

    /**
     * Builds a fresh view for the first row through the adapter, so the label matches the current
     * data.
     */
    private static String state(ListView lv) {
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_state)).getText().toString();
    }

    /** A lesson's video that the server answers with an error: its download waits before asking again, rather than asking without pause, until the user pauses it. */
    @Test
    public void aFailingDownloadWaitsBeforeItTriesAgain() throws Exception {
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        AtomicInteger tries = new AtomicInteger();
        // Counts each request the server receives on /video/999. The handler returns null rather
        // than content.
        server.make("/video/999", path -> {
            tries.incrementAndGet();
            return null;
        });
        // A download built from a video whose lecture id and play URL are both 999.
        DownloadItem item = DownloadItemFactory.createDLFromDecorate(new VideoDecorate(new Video().setLectureId(999).setPlayUrl("999").setTitle("不存在的课")));
        DownloadManger.executeDownloadItem(item);
        StandIn.idleUntil(() -> tries.get() > 0);
        // After the first request, requests are counted for one more second.
        Thread.sleep(1000);
        int n = tries.get();
        DownloadManger.pauseDownloadItem(item);
        // n includes the first request, so the limit of 2 allows at most one retry in that second,
        // where retrying without a pause would give many more.
        assertTrue(n + " tries in a second", n > 0 && n <= 2);
    }
}
