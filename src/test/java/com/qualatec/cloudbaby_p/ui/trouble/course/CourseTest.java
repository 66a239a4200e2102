/*
 * Robolectric tests for the course screens, run against the server from StudyTimelineTest.up. They
 * cover a unit's detail with its video resource, the learned-units and all-courses lists of
 * ActivityCourseList, and the handbook list and detail. Each test builds an activity and waits
 * with StandIn.idleUntil for server data to reach its views. It then clicks through and inspects
 * the next started Intent via next. The handbook test checks that closing a detail raises the
 * server's UNIT_HANDBOOK count for today by exactly one and greys the viewed row.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardCourse;
import com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide.ActivityKidsGuideDetail;
import com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide.ActivityKidsGuideList;
import com.qualatec.cloudbaby_p.ui.trouble.course.learned.ActivityCourseList;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StandInServer;
import backend.StudyHandlers;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StudyTimelineTest.up();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Pops the next started activity Intent from the application shadow. Each call consumes one
     * Intent, and it returns null when none is queued.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Finds the fragment by tag and returns the adapter of its ListView with the given id; the
     * fragment's view must already exist.
     */
    static ListAdapter list(ActivityCourseList a, String tag, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return ((ListView) f.getView().findViewById(id)).getAdapter();
    }

    @Test
    public void unitDetailShowsResourceAndPlays() throws Exception {
        Intent in = new Intent().putExtra("unitId", 3012L).putExtra("unitname", "Colors 颜色").putExtra("coursename", "快乐英语");
        ActivityUnitDetail a = Robolectric.buildActivity(ActivityUnitDetail.class, in).setup().get();
        TextView course = (TextView) a.findViewById(R.id.tv_course_title);
        StandIn.idleUntil(() -> course.getText().length() > 0);
        assertEquals("快乐英语", course.getText().toString());
        ViewCardCourse res = (ViewCardCourse) StudyTimelineTest.find(a.findViewById(R.id.ll_content), ViewCardCourse.class, 0);
        View row = res.getAdapter().getView(0, null, res);
        assertEquals("Colors 颜色 课堂视频", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Before download the play button reads online playback and starts VideoPlayerActivity.
        // Once the download finishes, the same button starts ActivityVideoPlayer instead.
        assertEquals("在线播放", ((TextView) row.findViewById(R.id.tv_play)).getText().toString());
        row.findViewById(R.id.tv_play).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("VideoPlayerActivity"));
        assertNotNull(StudyTimelineTest.find(a.findViewById(R.id.ll_content), View.class, R.id.show_all_content));
        // The download executor is started before the ll_state click, so the queued download runs
        // while idleUntil waits for STATE_FINISH.
        DownloadManger.startExecutor();
        row.findViewById(R.id.tv_down).findViewById(R.id.ll_state).performClick();
        // The download record's id is the unit id encoded with TASK_UNITRES, and the finished
        // download is looked up under that id.
        String id = TDL_ID_Util.encodeId("3012", TDLType.TASK_UNITRES);
        StandIn.idleUntil(() -> DBDownloadUtil.queryItemForId(id) != null && DBDownloadUtil.queryItemForId(id).getState() == DownloadItem.STATE_FINISH);
        row.findViewById(R.id.tv_play).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("ActivityVideoPlayer"));
        // Unit id 99 is not on the server, so the dialog must show the failure text with the error
        // code and the unit-missing message.
        Robolectric.buildActivity(ActivityUnitDetail.class, new Intent().putExtra("unitId", 99L)).setup();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().matches("数据获取失败，错误码：.*,单元不存在"));
    }

    @Test
    public void learnedUnitsFilterByCourseAndOpenCourseDetail() throws Exception {
        ActivityCourseList a = Robolectric.buildActivity(ActivityCourseList.class, new Intent()).setup().get();
        // Waits until both list fragments have more than three rows, so the filtering below can
        // shrink the learned list.
        StandIn.idleUntil(() -> list(a, "learnedUnit", R.id.lv_learned).getCount() > 3 && list(a, "allCourse", R.id.lv_all_course).getCount() > 3);
        ListAdapter learned = list(a, "learnedUnit", R.id.lv_learned);
        int all = learned.getCount();
        a.findViewById(R.id.tv_right).performClick();
        View c = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) (c instanceof ListView ? c : StudyTimelineTest.find(c, ListView.class, 0));
        // Item 1 of the popup menu filters the learned list to one course. The count must fall
        // below all, and the subtitle shows that course.
        menu.performItemClick(null, 1, 1);
        StandIn.idleUntil(() -> learned.getCount() < all);
        assertEquals("快乐英语", ((TextView) a.findViewById(R.id.tv_sub_title)).getText().toString());
        // Row 1 of the filtered list must open a unit whose course name matches the filter.
        learned.getView(1, null, (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("learnedUnit").getView().findViewById(R.id.lv_learned)).performClick();
        assertEquals("快乐英语", ((FamilyUnit) next().getSerializableExtra("unit")).getUnitInfo().getCourseName());
        ListView courses = (ListView) a.getSupportFragmentManager().findFragmentByTag("allCourse").getView().findViewById(R.id.lv_all_course);
        // Position getHeaderViewsCount() is the first real course row after any list headers; its
        // Intent carries courseId 301.
        courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
        Intent in = next();
        assertEquals(301L, in.getLongExtra("courseId", 0));
        ActivityCourseDetails d = Robolectric.buildActivity(ActivityCourseDetails.class, in).setup().get();
        TextView title = (TextView) d.findViewById(R.id.tv_course_name);
        StandIn.idleUntil(() -> title.getText().length() > 0);
        assertEquals("快乐英语", title.getText().toString());
        // The course detail grid must show five entries for this course.
        assertEquals(5, ((GridView) d.findViewById(R.id.gv_courses)).getAdapter().getCount());
    }

    @Test
    public void handbooksListOpenDetailMarkViewedAndReport() throws Exception {
        ActivityKidsGuideList a = Robolectric.buildActivity(ActivityKidsGuideList.class, new Intent()).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_guides);
        StandIn.idleUntil(() -> lv.getAdapter().getCount() > 3);
        // Row 1 is used, and its title is kept to compare with the detail screen.
        View row = lv.getAdapter().getView(1, null, lv);
        String title = ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString();
        row.performClick();
        Intent in = next();
        ActivityKidsGuideDetail d = Robolectric.buildActivity(ActivityKidsGuideDetail.class, in).setup().get();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup content = (ViewGroup) d.findViewById(R.id.ll_content);
        StandIn.idleUntil(() -> content.getChildCount() >= 4);
        // The fourth child from the end of ll_content must carry the goal subtitle; waiting for at
        // least four children keeps that index from going negative.
        assertEquals("活动目标", ((TextView) content.getChildAt(content.getChildCount() - 4).findViewById(R.id.tv_subtitle)).getText().toString());
        long userId = AccountManager.getInstance().getUserId();
        String today = LocalDate.now().toString();
        long before = StudyHandlers.record(server, userId, today, ModuleType.UNIT_HANDBOOK.getValue());
        // A second detail is built from the same Intent and destroyed at once; the count below is
        // expected to rise against today's date after this.
        Robolectric.buildActivity(ActivityKidsGuideDetail.class, in).setup().destroy();
        StandIn.idleUntil(() -> StudyHandlers.record(server, userId, today, ModuleType.UNIT_HANDBOOK.getValue()) > before && DBBehaviorReportUtil.getInstance().getAllEventScore().isEmpty());
        assertEquals(before + 1, StudyHandlers.record(server, userId, today, ModuleType.UNIT_HANDBOOK.getValue()));
        // Once viewed, row 1 must render its title in Color.GRAY.
        assertEquals(Color.GRAY, ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_type_name)).getCurrentTextColor());
    }
}
