/*
 * Builds the views of one month's calendar grid, one cell per getView call. Positions run across
 * rows of eight. The first cell of each row is an empty spacer, and the other seven are days
 * counted from the Sunday on or before the month's first day, which the constructor fixes. A day
 * cell is grayed when it falls in a neighbouring month or no report is set; otherwise its dot and
 * focus behaviour come from the report entry for its day, and a focused cell passes that entry to
 * the callback. The report must be set before cells are built.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.DemoDataUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.ybb.thrift.base.checkin.SignReportUserState;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 
 * @Description   月历每个格子实现
 */
public class CalendarCellProvider
{
    /**
     * Local midnight of the Sunday that starts the week containing day 1 of the month; every day
     * cell is counted from it.
     */
    private long firstDayMillis = 0;

    private Context mContext;

    /**
     * stateList holds entry i for day i + 1 of the month; null leaves every day cell grayed and
     * disabled.
     */
    private SignStatesReportRsp signStatesReportRsp = null;

    private View.OnFocusChangeListener focusListener;

    private View.OnClickListener clickListener;
    
    private CellFocusCallback mCellFocusCallback;

    public CalendarCellProvider(Context context, int monthIndex, View.OnFocusChangeListener mOnFocusChangeListener,
            View.OnClickListener mOnClickListener ,CellFocusCallback mCellFocusCallback)
    {
        mContext = context;
        focusListener = mOnFocusChangeListener;
        clickListener = mOnClickListener;
        this.mCellFocusCallback = mCellFocusCallback ;
        
        // 参数为需要计算月历的年和月
        int year = LunarCalendar.getMinYear() + monthIndex / 12;
        // Month index counts months from January of LunarCalendar.getMinYear(): index 13 gives
        // year getMinYear() + 1 and month 1, which is February in Calendar's zero-based months.
        int month = monthIndex % 12;
        // 当月第一天
        Calendar date = new GregorianCalendar(year, month, 1);

        // get(7)返回是当天为一个星期中的第几天（星期天是第1天），往前推到该周的星期天

        int offset = 1 - date.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so offset is zero or negative: a month
        // starting on a Wednesday (4) gives -3 and steps back three days to Sunday.
        date.add(Calendar.DATE, offset);

        firstDayMillis = date.getTimeInMillis();

    }

    public void setSignStatesReportRsp(SignStatesReportRsp signStatesReportRsp)
    {
        this.signStatesReportRsp = signStatesReportRsp;

    }

