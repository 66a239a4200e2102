/*
 * Produces and re-renders the day cells of one month page, which the caller lays out as six rows
 * of seven. firstDayMillis is the day after the Sunday on or before the month's 1st, and position
 * p shows the day p - 1 days after it, so position 0 is that Sunday. Each ViewHolder keeps its
 * position and, on refresh, recomputes its date, colour, today marker, clickability and study
 * status from CalendarHashmap. Tapping a cell opens that day's content when the cache holds it.
 */
package com.qualatec.cloudbaby_p.ui.trouble.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.LunarCalendar;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.ActivityStudyContent;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.ybb.thrift.family.studycalendar.FamilyCalendarOfDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarCellProvider1 {

    private Context mContext;
    private long firstDayMillis = 0;
    /**
     * Holders indexed by cell position; getView reuses them, and refresh re-renders all of them.
     */
    private ArrayList<ViewHolder> vhs = new ArrayList<>();
    private View.OnClickListener clickListener;

    public CalendarCellProvider1(Context context, int month, View.OnClickListener mOnClickListener) {
        mContext = context;
        clickListener = mOnClickListener;
        int year = LunarCalendar.getMinYear() + month / 12;
        int _month = month % 12;
        Calendar cal = new GregorianCalendar(year, _month, 1);// 构造日历对象
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2. A 1st on a Wednesday (4) gives -2,
        // moving back to Monday; a 1st on a Sunday gives +1, moving forward to Monday the 2nd.
        int daysToMonday = Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, daysToMonday); // 移动时间到该周的周一 以周一的时间为头

        firstDayMillis = cal.getTimeInMillis();
    }

    /**
     * Points the same holders at another month index and re-renders each one, so a page can be
     * reused without inflating new cells.
     */
    public void refresh(int month) {
        int year = LunarCalendar.getMinYear() + month / 12;
        int _month = month % 12;
        Calendar cal = new GregorianCalendar(year, _month, 1);
        int daysToMonday = Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, daysToMonday); // 移动时间到该周的周一 以周一的时间为头
        firstDayMillis = cal.getTimeInMillis();
        for (ViewHolder vh : vhs) {
            vh.refresh();
        }
        Logger.d( " "+ month + "   " + new Gson().toJson(ActivityStudyCalendar.CalendarHashmap));
    }

    public View getView(int position, LayoutInflater inflater, ViewGroup vg) {
        ViewHolder vh;
        // New holders are appended, so positions must first arrive in order from 0 for list index
        // and position to match, as the fragment's row-by-row loop does.
        if (vhs.size() > position) {
            vh = vhs.get(position);
        } else {
            // 在 fragment 初始化的时候创建
            vh = new ViewHolder(inflater, vg, position);
            vhs.add(vh);
        }
        vh.refresh(position);
        return vh.getView();
    }

    private String formatDate(LunarCalendar tday) {
        return DateFormatUtil.formatTime(tday.getTimeInMillis(), "yyyy-MM-dd");
    }
    /**
     * Position 0 is one day before firstDayMillis. Example: with the 1st on a Wednesday and a
     * 30-day previous month, firstDayMillis is the 29th of that month and position 0 shows its
     * 28th.
     */
    private long dayMillis(int position) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(firstDayMillis);
        c.add(Calendar.DAY_OF_MONTH, position - 1);
        return c.getTimeInMillis();
    }
    /**
     * Pads single-digit days to two digits: 5 becomes "05".
     */
    private static String formatTime(int t) {
        return t >= 10 ? (t+"") : ("0"+t);
    }

    private class ViewHolder {
        TextView emptyView;
        ViewGroup rootView;
        LinearLayout layoutItem; // 整个 项目的布局管理
        TextView textViewDay;   // 日历 日数字的 标签
        TextView tvDesc;    // 该日的 事件描述
        ImageView imageViewDesc;    // 该日的 事件状态 勾选标记
        private View viewRoot;
        private int position;

        ViewHolder(LayoutInflater inflater, ViewGroup vg, int position) {
            this.position = position;
            emptyView = new TextView(mContext);
            rootView = (ViewGroup) inflater.inflate(R.layout.view_calendar_day_cell1, vg, false);
            // Width and height are both a seventh of the screen width, giving square cells that
            // fill a row; the context must be an Activity for this cast.
            int mw = UIUtils.getScreenWidth((Activity)mContext) / 7;
            android.view.ViewGroup.LayoutParams vp = rootView.getLayoutParams();
            vp.width = mw;
            vp.height = mw;
            // This is the holder's own listener, already assigned because field initializers run
            // before the constructor body.
            rootView.setOnClickListener(mOnClickListener);
            layoutItem = (LinearLayout) rootView.findViewById(R.id.layout_item);
            textViewDay = (TextView) rootView.findViewById(R.id.textview_day);
            tvDesc = (TextView) rootView.findViewById(R.id.tv_day_desc);
            tvDesc.setVisibility(View.INVISIBLE);

            imageViewDesc = (ImageView) rootView.findViewById(R.id.imageview_day_desc);

            rootView.setFocusable(false);
            rootView.setFocusableInTouchMode(false);
            rootView.setClickable(true);
        }

        // 点击时根据位置算出对应的日期
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Days are added on a calendar, so every cell stays at local midnight of its date.
                LunarCalendar tday = new LunarCalendar(dayMillis(position));
                String date = formatDate(tday);
                // Only days present in the cache open ActivityStudyContent; any other day shows a
                // centred toast instead.
                if (!TextUtils.isEmpty(date) && null != ActivityStudyCalendar.CalendarHashmap.get(date)) {
                    Intent intent = new Intent(v.getContext(), ActivityStudyContent.class);
                    intent.putExtra("date", date);
                    v.getContext().startActivity(intent);
                } else {
                    if (null==ActivityStudyCalendar.CalendarHashmap.get(date)){
                        ToastUtils.showInCenter("当天没有学习内容");
                    }
                }
            }
        };

        View getView() { return rootView; }

        void refresh() {
            refresh(position);
        }

        /**
         * The date is rebuilt from the position on each call, so one holder can show a different
         * month after a refresh.
         */
        void refresh(int position) {
            this.position = position;
            LunarCalendar tday = new LunarCalendar(dayMillis(position));
            int day = tday.getGregorianDate(Calendar.DAY_OF_MONTH);
            // 上个月或者下个月的日子
            boolean isOtherMonthDay = (position < 7 && day > 7) || (position >= 28 && day < 15);
            textViewDay.setText(formatTime(day));
            textViewDay.setTextColor(isOtherMonthDay ? mContext.getResources().getColor(R.color.grey) : mContext.getResources().getColor(R.color.black));
            layoutItem.setBackgroundResource(tday.isToday() ? R.drawable.caledar_cell_bg_today : R.color.transparent);
            // Future days stop reacting to taps and hide the check mark; past days and today stay
            // clickable.
            if (tday.isFuture()) {
                imageViewDesc.setVisibility(View.INVISIBLE);
                rootView.setFocusable(false);
                rootView.setFocusableInTouchMode(false);
                rootView.setClickable(false);
            } else {
                rootView.setFocusable(false);
                rootView.setFocusableInTouchMode(false);
                rootView.setClickable(true);
            }

            String date = formatDate(tday);
            // The tag stores the same yyyy-MM-dd string that is used as the cache key.
            rootView.setTag(date);

            // Completion status is shown only for days of this month. For other months' days, both
            // the check mark and the description are hidden.
            if (!isOtherMonthDay) {
                FamilyCalendarOfDay cod = ActivityStudyCalendar.CalendarHashmap.get(date);
                if (null != cod) {
                    // 完成 则显示勾选，隐藏描述；未完成 显示描述，隐藏勾选
                    tvDesc.setVisibility(cod.isIsFinish() ? View.GONE : View.VISIBLE);
                    imageViewDesc.setVisibility(cod.isIsFinish() ? View.VISIBLE : View.GONE);
                } else {
                    // 没有数据
                    tvDesc.setVisibility(View.GONE);
                    imageViewDesc.setVisibility(View.GONE);
                }
            } else {
                tvDesc.setVisibility(View.GONE);
                imageViewDesc.setVisibility(View.GONE);
            }
        }
    }


}
