/*
 * Robolectric tests of the video course list, the lesson detail screen and the course plan, each
 * run against a StandInServer started and logged into before the test and stopped after it. The
 * detail helper builds EduVideoDetailActivity from an intent and waits until either the lesson
 * name is filled or a toast appears, so the same helper serves a found lesson and a missing one.
 * coursesByCategory plays free lessons, opens a VIP category and a lesson, then grows the server's
 * lesson list through reflection so that a second course screen has to page. The other two tests
 * open a detail by id, by scanned code and by an unknown id, and open a detail from a plan row.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses;

import static com.qualatec.cloudbaby_p.ui.parental.Views.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.parental.courseplans.CoursePlansActivity;
import com.qualatec.cloudbaby_p.ui.parental.eduvideodetail.EduVideoDetailActivity;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.ParentalHandlers;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCoursesTest {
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

    private EduVideoDetailActivity detail(Intent i) throws Exception {
        EduVideoDetailActivity d = Robolectric.buildActivity(EduVideoDetailActivity.class, i).setup().get();
        TextView name = (TextView) d.findViewById(R.id.tv_lesson_name);
        // Waiting on either condition lets an unknown id, which only raises an error toast and
        // never sets a name, still return.
        StandIn.idleUntil(() -> name.length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return d;
    }

    /** Free lessons play; a term's categories list their lessons on opening, a lesson opens its detail. */
    @Test
    public void coursesByCategory() throws Exception {
        VideoCoursesActivity a = Robolectric.buildActivity(VideoCoursesActivity.class).setup().get();
        // The check that the list view exists comes before its adapter is read, and the wait then
        // lasts until at least one free lesson has loaded.
        StandIn.idleUntil(() -> a.findViewById(R.id.lv_freeread) != null && inner((ListView) a.findViewById(R.id.lv_freeread)).getCount() > 0);
        ListView free = (ListView) a.findViewById(R.id.lv_freeread);
        assertEquals(3, inner(free).getCount());
        // getView builds a fresh row for position 0 from the inner adapter, and clicking its play
        // icon starts the player with that lesson, whose URL is checked as "401".
        inner(free).getView(0, null, free).findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("401", ((PVideo) play.getSerializableExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO)).getUrl());
        // the user paused this lesson's download: play still streams it, as no whole file is there
        DownloadItem paused = DownloadItemFactory.createDLFromDecorate(new VideoDecorate((Video) inner(free).getItem(0)));
        paused.setState(DownloadItem.STATE_PAUSE);
        paused.setPath("/sdcard/none/401.mp4");
        // The paused record is stored before the second click, which must still start the player
        // with the same URL "401".
        DBDownloadUtil.createOrUpdate(paused);
        inner(free).getView(0, null, free).findViewById(R.id.iv_play).performClick();
        assertEquals("401", ((PVideo) shadowOf(a).getNextStartedActivity().getSerializableExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO)).getUrl());
        ExpandableListView vip = (ExpandableListView) a.findViewById(R.id.lv_course);
        ExpandableListAdapter ea = vip.getExpandableListAdapter();
        assertEquals(2, ea.getGroupCount());
        // Flat position 0 is the first group, and its lessons load after it opens, so the wait
        // below watches that group's child count.
        vip.performItemClick(null, 0, 0);
        StandIn.idleUntil(() -> ea.getChildrenCount(0) > 0);
        assertEquals(2, ea.getChildrenCount(0));
        // Child 1 of group 0 is the second lesson of the first category, and its detail intent
        // carries id 402.
        ea.getChildView(0, 1, true, null, vip).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EduVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(402, open.getLongExtra(EduVideoDetailActivity.PARM_LONG_ID, 0));
        // Reads the "videos" list held by ParentalHandlers' static "st" through reflection; the
        // second course screen below loads the lessons added here.
        List<Object> lessons = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ParentalHandlers.class, "st"), "videos");
        // The loop walks a copy because it adds to lessons itself, and iterating the live
        // ArrayList while adding would throw ConcurrentModificationException.
        for (Object v : new ArrayList<>(lessons)) {
            for (int k = 0; k < 7 && !(boolean) ReflectionHelpers.getField(v, "vip"); k++) lessons.add(v); // 24 free lessons: a page of 20 and more
        }
        VideoCoursesActivity b = Robolectric.buildActivity(VideoCoursesActivity.class).setup().get();
        StandIn.idleUntil(() -> b.findViewById(R.id.lv_freeread) != null && inner((ListView) b.findViewById(R.id.lv_freeread)).getCount() > 0);
        ListView page = (ListView) b.findViewById(R.id.lv_freeread);
        // Only 20 of the 24 free lessons are in the inner adapter at first, and the page's single
        // footer is counted apart from them.
        assertEquals(20, inner(page).getCount());
        assertEquals(1, page.getFooterViewsCount());
        // The footer is the outer adapter's last position (count - 1), so getView there yields it;
        // clicking it loads the next page, taking the list from 20 rows to 24.
        page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page).performClick();
        StandIn.idleUntil(() -> inner(page).getCount() > 20);
        assertEquals(24, inner(page).getCount());
    }

    /** A lesson's detail by id (its head above the descriptions and recommended lessons) and by a scanned code. */
    @Test
    public void videoDetail() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EduVideoDetailActivity.class).putExtra(EduVideoDetailActivity.PARM_LONG_ID, 401L);
        EduVideoDetailActivity d = detail(i);
        assertEquals("入园前家长要做的准备", ((TextView) d.findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals("阅读量:560", ((TextView) d.findViewById(R.id.tv_read_count)).getText().toString());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_descs)).getChildCount());
        // Comparing the tops shows the lesson's head is laid out above its descriptions.
        assertTrue(d.findViewById(R.id.tv_lesson_name).getTop() < d.findViewById(R.id.ll_descs).getTop());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_recommend)).getChildCount());
        StringBuilder hex = new StringBuilder();
        for (byte b : "code=PK406&type=1".getBytes()) {
            hex.append(String.format("%02X", b));
        }
        d = detail(new Intent(Intent.ACTION_VIEW, Uri.parse("yxy://video?" + hex)));
        assertEquals("学会轮流和分享", ((TextView) d.findViewById(R.id.tv_lesson_name)).getText().toString());
        // The same intent, now with id 999, yields no lesson, so the detail screen shows the data
        // error toast checked below.
        detail(i.putExtra(EduVideoDetailActivity.PARM_LONG_ID, 999L));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_datefaild), ShadowToast.getTextOfLatestToast());
    }

    /** The course plan lists every lesson; a row opens its detail. */
    @Test
    public void coursePlans() throws Exception {
        CoursePlansActivity a = Robolectric.buildActivity(CoursePlansActivity.class).setup().get();
        ListView l = (ListView) a.findViewById(R.id.education_plans_lv);
        StandIn.idleUntil(() -> inner(l).getCount() > 0);
        assertEquals(7, inner(l).getCount());
        // Position 4 is the fifth row of the plan, and its detail intent carries id 405.
        inner(l).getView(4, null, l).performClick();
        assertEquals(405, shadowOf(a).getNextStartedActivity().getLongExtra(EduVideoDetailActivity.PARM_LONG_ID, 0));
    }
}
