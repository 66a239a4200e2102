/*
 * Robolectric tests for publishing to the class feed. Each test runs against a local
 * StandInServer, logs in, opens ActivityMainTab's class tab and drives FeedPublishActivity through
 * its views, with assertions placed on whatever the server returns. start() has to run its steps
 * in order: reset ClickFliter, start the server and log in, grant permissions, build the main tab,
 * switch to the class tab, then open the publish popup and build the publish activity from the
 * intent the popup started. A sent post first shows in main's XListView as a local placeholder
 * with isFake true, and later as the server's copy. So the tests wait with StandIn.idleUntil, and
 * the first and progress helpers skip adapter items that are not CommonFeedBean.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.find;
import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.sheet;
import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskGroup;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.feed.TaskResult;
import com.qualatec.cloudbaby_common.module.feed.event.EventTaskResult;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.common.PreviewActivity;
import com.qualatec.iyaya.view.gallery.touchview.FileTouchImageView;
import com.qualatec.cloudbaby_p.util.MediaUtil;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.common.RetCode;
import com.qualatec.cloudbaby_common.event.EventClassCircleShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import backend.StandInServer;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FeedPublishTest {
    private StandInServer server;
    private ActivityMainTab main;
    private FeedPublishActivity publish;

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(ClickFliter.class, "last", 0L); // outlives the clock of an earlier test
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        // Camera and audio permissions are granted before any activity is built, so the publish
        // flows meet no runtime permission request between the tests' clicks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        main.findViewById(R.id.ll_tab_connect).performClick();
        // Runs the work the tab switch posted to the main looper, so the class tab's views exist
        // before the publish button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        publishButton().performClick();
        // The entry is found inside the application's latest popup window. Clicking it starts
        // FeedPublishActivity with a plain startActivity, which the next line reads back from
        // main's shadow.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "图文").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedPublishActivity.class.getName(), intent.getComponent().getClassName());
        // The publish activity is built from the captured intent, so it gets the same extras the
        // app passes.
        publish = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        // Stops whichever server is current. deletesAnUnsentFeed replaces the field with a new
        // StandInServer partway through, so the new one is stopped too.
        server.stop();
    }

    /** The class tab's publish button (a feed row's label on screen carries the same id). */
    private View publishButton() {
        return find(main.getWindow().getDecorView(), v -> v instanceof ImageView && v.getId() == R.id.class_feed_fragment_publish_btn);
    }

    /** Text and two photos from the album; the photos go to the stand-in's file store and another parent of the class sees the post. */
    @Test
    public void publishesTextAndPhoto() throws Exception {
        // The panel input_face_viewPager_ll must start GONE before anything is typed.
        assertEquals(View.GONE, publish.findViewById(R.id.input_face_viewPager_ll).getVisibility());
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"kite.jpg", "park.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Each photo is a real 64 by 48 JPEG in the app cache. The width of 64 is checked
            // again after the file comes back from the server.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            picked.add(photo.getPath());
        }
        GridView grid = (GridView) publish.findViewById(R.id.gridView_publish_photo);
        // The grid's cell 0 is the add cell while nothing is picked, and tapping it opens the
        // album for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_publish_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        // The album's answer is faked with the selected_pic list of paths. After it, cell 0 holds
        // the first photo, so the tap on the next line opens the preview instead of the album.
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", picked));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_publish_photo).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(publish).getNextStartedActivityForResult().intent).setup().get();
        View pager = preview.findViewById(R.id.vPager_selected_image);
        long t = SystemClock.uptimeMillis();
        // Four events 60 ms apart at the pager's centre. Because t += 60 is evaluated after t,
        // each event's downTime is the previous event's eventTime, for example t0 to t0+60 and
        // then t0+60 to t0+120.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a double tap
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 60, a, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        }
        // The preview page is found by its tag, which is the photo's path. The double tap must
        // zoom it to exactly scale 2.
        assertEquals(2f, ((FileTouchImageView) pager.findViewWithTag(picked.get(0))).getImageView().getScaleX(), 0f);
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("小雨今天学会了放风筝");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ClickFliter drops clicks within 500 ms of the clock's start
        publish.findViewById(R.id.titleBar_right_text).performClick();
        // The publish screen closes as soon as send is tapped, and the upload continues without
        // it.
        assertTrue(publish.isFinishing());
        XListView list = (XListView) main.findViewById(R.id.list);
        // The placeholder appears first, so the wait lasts until the first feed row is the
        // server's copy with the typed text.
        StandIn.idleUntil(() -> first(list) != null && !first(list).isFake && "小雨今天学会了放风筝".equals(first(list).feed.getContent().getText()));
        assertFalse(first(list).isFake);
        // Switches the login to a second account of the same class, and builds a fresh main tab
        // that loads the feed as that user.
        StandIn.login("13800000003", "abc123");
        ActivityMainTab other = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        other.findViewById(R.id.ll_tab_connect).performClick();
        // A one-element array lets the lambda below store the list it finds.
        XListView[] others = {null};
        // The list is looked up again on every check because the other account's class tab may not
        // have built it yet.
        StandIn.idleUntil(() -> (others[0] = (XListView) other.findViewById(R.id.list)) != null && first(others[0]) != null
                && "小雨今天学会了放风筝".equals(first(others[0]).feed.getContent().getText()));
        FeedBean got = first(others[0]);
        assertEquals("张小雨妈妈", got.feed.getUser().getName());
        assertEquals(2, got.feed.getPhotoList().size());
        // wrapImageUrl turns the stored photo key into a URL. That URL must point at this server's
        // port and its /files/ path, which shows the photo went through the server's file store.
        String url = ImageUtils.wrapImageUrl(got.feed.getPhotoList().get(1));
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/files/"));
        // Downloading the second photo and reading a width of 64 proves the uploaded bytes were
        // the picked image.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(64, ImageIO.read(in).getWidth());
        }
    }

    /**
     * Returns the FeedBean of the first CommonFeedBean in the adapter, skipping other kinds of
     * items. It returns null when there is none, for example before the first load has come back.
     */
    private static FeedBean first(XListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommonFeedBean) return ((CommonFeedBean) list.getAdapter().getItem(i)).getFeedBean();
        }
        return null;
    }

    /** Send stays off until there is content, the text stops at 500 chars, leaving with content asks first. */
    @Test
    public void sendAndBackRules() throws Exception {
        // Send is not clickable while there is neither text nor photo.
        assertFalse(publish.findViewById(R.id.titleBar_right_text).isClickable());
        EditText text = (EditText) publish.findViewById(R.id.webView_publish_work);
        // new char[600] is 600 NUL characters, and the replace turns them into 600 copies of one
        // character. The field must keep only the first 500.
        text.setText(new String(new char[600]).replace('\0', '好'));
        assertEquals(500, text.length());
        assertTrue(publish.findViewById(R.id.titleBar_right_text).isClickable());
        // Pressing back with content must show a confirm dialog and leave the activity open.
        publish.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(publish.getString(R.string.feed_back_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(publish.isFinishing());
    }

    /** An unsent feed: with the server gone the post stays local; deleting it (after confirming) drops it, also from the send's retries. */
    @Test
    public void deletesAnUnsentFeed() throws Exception {
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("还没发出去的动态");
        XListView list = (XListView) main.findViewById(R.id.list);
        StandIn.idleUntil(() -> first(list) != null); // the class tab's first load has come back
        // Stops the server before sending, so the post cannot reach it and stays a local
        // placeholder.
        server.stop();
        // Lets the ClickFliter window pass so the send click below is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        publish.findViewById(R.id.titleBar_right_text).performClick();
        StandIn.idleUntil(() -> first(list) != null && first(list).isFake);
        int p = 0;
        while (!(list.getAdapter().getItem(p) instanceof CommonFeedBean)) p++;
        // Opens the row's menu. The sheet helper then picks the entry labelled 删除, and the confirm
        // dialog follows.
        list.getAdapter().getView(p, null, list).findViewById(R.id.class_feed_fragment_pop).performClick();
        sheet("删除");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the delete with the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete, the list is either empty or starts with a feed that came from the
        // server.
        StandIn.idleUntil(() -> first(list) == null || !first(list).isFake);
        assertTrue(first(list) == null || !first(list).isFake);
        // A new server is started on the same port with the project's data file. If the deleted
        // post were still queued for retries, it would now reach the server.
        server = new StandInServer(server.port(), new File(System.getProperty("project.basedir", "."), "stubs/backend/data.json"));
        long until = System.currentTimeMillis() + 6000; // past the send's first retry
        StandIn.idleUntil(() -> System.currentTimeMillis() > until);
        FeedBean before = first(list);
        // refreshNoPull reloads from the server. The wait below ends when the first item is a
        // different object, which is also true when the list was empty before.
        list.refreshNoPull();
        StandIn.idleUntil(() -> first(list) != before);
        // The top feed must be 9001 and not a newly stored copy of the deleted post.
        assertEquals(9001, first(list).feedId);
    }

    /** An unsent feed: a post the server keeps refusing shows, once its retries are spent, a retry; a tap sends it again and it comes back from the server. */
    @Test
    public void retriesAFailedFeed() throws Exception {
        // Keeps the server's real TeacherPostFeedReq handler, read from its private handlers map,
        // so it can be restored before the manual retry.
        StandInServer.Handler real = ReflectionHelpers.<Map<String, StandInServer.Handler>>getField(server, "handlers").get("TeacherPostFeedReq");
        // Every post now fails with NetworkError, so the send spends all of its automatic retries.
        server.on("TeacherPostFeedReq", c -> {
            throw new StandInServer.Fail(RetCode.NetworkError, "网络不可用");
        });
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("重发的动态");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        publish.findViewById(R.id.titleBar_right_text).performClick();
        XListView list = (XListView) main.findViewById(R.id.list);
        StandIn.idleUntil(() -> first(list) != null && first(list).isFake);
        // The placeholder row's progress area must first show the sending label.
        assertTrue(withText(progress(list), "发送中...") != null);
        // The loop waits again while the failure label is still missing, for at most four passes.
        for (int i = 0; i < 4 && withText(progress(list), "发送失败，点击重试") == null; i++) { // 4 s, 8 s, 12 s between the tries
            StandIn.idleUntil(() -> withText(progress(list), "发送失败，点击重试") != null);
        }
        // The retry view is built once and then reused below. The click on it must change its own
        // label.
        View retry = progress(list);
        assertTrue(withText(retry, "发送失败，点击重试") != null);
        // The real handler is put back before the tap, so the manual retry succeeds.
        server.on("TeacherPostFeedReq", real);
        retry.performClick();
        // The label must switch back to sending at once, as part of the click itself.
        assertTrue(withText(retry, "发送中...") != null);
        StandIn.idleUntil(() -> !first(list).isFake);
        assertEquals("重发的动态", first(list).feed.getContent().getText());
        FeedBean sent = first(list);
        // Reloading from the server must return the same text, which shows the retried post was
        // stored and is not only shown locally.
        list.refreshNoPull();
        StandIn.idleUntil(() -> first(list) != sent);
        assertFalse(first(list).isFake);
        assertEquals("重发的动态", first(list).feed.getContent().getText());
    }

    /** A post with no text, as the micro-video screen gives, ends as an error at once, and is not held for the reply's 60 s wait and then retried. */
    @Test
    public void aPostWithNoTextEndsAsAnErrorAtOnce() throws Exception {
        // Ends collects the end events of the no-text task from the default EventBus.
        Ends ends = new Ends();
        EventBus.getDefault().register(ends);
        TaskGroup group = new TaskGroup();
        // A single thrift task is built with null and zero arguments, in a group tagged no-text so
        // its result can be told apart.
        group.add(TaskManager.makeThriftTask(null, "no-text", group, 0, null, 0));
        group.setTag("no-text");
        group.ready();
        // addTaskGroup must accept the group.
        assertTrue(TaskManager.getInstance().addTaskGroup(group));
        StandIn.idleUntil(() -> !ends.list.isEmpty());
        // The collector is unregistered so it does not outlive this test on the shared default
        // bus.
        EventBus.getDefault().unregister(ends);
        // The first end event must already be an error, and must not wait for a reply and then be
        // retried.
        assertEquals(TaskResult.STATUS_ERROR, ends.list.get(0).status);
    }

    /** Hears the end of the "no-text" send, and not of a send left over from an earlier test. */
    public static class Ends {
        /**
         * A CopyOnWriteArrayList, because onEvent writes to it on the bus's delivery thread while
         * the test's wait reads it.
         */
        public final List<EventTaskResult> list = new CopyOnWriteArrayList<>();

        public void onEvent(EventTaskResult event) {
            // Only events whose result carries the no-text tag are kept.
            if ("no-text".equals(event.result.getTag())) list.add(event);
        }
    }

    /**
     * Builds a fresh view, with convertView set to null, for the first feed row and returns its
     * progress area. The view therefore reflects the bean's current state. Callers use it only
     * after a feed row exists.
     */
    private static View progress(XListView list) {
        int p = 0;
        while (!(list.getAdapter().getItem(p) instanceof CommonFeedBean)) p++;
        return list.getAdapter().getView(p, null, list).findViewById(R.id.class_feed_fragment_progress);
    }

    /** Video: a local video picked from the class tab is published; its cover and the video come back from the stand-in. */
    @Test
    public void publishesALocalVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dance.mp4");
        // The file is not a real video. Its bytes are only compared with what the server returns.
        byte[] bytes = "not really a video".getBytes("UTF-8");
        Files.write(video.toPath(), bytes);
        File cover = new File(FileUtils.getAppCacheDir(main, "micro_video"), "dance.mp4.jpg"); // no video decoder on the JVM
        // A 32 by 32 JPEG is written under the micro_video cache directory, named after the video
        // plus .jpg, so a cover exists for the send.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        publishButton().performClick();
        // The local video entry starts a picker for a result. The next two lines answer it with
        // the file's Uri.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地视频").performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The activity the pick leads to must be started with EXTRA_FEED_TYPE 9002.
        assertEquals(9002, intent.getIntExtra("EXTRA_FEED_TYPE", 0));
        FeedPublishActivity v = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
        // Send is clickable at once because the video counts as content.
        assertTrue(v.findViewById(R.id.titleBar_right_text).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.findViewById(R.id.titleBar_right_text).performClick();
        XListView list = (XListView) main.findViewById(R.id.list);
        // The wait lasts until the first photo key of the server's copy is recognised by
        // MediaUtil.isMicroVideo.
        StandIn.idleUntil(() -> first(list) != null && !first(list).isFake && MediaUtil.isMicroVideo(first(list).feed.getPhotoList().get(0)));
        String key = first(list).feed.getPhotoList().get(0);
        assertTrue(key, MediaUtil.isMicroVideo(key));
        // getOSSMicroVideo maps the key to a URL on the server. The download must equal the bytes
        // that were written.
        try (InputStream in = new URL(MediaUtil.getOSSMicroVideo(key)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Homework reply: opened as the study card does; the post carries the homework and shows in the next list. */
    @Test
    public void publishesAHomeworkReply() throws Exception {
        // The intent is built by hand with the extras the study card passes: type 30, a Homework
        // resource type and resource id 3011.
        Intent intent = new Intent(main, FeedPublishActivity.class).putExtra("type", 30)
                .putExtra("EXTRA_FEED_RESOURCETYPE", FeedType.Homework.getValue()).putExtra("EXTRA_FEED_RESOURCEID", 3011L).putExtra("studyDate", "2026-12-17");
        FeedPublishActivity reply = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.webView_publish_work)).setText("宝宝和爷爷说了 Hello");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reply.findViewById(R.id.titleBar_right_text).performClick();
        assertTrue(reply.isFinishing());
        XListView list = (XListView) main.findViewById(R.id.list);
        StandIn.idleUntil(() -> first(list) != null && !first(list).isFake && "宝宝和爷爷说了 Hello".equals(first(list).feed.getContent().getText()));
        FeedBean sent = first(list);
        // The post is reloaded from the server so the checks below test what was stored.
        list.refreshNoPull();
        StandIn.idleUntil(() -> first(list) != sent);
        assertEquals("宝宝和爷爷说了 Hello", first(list).feed.getContent().getText());
        assertEquals(FeedType.Homework, first(list).feed.getFeedType());
        // The feed type and the parent feed id 3011 show that the resource extras reached the
        // server.
        assertEquals(3011L, first(list).feed.getPFeedId());
    }

    /** Shared link: a class-circle share opens the publish page with the link's card; the post keeps the link and shows in the next list. */
    @Test
    public void publishesASharedLink() throws Exception {
        LinkText shared = new LinkText("宝宝睡前故事");
        shared.links = new ArrayList<>();
        Link link = new Link();
        // The single link covers the whole title, because its length equals the text's length.
        link.length = shared.text.length();
        link.link = "http://127.0.0.1/story.html";
        shared.links.add(link);
        // Posting EventClassCircleShare makes main start FeedPublishActivity, which is then built
        // from main's shadow.
        de.greenrobot.event.EventBus.getDefault().post(new EventClassCircleShare(shared));
        FeedPublishActivity share = Robolectric.buildActivity(FeedPublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("宝宝睡前故事", ((TextView) share.findViewById(R.id.tv_shared_title)).getText().toString());
        ((EditText) share.findViewById(R.id.webView_publish_work)).setText("推荐");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        share.findViewById(R.id.titleBar_right_text).performClick();
        XListView list = (XListView) main.findViewById(R.id.list);
        // The check uses startsWith because the server's text holds more than the typed word.
        StandIn.idleUntil(() -> first(list) != null && !first(list).isFake && first(list).feed.getContent().getText().startsWith("推荐"));
        FeedBean sent = first(list);
        list.refreshNoPull();
        StandIn.idleUntil(() -> first(list) != sent);
        // The stored text is the typed text, a space, ➣ and the shared title.
        assertEquals("推荐 ➣宝宝睡前故事", first(list).feed.getContent().getText());
        assertEquals("http://127.0.0.1/story.html", first(list).feed.getContent().getLinks().get(0).getLink());
        assertEquals(FeedType.SharedURL, first(list).feed.getFeedType());
    }
}
