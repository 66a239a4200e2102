/*
 * Robolectric tests of the two video players, run against the server from ReadBookTest.begin().
 * PlayUtil.playOnLine first starts VideoPlayerActivity with the remote URL. Once the same resource
 * has finished downloading, the same call starts ActivityVideoPlayer with a PVideo marked as
 * downloaded and the local file. To test the viewing report without waiting, played() moves the
 * activity's private start times back by reflection, and playsTwiceWithAPause checks the report's
 * total after pause and resume. The second test checks the alerts ActivityVideoPlayer shows on
 * mobile data and with no network.
 */
package com.qualatec.cloudbaby_p.ui.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.happiness.read.ReadBookTest;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;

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

import java.io.File;

import backend.StandInServer;

/** A course video online in VideoPlayerActivity, downloaded, then locally in ActivityVideoPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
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
     * Returns the most recent intent started through the application and removes it, so each call
     * consumes one.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Moves the start of play back by ms, as if the video had played that long. */
    private static void played(Activity a, long ms) {
        // Shifts both the activity's startTime and its report's start time, so whichever one is
        // read on pause sees ms more of play.
        ReflectionHelpers.setField(a, "startTime", ReflectionHelpers.<Long>getField(a, "startTime") - ms);
        BehaviorReport r = ReflectionHelpers.getField(a, "behaviorReport");
        r.setStartTime(r.getStartTime() - ms);
    }

    /** Plays 20 s, pauses, resumes, plays 20 s more and pauses: the report counts 40 s. */
    private static void playsTwiceWithAPause(ActivityController<? extends Activity> c) {
        played(c.get(), 20000);
        c.pause().resume();
        played(c.get(), 20000);
        c.pause();
        // Two shifts of 20000 ms give 40, so the value is in whole seconds and adds up both
        // stretches across the resume.
        assertEquals(40, ReflectionHelpers.<BehaviorReport>getField(c.get(), "behaviorReport").getValue());
    }

    @Test
    public void playsOnlineDownloadsAndPlaysTheLocalCopy() throws Exception {
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        String url = "http://127.0.0.1:" + server.port() + "/video/401";
        // Resource id 901 is also the id of the download item tc_901 checked below.
        UnitRes res = new UnitRes(901, 11, "入园前家长要做的准备", "", ContentMimeType.Video, url, url, "1K", "2015-09-01 08:00:00", "", 3, true, true);
        // The download manager only serves as a host activity to start the player from.
        Activity host = Robolectric.buildActivity(ActivityDownloadManager.class).setup().get();
        PlayUtil.playOnLine(new FamilyUnitRes(res), host);
        ActivityController<VideoPlayerActivity> vc = Robolectric.buildActivity(VideoPlayerActivity.class, next()).setup();
        VideoPlayerActivity v = vc.get();
        // The online player's VideoView is found by the numeric id 102 and must have the remote
        // URL.
        assertEquals(url, shadowOf((VideoView) v.findViewById(102)).getVideoPath());
        // Fires the prepared callback by hand, with no media player, to begin timed play.
        shadowOf((VideoView) v.findViewById(102)).getOnPreparedListener().onPrepared(null);
        playsTwiceWithAPause(vc);
        v.findViewById(R.id.iv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加到本地下载成功", ShadowToast.getTextOfLatestToast());
        // The download runs in the background, so the test waits for the stored item to reach the
        // finished state.
        StandIn.idleUntil(() -> DBDownloadUtil.queryItemForId("tc_901").getState() == DownloadItem.STATE_FINISH);
        DownloadItem item = DBDownloadUtil.queryItemForId("tc_901");
        assertEquals(DownloadItem.STATE_FINISH, item.getState());
        // Same resource and same call as before, but it now starts the local player.
        PlayUtil.playOnLine(new FamilyUnitRes(res), host);
        ActivityController<ActivityVideoPlayer> pc = Robolectric.buildActivity(ActivityVideoPlayer.class, next()).setup();
        ActivityVideoPlayer p = pc.get();
        assertTrue(((PVideo) p.getIntent().getSerializableExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO)).isDownload());
        // The local player must play the downloaded file's URI, not the remote URL.
        assertEquals(Uri.fromFile(new File(item.getPath())).toString(), shadowOf((VideoView) p.findViewById(R.id.mvv_)).getVideoURIString());
        // Passes a MediaPlayer whose start() does nothing, so the prepared callback can start it
        // without real media.
        shadowOf((VideoView) p.findViewById(R.id.mvv_)).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void start() {
            }
        });
        playsTwiceWithAPause(pc);
    }

    @Test
    public void onlineVideoAsksOnMobileAndStopsWithoutNetwork() {
        PVideo pv = new PVideo();
        pv.setUrl("http://127.0.0.1:" + server.port() + "/video/403");
        pv.setName("让孩子自己吃饭");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoPlayer.class).putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO, pv);
        // Set after the intent is built but before the activity starts, so the player sees mobile
        // data when it is created.
        ReadBookTest.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        Robolectric.buildActivity(ActivityVideoPlayer.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("是否确定使用移动网络播放该视频?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the active network makes the second launch see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivityVideoPlayer.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前没有网络，请检查网络后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
