package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.tile;
import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feeddetail.FeedDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GrowRecordTest {
    private StandInServer server;
    private GrowRecordActivity record;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        main.findViewById(R.id.ll_tab_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = (GridView) main.findViewById(R.id.ffgv_);
        StandIn.idleUntil(() -> tile(tiles, "成长记录") != null);
        tile(tiles, "成长记录").performClick();
        record = Robolectric.buildActivity(GrowRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (ListView) record.findViewById(R.id.list);
        StandIn.idleUntil(() -> list.getAdapter().getCount() > 2);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** F6: the family's own and collected feeds, newest first, with the family grid and invite. */
    @Test
    public void showsTheFamilysRecord() throws Exception {
        int h = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - h - list.getFooterViewsCount());
        assertEquals(9002, ((GrowRecordBean) list.getAdapter().getItem(h)).feedId);
        View row = list.getAdapter().getView(h, null, list);
        assertEquals("周末带小雨去公园放风筝，第一次自己把风筝放起来了。", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(9005, ((GrowRecordBean) list.getAdapter().getItem(h + 1)).feedId);
        assertEquals(View.VISIBLE, record.findViewById(R.id.grow_record_invite_family_ll).getVisibility());
        record.findViewById(R.id.grow_record_invite_family_ll).performClick();
        assertEquals("com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity", shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }
}
