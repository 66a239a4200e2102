/*
 * Robolectric tests for the growth record screen, its message list and feed detail, against a
 * local StandInServer. start() logs in, opens the class tab, waits for the 成长记录 tile in the tile
 * grid, and builds GrowRecordActivity from the intent the tile starts. It then waits until the
 * list's adapter, headers and footers included, holds more than two items. messages() opens
 * MineMessageActivity from the record's right title button and serves both the full and the
 * cleared state.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.tile;
import static com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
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

    /** The family's own and collected feeds, newest first, with the family grid and invite. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheFamilysRecord() throws Exception {
        // Data rows are counted and indexed from h, so headers and footers are never taken for
        // records.
        int h = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - h - list.getFooterViewsCount());
        assertEquals(9002, ((GrowRecordBean) list.getAdapter().getItem(h)).feedId);
        View row = list.getAdapter().getView(h, null, list);
        assertEquals("周末带小雨去公园放风筝，第一次自己把风筝放起来了。", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(9005, ((GrowRecordBean) list.getAdapter().getItem(h + 1)).feedId);
        // a long record shows its first six lines and the 全文 toggle, in a new row and in a recycled one
        ((GrowRecordBean) list.getAdapter().getItem(h)).feed.content.text = new String(new char[40]).replace("\0", "今天去公园放风筝了。");
        ((GrowRecordBean) list.getAdapter().getItem(h + 1)).feed.content.text = new String(new char[40]).replace("\0", "小雨学会了自己穿鞋。");
        // The row is built new first. It is then passed back as convertView for the second record,
        // which checks the recycled path.
        View longRow = list.getAdapter().getView(h, null, list);
        assertEquals(View.VISIBLE, longRow.findViewById(R.id.class_feed_fragment_content_expend).getVisibility());
        assertEquals(6, ((TextView) longRow.findViewById(R.id.content)).getMaxLines());
        assertEquals(View.VISIBLE, list.getAdapter().getView(h + 1, longRow, list).findViewById(R.id.class_feed_fragment_content_expend).getVisibility());
        assertEquals(2, ((GridView) record.findViewById(R.id.grow_record_family_members)).getChildCount()); // 妈妈 and 爸爸
        assertEquals(View.VISIBLE, record.findViewById(R.id.grow_record_invite_family_ll).getVisibility());
        record.findViewById(R.id.grow_record_invite_family_ll).performClick();
        // The invite area starts SelectRelationActivity.
        assertEquals("com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity", shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    private MineMessageActivity messages() throws Exception {
        record.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(record).getNextStartedActivity();
        assertEquals(MineMessageActivity.class.getName(), intent.getComponent().getClassName());
        MineMessageActivity m = Robolectric.buildActivity(MineMessageActivity.class, intent).setup().get();
        ListView l = (ListView) m.findViewById(R.id.xlv_mine_message);
        // The wait ends either on more than two adapter items or on a visible empty view, so a
        // list that was cleared does not block it.
        StandIn.idleUntil(() -> l.getAdapter().getCount() > 2 || m.findViewById(R.id.mine_message_empty_view_fl).getVisibility() == View.VISIBLE);
        return m;
    }

    /** Likes, comments and replies to my feeds, newest first; clearing empties them on the server too. */
    @Test
    public void myMessagesAndClear() throws Exception {
        MineMessageActivity m = messages();
        ListView l = (ListView) m.findViewById(R.id.xlv_mine_message);
        int h = l.getHeaderViewsCount();
        assertEquals(4, l.getAdapter().getCount() - h - l.getFooterViewsCount());
        View first = l.getAdapter().getView(h, null, l);
        assertEquals("王老师", ((TextView) first.findViewById(R.id.mine_message_item_nickname)).getText().toString());
        assertNotNull(withText(first.findViewById(R.id.mine_message_item_comment), "小雨唱得特别好听～"));
        m.findViewById(R.id.titleBar_right_text).performClick();
        StandIn.idleUntil(() -> m.findViewById(R.id.mine_message_empty_view_fl).getVisibility() == View.VISIBLE);
        // After clearing, only headers and footers are left in the adapter.
        assertEquals(h + l.getFooterViewsCount(), l.getAdapter().getCount());
        // Reopening the messages must show the empty view, which proves the clear reached the
        // server.
        MineMessageActivity again = messages();
        assertEquals(View.VISIBLE, again.findViewById(R.id.mine_message_empty_view_fl).getVisibility());
    }

    /** A message opens its feed's detail; unliking there shows on the next request; a deleted feed shows the server's message. */
    @Test
    public void feedDetail() throws Exception {
        MineMessageActivity m = messages();
        ListView l = (ListView) m.findViewById(R.id.xlv_mine_message);
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.mine_message_item_layout).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        // The first message's feed id, 9001, is passed to the detail screen.
        assertEquals(9001, intent.getLongExtra("feedId", 0));
        FeedDetailActivity d = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        ListView dl = (ListView) d.findViewById(R.id.list);
        StandIn.idleUntil(() -> dl.getAdapter().getCount() > dl.getHeaderViewsCount() + dl.getFooterViewsCount());
        // The back area must end above the list's top edge.
        assertTrue(d.findViewById(R.id.ll_back).getBottom() <= dl.getTop()); // the title bar on top
        View row = dl.getAdapter().getView(dl.getHeaderViewsCount(), null, dl);
        assertEquals("今天小一班的小朋友们学习了儿歌《小兔子乖乖》，大家唱得可开心了！", ((TextView) row.findViewById(R.id.class_feed_fragment_content)).getText().toString());
        assertNotNull(withText(row, "孩子回家也一直在唱，谢谢王老师！"));
        // The feed starts liked, so this click unlikes it. The wait below watches the bean's
        // isLiked field.
        row.findViewById(R.id.class_feed_fragment_like).performClick();
        StandIn.idleUntil(() -> !((FeedBean) dl.getAdapter().getItem(dl.getHeaderViewsCount())).feed.isLiked);
        // A second detail screen built from the same intent loads again from the server and must
        // show the unlike, with one like left.
        FeedDetailActivity d2 = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        ListView dl2 = (ListView) d2.findViewById(R.id.list);
        StandIn.idleUntil(() -> dl2.getAdapter().getCount() > dl2.getHeaderViewsCount() + dl2.getFooterViewsCount());
        assertFalse(((FeedBean) dl2.getAdapter().getItem(dl2.getHeaderViewsCount())).feed.isLiked);
        assertEquals(1, ((FeedBean) dl2.getAdapter().getItem(dl2.getHeaderViewsCount())).feed.getLikeListSize());
        // Feed id 1 is not known to the server, and the detail screen must show the server's
        // message as a toast.
        FeedDetailActivity gone = Robolectric.buildActivity(FeedDetailActivity.class, new Intent(m, FeedDetailActivity.class).putExtra("feedId", 1L)).setup().get();
        StandIn.idleUntil(() -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }
}
