package com.qualatec.cloudbaby_p.ui.parental.home;

import static com.qualatec.cloudbaby_p.ui.parental.Views.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateReq;
import com.qualatec.ybb.thrift.family.parentschool.UpdateVideoStateRsp;
import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowToast;
import com.qualatec.cloudbaby_p.ui.parental.courseplans.CoursePlansActivity;
import com.qualatec.cloudbaby_p.ui.parental.courses.VideoCoursesActivity;
import com.qualatec.cloudbaby_p.ui.parental.news.classifydetail.NewsClassifyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Paid;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ParentalHomeFragmentTest {
    private StandInServer server;
    private FragmentActivity a;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ParentalHomeFragment()).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        StandIn.idleUntil(() -> a.findViewById(R.id.header_parental_news_recommend) != null && a.findViewById(R.id.v_video_snapshot) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** P1: the news tab shows the recommended categories and the first page of recommended groups; a category opens its list. */
    @Test
    public void newsTabShowsCategoriesAndGroups() throws Exception {
        GridView grid = (GridView) a.findViewById(R.id.header_parental_news_recommend);
        ListView news = (ListView) a.findViewById(R.id.frag_parental_news_xlv);
        StandIn.idleUntil(() -> grid.getAdapter().getCount() > 0 && inner(news).getCount() > 0);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(2, inner(news).getCount());
        View row = inner(news).getView(0, null, news);
        assertEquals("营养健康", ((TextView) row.findViewById(R.id.item_news_fragment_title)).getText().toString());
        grid.getAdapter().getView(1, null, grid).performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsClassifyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getLongExtra(NewsClassifyDetailActivity.CATEGORY_ID, 0));
        assertEquals("习惯养成", i.getStringExtra(NewsClassifyDetailActivity.CATEGORY_NAME));
    }

    /** P6: the course tab: no term, so the activation message instead of a plan; recommended lessons; courses and plans open. */
    @Test
    public void courseTabShowsRecommendsAndOpensCourses() throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_recommands);
        TextView none = (TextView) a.findViewById(R.id.tv_noneplan);
        StandIn.idleUntil(() -> inner(list).getCount() > 0 && none.length() > 0);
        assertEquals("激活课程卡后即可观看全部课程，获得专属课程计划", none.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.v_video_snapshot).getVisibility());
        assertEquals(4, inner(list).getCount());
        a.findViewById(R.id.tv_course).performClick();
        assertEquals(VideoCoursesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_genre_more).performClick();
        assertEquals(CoursePlansActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** P8: with a term (given by the test), the plan's next lesson plays when free; a VIP lesson of a term not held is refused. */
    @Test
    public void planPlaysFreeAndRefusesVipWithoutItsTerm() throws Exception {
        Paid.term(5001, 2);
        EventBus.getDefault().post(new EventCardBand());
        View plan = a.findViewById(R.id.v_video_snapshot);
        TextView name = (TextView) plan.findViewById(R.id.tv_lesson_name);
        StandIn.idleUntil(() -> plan.getVisibility() == View.VISIBLE);
        assertEquals("入园前家长要做的准备", name.getText().toString());
        plan.findViewById(R.id.iv_play).performClick();
        assertEquals(ActivityVideoPlayer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        boolean[] done = new boolean[1];
        RequestUtil.sendRequest(new UpdateVideoStateReq(401), new SimpleResponseAdapter<UpdateVideoStateRsp>() {
            @Override
            public void onResponse(ThriftRequest<UpdateVideoStateRsp> request, UpdateVideoStateRsp response) {
                done[0] = true;
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                throw new AssertionError(msg);
            }
        }, null);
        StandIn.idleUntil(() -> done[0]);
        EventBus.getDefault().post(new EventCardBand());
        StandIn.idleUntil(() -> name.getText().toString().equals("化解分离焦虑"));
        plan.findViewById(R.id.iv_play).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无权限观看该视频", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
