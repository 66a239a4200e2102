package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.qualatec.cloudbaby_p.ui.communicate.attendance.LunarCalendar;

import java.util.Calendar;

/**
 * Month pages of the study calendar, from January of LunarCalendar.getMinYear() to this month.
 */
public class CalendarPagerAdapter1 extends FragmentStatePagerAdapter {

    private final View.OnClickListener clickListener;
    private final ActivityStudyCalendar activity;

    public CalendarPagerAdapter1(FragmentManager fm, View.OnClickListener clickListener, ActivityStudyCalendar activity) {
        super(fm);
        this.clickListener = clickListener;
        this.activity = activity;
    }

    private final SparseArray<CalendarFragment1> pages = new SparseArray<>();

    /**
     * A page on screen is re-rendered and handed back (the activity calls this when a month's data arrives).
     */
    @Override
    public Fragment getItem(int position) {
        CalendarFragment1 f = pages.get(position);
        if (f != null && f.isAdded()) {
            f.refresh(position);
            return f;
        }
        f = CalendarFragment1.newInstance(position, clickListener, activity);
        pages.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH) + 1;
    }
}
