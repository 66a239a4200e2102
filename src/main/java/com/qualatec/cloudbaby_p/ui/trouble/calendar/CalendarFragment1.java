/*
 * One month page of the study calendar. It builds a six-by-seven table of day cells through
 * CalendarCellProvider1 the first time its view is created, and keeps that view for later
 * onCreateView calls. newInstance hands over the month, click listener and activity in fields and
 * also saves the month in the arguments. refresh points the existing cells at another month index.
 */
package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.Logger;

/**
 * 日历的每页
 */
public class CalendarFragment1 extends Fragment {

    private ActivityStudyCalendar parent;
    private int mMonthIndex;

    private CalendarCellProvider1 adpt;
    private View.OnClickListener clickListener;
    private ActivityStudyCalendar mActivityStudyCalendar;
    private TableLayout tableView;
    private View rootView;

    public static CalendarFragment1 newInstance(int month, View.OnClickListener mOnClickListener, ActivityStudyCalendar mActivityStudyCalendar) {
        CalendarFragment1 f = new CalendarFragment1();
        f.mActivityStudyCalendar = mActivityStudyCalendar;
        f.mMonthIndex = month;
        f.clickListener = mOnClickListener;
        Bundle args = new Bundle();
        args.putInt("monthIndex", month);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 创建一个 parent 引用
        if (rootView == null) {
            // The host must be an ActivityStudyCalendar; the cast fails otherwise.
            parent = (ActivityStudyCalendar) getActivity();
            // A null listener means the fields set by newInstance were lost, as when the system
            // re-creates the fragment, so the month comes from the arguments and the activity
            // becomes the listener.
            if (clickListener == null && getArguments() != null) {
                mMonthIndex = getArguments().getInt("monthIndex", mMonthIndex);
                clickListener = parent;
            }
            rootView = inflater.inflate(R.layout.fragment_calendar1,null);
            tableView = (TableLayout) rootView.findViewById(R.id.table_view_calendar);
            initView();
        }

        Logger.d("onCreateView " + mMonthIndex);
        return rootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Logger.d("onAttach " + mMonthIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("onDetach " + mMonthIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // 6 行 7 列的日期格子
    private void initView() {
        // Cells are requested for positions 0 to 41, row by row, which the provider's holder list
        // depends on.
        LayoutInflater inflater = LayoutInflater.from(parent);
        adpt = new CalendarCellProvider1(parent, mMonthIndex,clickListener);
        for (int i = 0;i < 6;i ++) {
            TableRow row = new TableRow(parent);
            for (int j = 0;j < 7; j ++) {
                View cell = adpt.getView(i * 7 + j, inflater, row);
                row.addView(cell);
            }
            tableView.addView(row);
        }

    }

    public void refresh(int currentPosition) {
        mMonthIndex = currentPosition;
        // Before the view exists, only the index is stored, and initView later builds the cells
        // for it.
        if (null != adpt) {
            adpt.refresh(currentPosition);
        }
    }
}
