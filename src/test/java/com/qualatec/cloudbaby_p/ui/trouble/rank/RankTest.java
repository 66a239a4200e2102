/*
 * Robolectric test of ActivityRank against a StandInServer started before the test and stopped
 * after it. It waits for the two ranking pages, then checks the first page's list rows, the rank
 * header text and the first tab's label. Last it clicks the help view and starts the
 * RankHelpActivity from the intent that click recorded, expecting two help topics.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;
import com.qualatec.cloudbaby_p.ui.trouble.rankhelp.RankHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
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
    public void rankShowsClassAndParentStarsAndHelp() throws Exception {
        ActivityRank a = Robolectric.buildActivity(ActivityRank.class, new Intent()).setup().get();
        // Both the fragment count and the first fragment's view are awaited, because getView() is
        // null until that fragment has created its layout, and the lookup below would then throw.
        StandIn.idleUntil(() -> a.mRankViewPagerFragments.size() == 2 && a.mRankViewPagerFragments.get(0).getView() != null);
        ListView lv = (ListView) a.mRankViewPagerFragments.get(0).getView().findViewById(R.id.lv_study);
        // Header views are subtracted so that only data rows are counted, for example 7 adapter
        // rows with 1 header give the expected 6.
        assertEquals(6, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // Position 0 of the wrapping adapter is the first header view when the list has one, so
        // the visibility and rank checks apply to that row.
        View header = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The rank must be a single digit between the two characters, as in "第3名"; a two-digit
        // rank would not match.
        assertTrue(((TextView) header.findViewById(R.id.tv_rank)).getText().toString().matches("第\\d名"));
        assertEquals("班级之星", ((TextView) StudyTimelineTest.find(a.findViewById(R.id.stv_tabs), TextView.class, 0)).getText().toString());
        ArrayList<View> help = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "帮助", ignoring case, and get(0)
        // then takes the first match in tree order; with no match it throws.
        a.getWindow().getDecorView().findViewsWithText(help, "帮助", View.FIND_VIEWS_WITH_TEXT);
        help.get(0).performClick();
        // Under Robolectric, startActivity only records the intent. It is read back here and used
        // to build RankHelpActivity, so that activity gets the same extras.
        Intent in = shadowOf(a).getNextStartedActivity();
        RankHelpActivity h = Robolectric.buildActivity(RankHelpActivity.class, in).setup().get();
        assertEquals(2, ((ListView) h.findViewById(R.id.lv_rank_topics)).getAdapter().getCount());
    }
}
