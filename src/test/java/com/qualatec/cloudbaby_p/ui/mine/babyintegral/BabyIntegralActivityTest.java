/*
 * Checks the points screen once the score-rule and score-total requests have filled
 * BabyIntegralManager. The first activity only supplies the Context for those two calls. After the
 * total and the five daily tasks have arrived, a second activity is opened, and its setup reads
 * the filled data. status() finds a list row by its memo text and reads that row's finish-status
 * label.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BabyIntegralActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Activity open() {
        return Robolectric.buildActivity(BabyIntegralActivity.class, new Intent(RuntimeEnvironment.getApplication(), BabyIntegralActivity.class)).setup().get();
    }

    /**
     * Views.row only finds rows that already exist, so callers populate the list first.
     */
    private static String status(ListView l, String memo) {
        return ((TextView) Views.row(l, memo).findViewById(R.id.item_baby_integral_finish_status)).getText().toString();
    }

    // The main screen's start-up rule/total requests fill the tasks; the day's opening earns its points; a task row opens its screen
    @Test
    public void showsTasksAndPoints() throws Exception {
        Activity first = open();
        // Both requests run asynchronously; the wait requires a total of 130 and five daily tasks
        // before the screen is opened again.
        BabyIntegralManager.saveScoreTotal(first);
        BabyIntegralManager.getScoreRuleReq(first);
        StandIn.idleUntil(() -> BabyIntegralManager.getScoreTotal(first) == 130 && BabyIntegralManager.queryForEverydayTask().size() == 5);
        // This second activity is the one under test, because its setup runs after the data
        // arrived.
        Activity a = open();
        assertEquals("张小雨", Views.text(a, R.id.activity_baby_integral_family_name));
        ListView once = a.findViewById(R.id.activity_baby_integral_newcomer_listview), day = a.findViewById(R.id.activity_baby_integral_everyday_listview);
        assertEquals("积分: 130", Views.text(a, R.id.activity_baby_integral_already_gain_integral));
        assertEquals("完成每日任务，最多可以获得30积分哦!", Views.text(a, R.id.activity_baby_integral_can_gain_integral));
        assertEquals(5, day.getAdapter().getCount());
        // The newcomer list holds two one-off tasks next to the five daily ones.
        assertEquals(2, once.getAdapter().getCount());
        // Robolectric does not create ListView rows by itself; populateItems builds them so the
        // rows can be looked up by text.
        shadowOf(day).populateItems();
        shadowOf(once).populateItems();
        // The daily-opening task counts as done because the test itself opened the screen today.
        assertEquals("已完成", status(day, "每日打开"));
        assertEquals("前往", status(day, "发布班级圈"));
        // The status label is the row's tap target; on the invite row it opens the family members
        // screen.
        Views.row(once, "邀请家人").findViewById(R.id.item_baby_integral_finish_status).performClick();
        assertEquals(FamilyMembersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
