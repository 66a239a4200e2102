/*
 * Robolectric test for the study calendar's month pages, using the server started by
 * StudyTimelineTest.up. It reads the days that the activity stores in the static
 * ActivityStudyCalendar.CalendarHashmap, keyed by ISO date, and finds each day's cell in the pager
 * by its tag. It checks the finished and unfinished markers, opening a day, the toast for a day
 * with no content, that a future day is not clickable, and paging back a month. It also checks a
 * following-month day shown grey on the February 2026 page.
 */
package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.LunarCalendar;
import com.qualatec.cloudbaby_p.ui.trouble.ActivityStudyContent;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;
import com.qualatec.ybb.thrift.family.studycalendar.FamilyCalendarOfDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StudyCalendarTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StudyTimelineTest.up();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first search for the first view whose tag equals the ISO date and that contains a
     * textview_day. This returns the day cell rather than an inner view, or null when the date is
     * on no loaded page.
     */
    static View cell(View v, String date) {
        if (date.equals(v.getTag()) && v.findViewById(R.id.textview_day) != null) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View x = cell(((ViewGroup) v).getChildAt(i), date);
                if (x != null) {
                    return x;
                }
            }
        }
        return null;
    }

    @Test
    public void monthShowsStudyDaysAndOpensADay() throws Exception {
        ActivityStudyCalendar a = Robolectric.buildActivity(ActivityStudyCalendar.class, new Intent()).setup().get();
        StandIn.idleUntil(() -> !ActivityStudyCalendar.CalendarHashmap.isEmpty());
        LocalDate today = LocalDate.now();
        assertEquals("" + today.getMonthValue(), ((android.widget.TextView) a.findViewById(R.id.textview_month)).getText().toString());
        View root = a.findViewById(R.id.vPager_calendar_content);
        FamilyCalendarOfDay day = null;
        // Keeps the last map entry dated in the current month, in the map's iteration order. If
        // there is none, day stays null and the block below is skipped.
        for (FamilyCalendarOfDay d : ActivityStudyCalendar.CalendarHashmap.values()) {
            if (d.getDate().startsWith(today.toString().substring(0, 7))) {
                day = d;
            }
        }
        if (day != null) {
            View c = cell(root, day.getDate());
            assertEquals(day.isIsFinish() ? View.VISIBLE : View.GONE, c.findViewById(R.id.imageview_day_desc).getVisibility());
            assertEquals(day.isIsFinish() ? View.GONE : View.VISIBLE, c.findViewById(R.id.tv_day_desc).getVisibility());
            c.performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(ActivityStudyContent.class.getName(), i.getComponent().getClassName());
            assertEquals(day.getDate(), i.getStringExtra("date"));
        }
        // Walks back from yesterday to the first date with no map entry; the toast check runs only
        // if that date is still in this month.
        LocalDate empty = today.minusDays(1);
        while (ActivityStudyCalendar.CalendarHashmap.containsKey(empty.toString())) {
            empty = empty.minusDays(1);
        }
        if (empty.getMonthValue() == today.getMonthValue()) {
            cell(root, empty.toString()).performClick();
            assertEquals("当天没有学习内容", ShadowToast.getTextOfLatestToast());
        }
        // Tomorrow's cell exists only when it falls on the current page; if it does, it must not
        // be clickable.
        View future = cell(root, today.plusDays(1).toString());
        if (future != null) {
            assertFalse(future.isClickable());
        }
        // The yyyy-MM- prefix of the previous month, i.e. the first eight characters of the ISO
        // date. The two-digit days 10 to 19 are appended to form map keys.
        String prev = today.minusMonths(1).toString().substring(0, 8);
        // Robolectric performs no real drag, so after paging left the listener read from the
        // private mOnPageChangeListener field is told directly that scrolling went idle.
        a.findViewById(R.id.calendar_left).performClick();
        ((ViewPager.OnPageChangeListener) ReflectionHelpers.getField(root, "mOnPageChangeListener")).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        StandIn.idleUntil(() -> ActivityStudyCalendar.CalendarHashmap.keySet().stream().anyMatch(k -> k.startsWith(prev)));
        assertEquals("" + today.minusMonths(1).getMonthValue(), ((android.widget.TextView) a.findViewById(R.id.textview_month)).getText().toString());
        int seen = 0;
        for (int d = 10; d < 20; d++) {
            FamilyCalendarOfDay p = ActivityStudyCalendar.CalendarHashmap.get(prev + d);
            if (p != null) {
                View m = cell(root, p.getDate()).findViewById(p.isIsFinish() ? R.id.imageview_day_desc : R.id.tv_day_desc);
                assertEquals(View.VISIBLE, m.getVisibility());
                m.measure(0, 0);
                assertTrue(m.getMeasuredWidth() > 0 && m.getMeasuredHeight() > 0);
                seen++;
            }
        }
        assertTrue(seen > 0);
        // Pager index of February 2026: twelve pages per year counted from
        // LunarCalendar.getMinYear, plus 1 for February's zero-based month. For example, a minimum
        // year of 2020 gives 6*12+1 = 73.
        int feb = (2026 - LunarCalendar.getMinYear()) * 12 + 1;
        ((ViewPager) root).setCurrentItem(feb);
        // March 1st appears on the February page as a spill-over cell; it must be grey and carry
        // no study label.
        View mar1 = cell(((CalendarPagerAdapter1) ((ViewPager) root).getAdapter()).getItem(feb).getView(), "2026-03-01");
        TextView mar1Day = mar1.findViewById(R.id.textview_day);
        assertEquals("01", mar1Day.getText().toString());
        assertEquals(a.getResources().getColor(R.color.grey), mar1Day.getCurrentTextColor());
        assertEquals(View.GONE, mar1.findViewById(R.id.tv_day_desc).getVisibility());
    }
}
