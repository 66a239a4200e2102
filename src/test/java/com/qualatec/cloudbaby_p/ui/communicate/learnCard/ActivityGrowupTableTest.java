/*
 * Robolectric test of ActivityGrowupTable, which shows a class week's syllabus in a seven-page
 * ViewPager. The rows helper flattens the list rows of every page the pager currently holds as
 * children into text lines, so the checks can compare strings. The test checks page 0's rows,
 * looks for a page with no rows whose empty view is shown, then returns to page 0.
 */
package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGrowupTableTest {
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

    /** Each page's rows as "time course theme" lines, with a * for special courses. */
    private static String rows(ViewPager vp) {
        // Only pages present as pager children are read. Children without an lv_syllabus list are
        // skipped by the null check.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < vp.getChildCount(); i++) {
            ListView lv = vp.getChildAt(i).findViewById(R.id.lv_syllabus);
            for (int j = 0; lv != null && j < lv.getAdapter().getCount(); j++) {
                View r = lv.getAdapter().getView(j, null, lv);
                // One line per row holds the time, the title and the unit name, followed by * when
                // iv_tag is visible, for example 09:00-09:30 趣味数学 认识数字1-5*.
                b.append(((TextView) r.findViewById(R.id.tv_time)).getText()).append(' ')
                        .append(((TextView) r.findViewById(R.id.tv_title)).getText()).append(' ')
                        .append(((TextView) r.findViewById(R.id.tv_content_unitname)).getText())
                        .append(r.findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE ? "*" : "").append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void showsTheClassWeekSyllabus() throws Exception {
        ActivityGrowupTable a = Robolectric.buildActivity(ActivityGrowupTable.class, new Intent(RuntimeEnvironment.getApplication(), ActivityGrowupTable.class)).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_);
        StandIn.idleUntil(() -> vp.getAdapter() != null);
        // The pager must have seven pages.
        assertEquals(7, vp.getAdapter().getCount());
        vp.setCurrentItem(0);
        StandIn.idleUntil(() -> rows(vp).contains("趣味数学"));
        String shown = rows(vp);
        assertTrue(shown, shown.contains("09:00-09:30 趣味数学 认识数字1-5*\n") && shown.contains("10:00-10:30 语言 儿歌《小星星》\n"));
        vp.setCurrentItem(6);
        StandIn.idleUntil(() -> true);
        ListView sunday = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            ListView lv = vp.getChildAt(i).findViewById(R.id.lv_syllabus);
            // The page held with zero rows is taken as the empty day. If several such pages are
            // held, the last one wins.
            if (lv.getAdapter().getCount() == 0) sunday = lv;
        }
        // The empty list must show its empty view.
        assertEquals(View.VISIBLE, sunday.getEmptyView().getVisibility());
        // Going back to page 0 must show its rows again.
        vp.setCurrentItem(0);
        StandIn.idleUntil(() -> rows(vp).contains("趣味数学"));
        assertTrue(rows(vp).contains("趣味数学"));
    }
}
