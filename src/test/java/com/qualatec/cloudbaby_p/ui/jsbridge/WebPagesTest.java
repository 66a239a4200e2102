/*
 * Checks that WebActivity and WebExerciseActivity load the URL they are given, that an exercise's
 * title-bar download button adds a download record, and that SchameInterpreter routes in-app
 * scheme links, store links and plain web links. Setup reuses ReadBookTest.begin() and network()
 * for a fresh database state, server and login on Wi-Fi, then builds an ActivityDownloadManager
 * only as a host activity to start screens from. next() takes each started intent from the
 * application's queue in order, so each check reads the intent its own click produced.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.source.ExeciseDecorate;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.happiness.read.ReadBookTest;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Exercise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Web pages and web exercises; in-app links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;
    /**
     * The host starts every screen here and is the activity the finish link closes.
     */
    private ActivityDownloadManager host;

    @Before
    public void start() throws Exception {
        server = ReadBookTest.begin();
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        host = Robolectric.buildActivity(ActivityDownloadManager.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each call removes the intent it returns, so a call with nothing started returns null.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webPageAndWebExerciseWithItsDownloadButton() throws Exception {
        // Served by the local server on its chosen port.
        String page = "http://127.0.0.1:" + server.port() + "/h5/study/exercise.html?id=11";
        WebActivity.startWebActivity(host, "宝贝故事", page);
        WebActivity w = Robolectric.buildActivity(WebActivity.class, next()).setup().get();
        assertEquals("宝贝故事", ((TextView) w.findViewById(R.id.titleBar_title)).getText().toString());
        // The web view loaded the URL unchanged.
        assertEquals(page, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());

        // An H5 exercise whose page is the same URL and whose file is the book archive the server
        // also serves for book 601.
        Exercise ex = new Exercise(11, "第一单元", "认识颜色", "", ContentMimeType.H5, page, "http://127.0.0.1:" + server.port() + "/files/book/601.zip", "1K", 1441036800000L, "", true);
        // Playing online with the host starts WebExerciseActivity.
        new ExeciseDecorate(ex).playOnLine(host);
        WebExerciseActivity e = Robolectric.buildActivity(WebExerciseActivity.class, next()).setup().get();
        assertEquals(page, shadowOf((WebView) e.findViewById(R.id.webView)).getLastLoadedUrl());
        View download = e.findViewById(R.id.titleBar_right_btn);
        // The right title button is the download button and shows before anything is added.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加下载成功", ShadowToast.getTextOfLatestToast());
        // Hidden once the download is added.
        assertEquals(View.INVISIBLE, download.getVisibility());
        // A second decorate of the same exercise gives the same id, so it finds the stored record.
        assertNotNull(DBDownloadUtil.queryItemForId(new ExeciseDecorate(ex).getId()));
    }

    @Test
    public void inAppLinksOpenBooksSubjectsAndClose() {
        SchameInterpreter s = new SchameInterpreter();
        // A book link opens a WebActivity whose URL carries the book id.
        assertTrue(s.click(host, "babystory://playBook?bookId=601"));
        assertTrue(next().getStringExtra(WebActivity.PRAM_STR_T_URL).contains("/babystory/book?id=601"));
        assertTrue(s.click(host, "babystory://playSubject?subjectId=701"));
        assertTrue(next().getStringExtra(WebActivity.PRAM_STR_T_URL).contains("/babystory/subject?id=701"));
        // A store link becomes an intent for the market details page of the named package.
        assertTrue(s.click(host, "http://a.app.qq.com/o/simple.jsp?pkgname=com.qualatec.babystorys"));
        assertEquals("market://details?id=com.qualatec.babystorys", next().getDataString());
        assertFalse(s.click(host, "http://127.0.0.1/other.html")); // no app takes the link: nothing opens
        // null confirms the failed link started nothing.
        assertNull(next());
        // A ResolveInfo for a browser activity lets the same link resolve to an app this time.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // The intent must match the one the interpreter builds: ACTION_VIEW on this exact URI.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/other.html")), browser);
        assertTrue(s.click(host, "http://127.0.0.1/other.html"));
        assertEquals("http://127.0.0.1/other.html", next().getDataString());
        // With false as the second argument, the finish link is still recognised as an app scheme.
        assertTrue(s.isYbbSchame("babystory://finish", false));
        assertTrue(s.click(host, "babystory://finish"));
        // The finish link closes the host activity itself.
        assertTrue(host.isFinishing());
    }
}
