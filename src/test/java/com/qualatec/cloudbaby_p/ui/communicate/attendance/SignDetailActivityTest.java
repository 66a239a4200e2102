/*
 * Robolectric test of the parent attendance screens against the server from StandIn.start(),
 * logged in before the test. It opens SignDetailActivity for today's log, follows its report link
 * to Report4ParentActivity, moves the calendar pager back one month and checks that month's
 * totals. It then finds a day marked with the attendance dot and taps it. Expected values follow
 * the real current date: weekends expect the holiday empty text, and the month shown is computed
 * from LocalDate.now().
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true); // as a finger uses it
        SignDetailActivity a = Robolectric.buildActivity(SignDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)).setup().get();
        TextView empty = a.findViewById(R.id.textview_null);
        String loading = a.getString(R.string.api_loading);
        // Waits until the empty-state text is no longer the loading string, which means the log
        // has loaded.
        StandIn.idleUntil(() -> !loading.equals(empty.getText().toString()));
        LocalDate today = LocalDate.now();
        // %02d pads month and day to two digits, so 5 March reads 03月05日.
        assertEquals(String.format("今天 %02d月%02d日", today.getMonthValue(), today.getDayOfMonth()), ((TextView) a.findViewById(R.id.textview_date)).getText().toString());
        // getDayOfWeek values run from 1 for Monday to 7 for Sunday, so above 5 means Saturday or
        // Sunday.
        boolean holiday = today.getDayOfWeek().getValue() > 5;
        assertEquals(a.getString(holiday ? R.string.attendance_empty_holiday : R.string.parent_empty_not_begin), empty.getText().toString());
        // On a weekday the log list holds at most two entries.
        assertTrue(holiday || ((ListView) a.findViewById(R.id.listview_sign_log)).getAdapter().getCount() <= 2);

        a.findViewById(R.id.textview_sign_report).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Report4ParentActivity.class.getName(), next.getComponent().getClassName());
        Report4ParentActivity r = Robolectric.buildActivity(Report4ParentActivity.class, next).setup().get();
        ViewPager pager = r.findViewById(R.id.vPager_calendar_content);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        TextView attended = r.findViewById(R.id.textview_report_attendance);
        // Each poll moves the main looper's clock forward by one second so delayed posts run,
        // until the attendance count is filled in and is not 0.
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !"0".equals(attended.getText().toString()) && attended.getText().length() > 0;
        });
        LocalDate last = today.minusMonths(1);
        assertEquals(String.valueOf(last.getMonthValue()), ((TextView) r.findViewById(R.id.textview_month)).getText().toString());
        // Last month must show at least 15 attended days and a nonzero absence count.
        assertTrue(Integer.parseInt(attended.getText().toString()) >= 15);
        assertNotEquals("0", ((TextView) r.findViewById(R.id.textview_report_absence)).getText().toString());

        // a tapped day with a green dot is selected and shows its records; the days spread across the screen
        TableLayout table = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.table_view_calendar);
        View day = null;
        for (int i = 0; i < table.getChildCount() && day == null; i++) {
            // Columns 1 to 7 of each row are the day cells, so column 0 is skipped.
            for (int j = 1; j < 8; j++) {
                View cell = ((TableRow) table.getChildAt(i)).getChildAt(j);
                ImageView dot = cell.findViewById(R.id.imageview_day_desc);
                // Picks the first cell whose dot was created from dot_attendance, and the day ==
                // null checks keep that first match.
                if (day == null && dot.getDrawable() != null && shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_attendance) day = cell;
            }
        }
        // Seven cells must span the table, allowing one pixel per cell for rounding. For example,
        // a 720 px table needs cells of at least 102 px, since 101*7 = 707 is less than 713.
        assertTrue(day.getWidth() * 7 >= table.getWidth() - 7);
        // A down and an up at (5,5), 50 ms apart, make a tap. In the touch mode set above, a view
        // focusable in touch mode takes focus when touched.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(day.isFocused());
        // The tapped day's records fill the log list on the report screen.
        assertTrue(((ListView) r.findViewById(R.id.listview_sign_log)).getAdapter().getCount() > 0);
    }
}