    /**
     * 获取指定位置格子的View
     * 
     * @param position
     *            格子位置
     * @param inflater
     *            用于动态装载View的布局
     * @param container
     *            如果要获取当前container的LayoutParams信息
     */
    public View getView(int position, LayoutInflater inflater, ViewGroup container)
    {

        View view = null;
        // This inflation only supplies the LayoutParams that both kinds of cell share.
        ViewGroup cellView = (ViewGroup) inflater.inflate(R.layout.view_calendar_day_cell, container, false);
        ViewGroup.LayoutParams lp = cellView.getLayoutParams();
        // Column 0 of each row is a spacer that takes no focus or clicks, tagged with its
        // position.
        if (position % 8 == 0)
        {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(lp);
            textView.setTag(position);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setClickable(false);

            view = textView;

        }
        else
        {
            // Seven day columns split the screen width, and the height matches so the cells are
            // square; the cast needs the context to be an Activity.
            int itemWidth = UIUtils.getScreenWidth((Activity) mContext) / 7;
            lp.width = itemWidth;
            lp.height = itemWidth;
            // Day index within the grid skips one placeholder per row: position - row - 1.
            // Position 9 (row 1, column 1) gives 9 - 1 - 1 = 7, so the cell is 7 days after the
            // first Sunday. Days are added on a calendar, so each cell stays at local midnight.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(firstDayMillis);
            day.add(Calendar.DAY_OF_MONTH, position - position / 8 - 1);
            LunarCalendar date = new LunarCalendar(day.getTimeInMillis());

            int gregorianDay = date.getGregorianDate(Calendar.DAY_OF_MONTH);

            // A cell counts as out of range in two cases. In the first row, a day number above 7
            // must come from the previous month. In later rows, the day number is compared with
            // position - 13: at position 41 (last row, column 1) the threshold is 28, so days 1 to
            // 27 count as next month's.
            boolean isOutOfRange = false;

            // 首行中上月的日期，或末尾几行中下月的日期
            if (((position % 8 != 0) && position < 8 && gregorianDay > 7)
                    || (position > 8 && gregorianDay < (position - 7) - 6))
            {
                isOutOfRange = true;
            }

            cellView = (ViewGroup) inflater.inflate(R.layout.view_calendar_day_cell, container, false);
            cellView.setLayoutParams(lp);
            cellView.setOnClickListener(clickListener);
            cellView.setTag(date);

            LinearLayout layoutItem = (LinearLayout) cellView.findViewById(R.id.layout_item);
            TextView textViewDay = (TextView) cellView.findViewById(R.id.textview_day);
            TextView textViewDayDesc = (TextView) cellView.findViewById(R.id.textview_day_desc);
            textViewDayDesc.setVisibility(View.GONE);
            final ImageView imageViewDesc = (ImageView) cellView.findViewById(R.id.imageview_day_desc);
            textViewDay.setText(formatTime(gregorianDay));
            if (signStatesReportRsp != null && !isOutOfRange)
            {
                // Future days show no dot and take no focus or clicks, even when the report has an
                // entry for them.
                if (date.isFuture())
                { // 如果是未来的时间，不可点击
                    imageViewDesc.setVisibility(View.INVISIBLE);
                    cellView.setFocusable(false);
                    cellView.setFocusableInTouchMode(false);
                    cellView.setClickable(false);
                }
                else
                {
                    // A report shorter than the month, such as one covering only up to today,
                    // leaves the later days disabled in the else branch below.
                    int index = gregorianDay - 1; // 本月第几天
                    int size = signStatesReportRsp.stateList.size();
                    if (index < size)
                    {
                        final SignReportUserState mSignReportUserState = signStatesReportRsp.stateList.get(index);
                        if (mSignReportUserState.isHoliday)
                        {
                            imageViewDesc.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            imageViewDesc.setVisibility(View.VISIBLE);
                            if(DemoDataUtils.isAttendance(mSignReportUserState.logs)){
                                imageViewDesc.setImageResource(R.drawable.dot_attendance);
                            }else{
                                imageViewDesc.setImageResource(R.drawable.dot_absence);
                            }
                        }
                        // Each day cell gets its own listener holding its entry. Gaining focus
                        // applies today's highlight style and passes the entry to the callback;
                        // losing focus clears the background and restores the dark text.
                        cellView.setOnFocusChangeListener(new View.OnFocusChangeListener()
                        {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus)
                            {
                                LinearLayout layoutItem = (LinearLayout) v.findViewById(R.id.layout_item);
                                TextView textViewDay = (TextView) v.findViewById(R.id.textview_day);
                                if (!hasFocus)
                                {
                                    layoutItem.setBackgroundColor(Color.argb(0, 0, 0, 0));
                                    textViewDay.setTextColor(mContext.getResources().getColor(R.color.a_333333));
                                }
                                else
                                {
                                    layoutItem.setBackgroundResource(R.drawable.caledar_cell_bg_today);
                                    textViewDay.setTextColor(mContext.getResources().getColor(R.color.white));
                                    // 通知外部获取焦点
                                    if(mCellFocusCallback != null){
                                        mCellFocusCallback.onFocus(mSignReportUserState);
                                    }
                                    
                                }
                            }
                        });
                    }
                    else
                    {
                        imageViewDesc.setVisibility(View.INVISIBLE);
                        cellView.setFocusable(false);
                        cellView.setFocusableInTouchMode(false);
                        cellView.setClickable(false);
                    }

                    // Today's cell starts highlighted and asks for focus; if focus is granted, the
                    // listener set above reports today's entry to the callback.
                    if (date.isToday())
                    {
                        layoutItem.setBackgroundResource(R.drawable.caledar_cell_bg_today);
                        textViewDay.setTextColor(mContext.getResources().getColor(R.color.white));
                        cellView.requestFocus();
                    }
                }
            }
            else
            {
                // Neighbouring-month days, and all days while no report is set, are light gray
                // with no dot.
                imageViewDesc.setVisibility(View.GONE);
                textViewDay.setTextColor(mContext.getResources().getColor(R.color.a_cccccc));
                cellView.setFocusable(false);
                cellView.setFocusableInTouchMode(false);
                cellView.setClickable(false);
            }
            view = cellView;
        }

        return view;
    }

    /**
     * Pads to two digits: 7 becomes "07", 12 stays "12".
     */
    private static String formatTime(int t)
    {
        return t >= 10 ? ("" + t) : ("0" + t);
    }

}
