package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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

import java.time.Duration;
import java.time.LocalDate;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignDetailActivityTest {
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
    public void todaysLogThenMonthReport() throws Exception {
        SignDetailActivity a = Robolectric.buildActivity(SignDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)).setup().get();
        TextView empty = a.findViewById(R.id.textview_null);
        String loading = a.getString(R.string.api_loading);
        StandIn.idleUntil(() -> !loading.equals(empty.getText().toString()));
        LocalDate today = LocalDate.now();
        assertEquals(String.format("今天 %02d月%02d日", today.getMonthValue(), today.getDayOfMonth()), ((TextView) a.findViewById(R.id.textview_date)).getText().toString());
        boolean holiday = today.getDayOfWeek().getValue() > 5;
        assertEquals(a.getString(holiday ? R.string.attendance_empty_holiday : R.string.parent_empty_not_begin), empty.getText().toString());
        assertTrue(holiday || ((ListView) a.findViewById(R.id.listview_sign_log)).getAdapter().getCount() <= 2);

        a.findViewById(R.id.textview_sign_report).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Report4ParentActivity.class.getName(), next.getComponent().getClassName());
        Report4ParentActivity r = Robolectric.buildActivity(Report4ParentActivity.class, next).setup().get();
        ViewPager pager = r.findViewById(R.id.vPager_calendar_content);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        TextView attended = r.findViewById(R.id.textview_report_attendance);
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !"0".equals(attended.getText().toString()) && attended.getText().length() > 0;
        });
        LocalDate last = today.minusMonths(1);
        assertEquals(String.valueOf(last.getMonthValue()), ((TextView) r.findViewById(R.id.textview_month)).getText().toString());
        assertTrue(Integer.parseInt(attended.getText().toString()) >= 15);
        assertNotEquals("0", ((TextView) r.findViewById(R.id.textview_report_absence)).getText().toString());
    }
}
