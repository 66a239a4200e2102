/*
 * Shows a month-by-month study calendar in a ViewPager whose page index counts months from January
 * of LunarCalendar.getMinYear(), so index / 12 gives the year offset and index % 12 the zero-based
 * month. When paging settles, requestData asks the server for that month once, keyed by its
 * first-day string. The response listener stores each day in the static CalendarHashmap, which the
 * day cells read, and marks the month loaded. Selecting a page updates the month and year labels
 * and hides the right arrow on today's month, and the cache is cleared when the activity is
 * destroyed.
 */
package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.LunarCalendar;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.communicate.learnCard.ActivityGrowupTable;
import com.qualatec.cloudbaby_p.ui.trouble.ActivityStudyContent;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.family.studycalendar.FamilyCalendarOfDay;
import com.qualatec.ybb.thrift.family.studycalendar.StudyCalendarReq;
import com.qualatec.ybb.thrift.family.studycalendar.StudyCalendarRsp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ActivityStudyCalendar extends ActivityBase implements View.OnClickListener {

    // 按日期缓存的学习日历数据
    public static final HashMap<String, FamilyCalendarOfDay> CalendarHashmap = new HashMap<>();

    private TextView textViewMonth;
    private TextView textViewYear;
    private ViewPager mViewPager;
    private CalendarPagerAdapter1 mAdapter;
    private int todayMonthIndex = 0; // 今天所在月份的页索引

    /**
     * First-of-month strings whose response has arrived. A month is added only on response, so
     * paging back to it while its request is still pending sends it again.
     */
    private HashSet<String> loadedSet = new HashSet<>();
    SimpleResponseAdapter<StudyCalendarRsp> listener = new SimpleResponseAdapter<StudyCalendarRsp>() {
        @Override
        public void onResponse(ThriftRequest<StudyCalendarRsp> request, StudyCalendarRsp response) {
            Logger.d("学习日历的数据:" + new Gson().toJson(response));
            for (FamilyCalendarOfDay tod : response.calendarOfDayList) {
                CalendarHashmap.put(tod.getDate(), tod);
            }

            // The month is taken from the request that produced this response, because the user
            // may have paged elsewhere before it arrived.
            StudyCalendarReq req = (StudyCalendarReq) request.getTBase();
            loadedSet.add(req.getDate());
            String date = getDateFromPosition(mViewPager.getCurrentItem());
            // Only a response for the page still on screen leads to the adapter being asked for
            // that page again.
            if (req.getDate().equals(date)) {
                mAdapter.getItem(mViewPager.getCurrentItem());
            }
        }

        @Override
        public void onErrorResponse(String errormsg, int responseCode) {
            ToastShow.ShowLongMessage(responseCode + "  " + errormsg, ActivityStudyCalendar.this);
        }
    };
    private ImageView calendarLeft;
    private ImageView calendarRight;
    private TextView tvGrowth;

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    public void pass(View v) {
        switch (v.getId()) {
            case R.id.calendar_left:
                // ViewPager keeps the new index within the adapter's page range.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.calendar_right:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    public void onInitView() {
        textViewMonth = (TextView) findViewById(R.id.textview_month);
        textViewYear = (TextView) findViewById(R.id.textview_year);

        calendarLeft = (ImageView) findViewById(R.id.calendar_left);
        calendarRight = (ImageView) findViewById(R.id.calendar_right);

        tvGrowth = (TextView) findViewById(R.id.tv_growth);

        // Computed before the page listener is set, because onPageSelected compares against it.
        todayMonthIndex = getTodayMonthIndex();

        // 设置viewpager当前月份
        mViewPager = (ViewPager) findViewById(R.id.vPager_calendar_content);
        mAdapter = new CalendarPagerAdapter1(getSupportFragmentManager(), this, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                refreshMonth(i);
                if (i == todayMonthIndex) {
                    // Only the arrow is hidden on today's month; swiping to later pages is not
                    // blocked here.
                    calendarRight.setVisibility(View.GONE);
                } else {
                    calendarRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    // Waiting for the idle state means pages flung past during a scroll are not
                    // requested.
                    requestData(mViewPager.getCurrentItem());
                }
            }
        });

        tvGrowth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityStudyCalendar.this, ActivityGrowupTable.class);
                startActivity(intent);
                UMengEvent.SCHOOL_GROWTH_CARD.sendEvent();
            }
        });

        // With the listener attached first, this move fires onPageSelected, filling the labels and
        // arrow, whenever today's index is not already the current page.
        mViewPager.setCurrentItem(todayMonthIndex);
        // The first month is requested directly rather than relying on a scroll-state callback.
        requestData(todayMonthIndex); // 发送数据请求

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the shared cache makes the next opening of the calendar fetch its months again,
        // since loadedSet starts empty in each new activity.
        ActivityStudyCalendar.CalendarHashmap.clear();
    }

    @Override
    public void onClick(View v) {
        // Cells carry their yyyy-MM-dd date in the view tag; a view without a date tag opens
        // nothing.
        String date = (String) v.getTag();
        if (!TextUtils.isEmpty(date)) {
            Intent intent = new Intent(this, ActivityStudyContent.class);
            intent.putExtra("date", date);
            startActivity(intent);
        }
    }

    private void refreshStatistics() {

    }


    /**
     * Position maps to a month counted from LunarCalendar.getMinYear(). For example, index 14
     * gives minYear+1 and "-03-01", with the month zero-padded to two digits.
     */
    private String getDateFromPosition(int position) {
        int currentYear = LunarCalendar.getMinYear() + position / 12;
        int currentMonth = position % 12; // jan  = 0
        String date = currentYear + "-" + (currentMonth + 1 > 9 ? currentMonth + 1 : "0" + (currentMonth + 1)) + "-01";
        return date;
    }

    /**
     * Builds the same first-of-month key as getDateFromPosition and sends it with the month's
     * length. For example, index 1 gives minYear-02-01 and a day count of 28, or 29 in a leap
     * year.
     */
    private void requestData(int index) {
        int currentYear = LunarCalendar.getMinYear() + index / 12;
        int currentMonth = index % 12; // jan  = 0
        // 构造数据请求
        String date = currentYear + "-" + (currentMonth + 1 > 9 ? currentMonth + 1 : "0" + (currentMonth + 1)) + "-01";
        if (!loadedSet.contains(date)) {
            StudyCalendarReq req = new StudyCalendarReq();
            req.setDate(date);
            req.setDayCount(getMonthDayCount(currentYear, currentMonth));
            RequestUtil.sendRequest(new ThriftRequest(req, listener, new SimpleValidation()), ActivityStudyCalendar.this);
        }
    }


    private void updateListData(List<SignLog> logList, List<SignLog> sl) {
        logList.clear();
        if (sl != null) {
            logList.addAll(sl);
        }
    }

    private void refreshMonth(int index) {
        int currentYear = LunarCalendar.getMinYear() + index / 12;
        int currentMonth = index % 12; // jan  = 0
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, currentYear);
        cal.set(Calendar.MONTH, currentMonth);

        // The month label is one-based: index 13 shows "2" and a year of minYear+1.
        textViewMonth.setText(String.format("%d", (currentMonth + 1)));
        textViewYear.setText(String.format("%d年", currentYear));

    }

    /**
     * 今天所在月份的页索引
     */
    private int getTodayMonthIndex() {
        // Inverse of the page mapping: March of minYear+2 gives 2 * 12 + 2 = 26.
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH);
    }

    /**
     * month is zero-based. Setting the day to 1 keeps today's day number from spilling into the
     * next month, as 31 would in a 30-day month. Rolling the day back by one from the 1st wraps
     * within the same month to its last day without changing the month, so zero-based month 1 in a
     * leap year returns 29.
     */
    public static int getMonthDayCount(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, month);

        cal.roll(Calendar.DATE, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_study_calendar;
    }

}
