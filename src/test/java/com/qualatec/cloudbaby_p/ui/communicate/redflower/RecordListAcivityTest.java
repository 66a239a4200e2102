/*
 * Tests the red-flower screens. RecordListAcivity shows a total, the child's name and a list whose
 * rows show a flower section or a week section. A week row's button opens WeekFlowerRankActivity,
 * whose page is then sent a javascript: call carrying the ranked names. A second test replaces the
 * RedfTypeReq reply through server.on and checks that select-all on SelectBabyStudentActivity
 * leaves one student out.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecordListAcivityTest {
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
    public void flowerRecordsThenWeekRank() throws Exception {
        RecordListAcivity a = Robolectric.buildActivity(RecordListAcivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordListAcivity.class)).setup().get();
        TextView total = a.findViewById(R.id.textview_desc);
        // The total reads 红花总数: 10朵 once the records are loaded.
        StandIn.idleUntil(() -> "红花总数: 10朵".equals(total.getText().toString()));
        assertEquals("红花总数: 10朵", total.getText().toString());
        assertEquals("张小雨", ((TextView) a.findViewById(R.id.textview_name)).getText().toString());
        ListView lv = a.findViewById(R.id.list_view_red_flower);
        View rank = null;
        StringBuilder shown = new StringBuilder();
        // Only data positions between the headers and footers are scanned. Each row uses one
        // layout whose flower and week sections are shown or hidden by visibility.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Only rows whose flower section is visible add their text, one line each.
            if (row.findViewById(R.id.layout_item_flower).getVisibility() == View.VISIBLE) {
                shown.append(((TextView) row.findViewById(R.id.textview_flower)).getText()).append('\n');
            }
            // The first row with both its week section and its button visible supplies the button
            // that opens the rank.
            if (rank == null && row.findViewById(R.id.layout_item_week).getVisibility() == View.VISIBLE
                    && row.findViewById(R.id.button_week_list).getVisibility() == View.VISIBLE) {
                rank = row.findViewById(R.id.button_week_list);
            }
        }
        // The spacing in "1朵    主动帮助小朋友收拾玩具" must match the row text exactly.
        assertTrue(shown.toString(), shown.toString().contains("1朵    主动帮助小朋友收拾玩具"));
        assertNotNull(rank);
        rank.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeekFlowerRankActivity.class.getName(), next.getComponent().getClassName());
        WeekFlowerRankActivity w = Robolectric.buildActivity(WeekFlowerRankActivity.class, next).setup().get();
        WebView web = w.findViewById(R.id.webView);
        // onPageFinished is called by hand on the recorded WebViewClient with the URL extra, which
        // triggers the step that sends the rank data to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, next.getStringExtra("URL"));
        // The data arrives as a loadUrl call with the javascript: scheme, so the last loaded URL
        // changes when it is sent.
        StandIn.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(web).getLastLoadedUrl();
        // The call must target loaderFood and include both students' names.
        assertTrue(js, js.startsWith("javascript:loaderFood(") && js.contains("张小雨") && js.contains("陈乐乐"));
    }

    /** Select-all on the pick list leaves out a student who already has the quota's flowers, as a tap on that row does; pressed again, it clears the rest. */
    @Test
    public void selectAllLeavesOutAStudentAtTheQuota() throws Exception {
        // The reply lists student 5001 with 3 and student 5002 with 1, with a 3 for the whole
        // response. Per the test's own description, 5001 is already at the quota.
        server.on("RedfTypeReq", c -> new RedfTypeRsp(Arrays.asList(new RedfUserInfo(5001, "张小雨", 3), new RedfUserInfo(5002, "陈乐乐", 1)), 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBabyStudentActivity.class)
                .putExtra("classId", 1L).putExtra("typeId", 1L).putExtra("version", 1L);
        SelectBabyStudentActivity a = Robolectric.buildActivity(SelectBabyStudentActivity.class, intent).setup().get();
        AdapterView<?> list = a.findViewById(R.id.list_selectbaby);
        // Waits for the list to load before select-all is pressed.
        StandIn.idleUntil(() -> list.getCount() > 0);
        TextView count = a.findViewById(R.id.select_count);
        a.findViewById(R.id.button_select_all).performClick();
        // Select-all picks only 5002, giving (已选1人); pressing it again clears the choice, giving
        // (已选0人).
        assertEquals("(已选1人)", count.getText().toString());
        a.findViewById(R.id.button_select_all).performClick();
        assertEquals("(已选0人)", count.getText().toString());
    }
}
