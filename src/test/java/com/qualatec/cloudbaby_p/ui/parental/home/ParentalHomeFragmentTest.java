/*
 * Robolectric tests of the parental home fragment, hosted in a plain FragmentActivity. setUp
 * starts the server, logs in, adds the fragment, runs the transaction at once and waits until both
 * the news header grid and the course plan snapshot are present. The news test covers categories,
 * the go-to-top button, a refresh and opening a category. The course test covers the no-term
 * message, recommended lessons and their paging, and the cached first page. The plan test gives a
 * term through Paid, plays and downloads the plan's free lesson, lets its reports move the plan
 * on, and then sees a VIP lesson refused.
 */
package com.qualatec.cloudbaby_p.ui.parental.home;

import static com.qualatec.cloudbaby_p.ui.parental.Views.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.data.db.DBCoursePlayUtil;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DBPlayCountUtil;
import com.qualatec.cloudbaby_p.ui.happiness.read.ReadBookTest;
import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowToast;
import com.qualatec.cloudbaby_p.ui.parental.courseplans.CoursePlansActivity;
import com.qualatec.cloudbaby_p.ui.parental.courses.VideoCoursesActivity;
import com.qualatec.cloudbaby_p.ui.parental.home.video.ParentalVideoFragment;
import com.qualatec.cloudbaby_p.ui.parental.news.allclassify.NewsAllClassifyActivity;
import com.qualatec.cloudbaby_p.ui.parental.news.classifydetail.NewsClassifyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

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
        // Running the pending transaction now puts the fragment's views in place before the wait
        // below starts looking for them.
        a.getSupportFragmentManager().executePendingTransactions();
        StandIn.idleUntil(() -> a.findViewById(R.id.header_parental_news_recommend) != null && a.findViewById(R.id.v_video_snapshot) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The news tab shows every recommended category, 全部分类 and the first page of recommended groups; a category and 全部分类 open their lists. */
    @Test
    public void newsTabShowsCategoriesAndGroups() throws Exception {
        GridView grid = (GridView) a.findViewById(R.id.header_parental_news_recommend);
        ListView news = (ListView) a.findViewById(R.id.frag_parental_news_xlv);
        // The category grid and the news list fill from separate replies, so the wait covers both.
        StandIn.idleUntil(() -> grid.getAdapter().getCount() > 0 && inner(news).getCount() > 0);
        assertEquals(4, grid.getAdapter().getCount());
        // The grid has as many child views as adapter items, so all four categories are laid out.
        assertEquals(4, grid.getChildCount());
        View all = a.findViewById(R.id.header_parental_news_all_classify);
        // A positive height shows that the "全部分类" entry is laid out, not just present.
        assertTrue(all.getHeight() > 0);
        all.performClick();
        assertEquals(NewsAllClassifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, inner(news).getCount());
        View row = inner(news).getView(0, null, news);
        assertEquals("营养健康", ((TextView) row.findViewById(R.id.item_news_fragment_title)).getText().toString());
        // Selecting row 3 scrolls the list down, which brings up the go-to-top button; the wait
        // needs it shown and measured before its bounds are checked.
        news.setSelection(3);
        View top = a.findViewById(R.id.iv_gotop);
        StandIn.idleUntil(() -> top.isShown() && top.getWidth() > 0);
        // The button's bottom does not pass the list's bottom, so it sits inside the list's area.
        assertTrue(top.getWidth() > 0 && top.getBottom() <= news.getBottom());
        top.performClick();
        // The grid's parent is the list's header, and after the click it must be back in the list
        // with a top of 0 or more, meaning the list is scrolled to its start.
        View header = (View) grid.getParent();
        StandIn.idleUntil(() -> header.getParent() == news && header.getTop() >= 0);
        assertTrue(header.getParent() == news && header.getTop() >= 0);
        ((XListView) news).autoRefresh(); // a pull to refresh: no ad banner, as the 306 ad switch is off
        // After the refresh the header's banner_ad container holds no child views.
        assertEquals(0, ((ViewGroup) header.findViewById(R.id.banner_ad)).getChildCount());
        // Grid position 1 opens its category, whose intent carries id 12 and the name "习惯养成".
        grid.getAdapter().getView(1, null, grid).performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsClassifyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getLongExtra(NewsClassifyDetailActivity.CATEGORY_ID, 0));
        assertEquals("习惯养成", i.getStringExtra(NewsClassifyDetailActivity.CATEGORY_NAME));
    }

    /** The course tab: no term, so the activation message instead of a plan; recommended lessons; courses and plans open. */
    @Test
    public void courseTabShowsRecommendsAndOpensCourses() throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_recommands);
        TextView none = (TextView) a.findViewById(R.id.tv_noneplan);
        // Both the recommended lessons and the no-plan message come from replies, so the wait
        // covers both.
        StandIn.idleUntil(() -> inner(list).getCount() > 0 && none.length() > 0);
        assertEquals("激活课程卡后即可观看全部课程，获得专属课程计划", none.getText().toString());
        // Without a term the plan snapshot is gone, and the message above takes its place.
        assertEquals(View.GONE, a.findViewById(R.id.v_video_snapshot).getVisibility());
        assertEquals(4, inner(list).getCount());
        ((View) ReflectionHelpers.getField(list, "footer")).performClick(); // 查看更多: the next page
        // The footer click loads the next page, taking the list from 4 rows to 7.
        StandIn.idleUntil(() -> inner(list).getCount() == 7);
        assertEquals(7, inner(list).getCount());
        FragmentActivity b = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        b.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ParentalVideoFragment()).commit();
        b.getSupportFragmentManager().executePendingTransactions();
        ListView cached = (ListView) b.findViewById(R.id.lv_recommands); // from the cache, before the network answers
        // The list is read right after the transaction runs, with no wait, so its 4 rows come from
        // what the first load cached, which was the first page and not all 7.
        assertEquals(4, inner(cached).getCount());
        assertEquals(inner(list).getItem(0), inner(cached).getItem(0));
        a.findViewById(R.id.tv_course).performClick();
        assertEquals(VideoCoursesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_genre_more).performClick();
        assertEquals(CoursePlansActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** With a term (given by the test), the plan's next lesson plays when free, its reports move the plan on; a VIP lesson of a term not held is refused. */
    @Test
    public void planPlaysFreeAndRefusesVipWithoutItsTerm() throws Exception {
        // Posting EventCardBand after the term is given makes the fragment reload and show the
        // plan, as the wait below checks.
        Paid.term(5001, 2);
        EventBus.getDefault().post(new EventCardBand());
        View plan = a.findViewById(R.id.v_video_snapshot);
        TextView name = (TextView) plan.findViewById(R.id.tv_lesson_name);
        StandIn.idleUntil(() -> plan.getVisibility() == View.VISIBLE && name.length() > 0);
        assertEquals("入园前家长要做的准备", name.getText().toString());
        plan.findViewById(R.id.iv_play).performClick();
        ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // The player is built from the intent started by the plan's play click.
        ActivityController<ActivityVideoPlayer> p = Robolectric.buildActivity(ActivityVideoPlayer.class, shadowOf(a).getNextStartedActivity()).setup();
        ShadowVideoView v = shadowOf((VideoView) p.get().findViewById(R.id.mvv_));
        // The player's video URI answers HTTP 200, so the file it names is served.
        assertEquals(200, ((HttpURLConnection) new URL(v.getVideoURIString()).openConnection()).getResponseCode());
        MediaPlayer mp = new MediaPlayer();
        // Robolectric will report any source as 60 000 ms long with no preparation delay, so
        // prepare returns at once.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        mp.setDataSource(v.getVideoURIString());
        mp.prepare();
        // Passing the prepared player to the video view's listener does what a real VideoView
        // would do once the media loads.
        v.getOnPreparedListener().onPrepared(mp);
        ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(p.get(), "controller"), "ivDownload")).performClick(); // it downloads too
        Thread.sleep(10_000); // a lesson counts as watched after 10 s
        // The completion call ends playback, and the player screen must finish as a result.
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(p.get().isFinishing());
        // Pausing, stopping and destroying the player ends its lifecycle; the wait then holds
        // until both local report tables are empty, that is, the reports have been sent.
        p.pause().stop().destroy();
        StandIn.idleUntil(() -> DBCoursePlayUtil.getInstance().getAllCoursePlayState().isEmpty() && DBPlayCountUtil.getInstance().getAllPlayCountReport().isEmpty());
        // A second EventCardBand reloads the plan, which must now have moved on to "化解分离焦虑".
        EventBus.getDefault().post(new EventCardBand());
        StandIn.idleUntil(() -> name.getText().toString().equals("化解分离焦虑"));
        // The download started from the player must reach the finished state in the local
        // database.
        StandIn.idleUntil(() -> DBDownloadUtil.queryItemForId("401").getState() == DownloadItem.STATE_FINISH);
        assertEquals(DownloadItem.STATE_FINISH, DBDownloadUtil.queryItemForId("401").getState());
        // Clearing toasts makes the wait below end only on the toast raised by this play click.
        ShadowToast.reset();
        plan.findViewById(R.id.iv_play).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无权限观看该视频", ShadowToast.getTextOfLatestToast());
        // The refused lesson starts no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
