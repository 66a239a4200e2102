package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommunicateHomeTest {
    private StandInServer server;
    private ActivityMainTab main;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        main.findViewById(R.id.ll_tab_connect).performClick();
        StandIn.idleUntil(() -> (list = (ListView) main.findViewById(R.id.list)) != null && feeds() >= 5);
    }

    @After
    public void stop() {
        server.stop();
    }

    private int feeds() {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommonFeedBean) n++;
        }
        return n;
    }

    private String text(int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    /** F1: the class's feeds, newest first, with business feeds merged in by time. */
    @Test
    public void showsTheClassFeed() throws Exception {
        int h = list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getItem(h) instanceof BusinessFeedBean);
        assertEquals("六一儿童节亲子游园会开始报名啦，点击查看详情。", text(h, R.id.class_feed_fragment_content));
        assertEquals(9001, ((CommonFeedBean) list.getAdapter().getItem(h + 1)).getFeedBean().feedId);
        assertEquals("今天小一班的小朋友们学习了儿歌《小兔子乖乖》，大家唱得可开心了！", text(h + 1, R.id.class_feed_fragment_content));
        assertEquals("王老师", text(h + 1, R.id.class_feed_fragment_name));
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
    }
}
