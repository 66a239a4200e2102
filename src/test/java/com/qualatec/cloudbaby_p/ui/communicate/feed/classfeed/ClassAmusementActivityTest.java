/*
 * Checks two routes into class activities under Robolectric, against a StandInServer started and
 * logged in before each test. One route goes from the activity list to AmusementDetailActivity.
 * The other goes from a link resolved by SchameInterpreter to ClassAmusementDetailActivity. Each
 * test builds the next screen itself from the recorded intent, then waits until the detail list
 * has data rows before checking them.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.communicate.amusementdetail.AmusementDetailActivity;
import com.qualatec.iyaya.tools.schameInterpreter.SchameInterpreter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClassAmusementActivityTest {
    /**
     * Replaced before every test and stopped after it, so each test starts from the server's
     * initial data.
     */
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

    @Test
    public void listThenDetailWithItsFeeds() throws Exception {
        ClassAmusementActivity a = Robolectric.buildActivity(ClassAmusementActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassAmusementActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.lv_amusement);
        StandIn.idleUntil(() -> lv.getAdapter().getCount() > 0);
        // The list has no header or footer counts subtracted, so all three adapter items are data
        // rows.
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("亲子阅读打卡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12人参与", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

        // Item position 0 is used as is, since this list's first item is the first activity.
        lv.performItemClick(row, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AmusementDetailActivity d = Robolectric.buildActivity(AmusementDetailActivity.class, next).setup().get();
        ListView feeds = d.findViewById(R.id.amusement_detail_list);
        // The data row count leaves out header and footer views, so the page's header view does
        // not satisfy the wait.
        StandIn.idleUntil(() -> feeds.getAdapter().getCount() - feeds.getHeaderViewsCount() - feeds.getFooterViewsCount() > 0);
        assertEquals(2, feeds.getAdapter().getCount() - feeds.getHeaderViewsCount() - feeds.getFooterViewsCount());
        // The topic and description are read from the activity's views outside the list rows.
        assertEquals("亲子阅读打卡", ((TextView) d.findViewById(R.id.class_amusement_topic)).getText().toString());
        assertEquals("每天和宝宝一起读一本绘本，拍照分享到班级活动吧！", ((TextView) d.findViewById(R.id.class_amusement_des)).getText().toString());
    }

    /** An activity link opens the older detail screen, whose rows (FeedAdapter) list that activity's feeds. */
    @Test
    public void activityLinkListsItsFeeds() throws Exception {
        // A bare Activity is enough to host the interpreter; its started intent is then read from
        // this host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link names activity 301 through the amusementid query parameter.
        new SchameInterpreter(host).schameClick("yxy://showactivity?amusementid=301");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassAmusementDetailActivity.class.getName(), next.getComponent().getClassName());
        ClassAmusementDetailActivity d = Robolectric.buildActivity(ClassAmusementDetailActivity.class, next).setup().get();
        ListView feeds = d.findViewById(R.id.amusement_detail_list);
        StandIn.idleUntil(() -> feeds.getAdapter().getCount() - feeds.getHeaderViewsCount() - feeds.getFooterViewsCount() > 0);
        // The first data row sits right after the headers.
        View row = feeds.getAdapter().getView(feeds.getHeaderViewsCount(), null, feeds);
        assertEquals("【亲子活动】春游活动的照片来啦，感谢各位家长的配合。", ((TextView) row.findViewById(R.id.class_feed_fragment_content)).getText().toString());
    }
}
