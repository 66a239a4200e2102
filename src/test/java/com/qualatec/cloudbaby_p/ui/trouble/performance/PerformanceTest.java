/*
 * Robolectric test of PerformanceActivity against a StandInServer that is started before the test
 * and stopped after it. The test checks this month's flower total and the family name in the
 * header, then checks that the list starts with ten day rows and that clicking its last row adds
 * more rows.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StudyTimelineTest.up();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void performanceShowsDaysAndMonthFlowersAndLoadsMore() throws Exception {
        PerformanceActivity a = Robolectric.buildActivity(PerformanceActivity.class, new Intent()).setup().get();
        TextView total = (TextView) a.findViewById(R.id.tv_red_flower);
        // The total is filled in after the server answers, so the test waits until the TextView
        // has any text; asserting straight after setup would see it empty.
        StandIn.idleUntil(() -> total.getText().length() > 0);
        // The text must hold at least one digit between the fixed label and unit, for example
        // "本月小红花：12 朵"; an empty count fails the match.
        assertTrue(total.getText().toString().matches("本月小红花：\\d+ 朵"));
        assertEquals(AccountManager.getInstance().getCurrentUser().getFamilyName(), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the day adapter is
        // unwrapped to count only day rows and not header or footer views.
        PerformanceAdapter days = (PerformanceAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(10, days.getCount());
        // The last position of the wrapping adapter counts any header and footer views. That row
        // is the one clicked to grow the day list past its first ten.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        StandIn.idleUntil(() -> days.getCount() > 10);
        assertTrue(days.getCount() > 10);
    }
}
