/*
 * Builds the seven dated entries, Monday first, of the week that contains a given millisecond
 * time. findCurrentWeekDates turns the Calendar weekday into a Monday-based index with
 * getDayOfWeek and subtracts that many whole days to reach Monday. findWeekDates then adds 0 to 6
 * days, and findWeekDate labels each moment with the days entry at the same index and the
 * dateFormat pattern. The time of day is kept rather than truncated, so all seven entries share
 * it.
 */
package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 计算时间信息类<p/>
 * 注意：WeekDate里面的day从0到6，中国的习惯是从周1到周日，即1到7。
 */
public class Week {

    private static final String DATE_FORMAT_DEFAULT = "MM/dd";
    private long time;
    private static final String[] DAYS_DEFAULT = new String[]{"周一", "周二", "周三", "周四", "周五",
            "周六", "周日"};

    private final long DAY_MILLIONS = 24 * 60 * 60 * 1000;

    private String[] days;
    private String dateFormat;

    public Week() {
        this(System.currentTimeMillis(), DAYS_DEFAULT, DATE_FORMAT_DEFAULT);
    }

    public Week(long time) {
        this(time, DAYS_DEFAULT, DATE_FORMAT_DEFAULT);
    }

    public Week(long time, String[] days, String dateFormat) {
        this.time = time;
        this.days = days;
        this.dateFormat = dateFormat;
        // These checks run only when assertions are enabled; findWeekDate indexes days by 0 to 6,
        // so the array needs seven entries.
        assert (days != null && days.length == 7);
        assert (dateFormat != null);
    }

    static public void main(String[] args) {
        System.out.println(new Week().findCurrentWeekDates());

        Week week = new Week(0, null, "");
    }

    ArrayList<WeekDate> findCurrentWeekDates() {
        Calendar calendar = Calendar.getInstance();// 获取当前日期

        calendar.setTimeInMillis(time);// 用指定时间对当前日期进行设置
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK); // 返回当前维一中的某天
        // (周日是1, 周一是2, etc.)
        day_of_week = getDayOfWeek(day_of_week);
        // Example: a Wednesday gives DAY_OF_WEEK 4 and index 2, so two days are subtracted to
        // reach Monday; a Sunday gives index 6 and ends the week that began six days earlier.
        return findWeekDates(calendar.getTimeInMillis() - day_of_week * DAY_MILLIONS);
    }

    private ArrayList<WeekDate> findWeekDates(long startTime) {
        ArrayList<WeekDate> weekDates = new ArrayList<WeekDate>();

        for (int i = 0; i < 7; i++) {
            WeekDate wd = findWeekDate(i * DAY_MILLIONS + startTime);
            weekDates.add(wd);
        }
        return weekDates;
    }

    private WeekDate findWeekDate(long time) {
        WeekDate wd = new WeekDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The same Monday-based index picks the label here and is stored as the day below, so
        // days[0] must be Monday's name.
        wd.setWeekday(days[getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK))]);
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        wd.setDate(df.format(time));

        wd.setDay(getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        return wd;
    }

    /**
     * Maps Calendar.SUNDAY..SATURDAY (1..7) to 6 and 0..5 so that Monday is 0; any other value is
     * returned unchanged.
     */
    public static int getDayOfWeek(int day_of_week) {
        int day;
        switch (day_of_week) {
            case Calendar.SUNDAY:
                day = 6;
                break;
            case Calendar.MONDAY:
                day = 0;
                break;
            case Calendar.TUESDAY:
                day = 1;
                break;
            case Calendar.WEDNESDAY:
                day = 2;
                break;
            case Calendar.THURSDAY:
                day = 3;
                break;
            case Calendar.FRIDAY:
                day = 4;
                break;
            case Calendar.SATURDAY:
                day = 5;
                break;
            default:
                day = day_of_week;
                break;
        }
        return day;
    }

    /**
     * 得到某一周的第一天
     */
    public static Calendar getFirstDayOfWeek() {
        // Starts from now, sets the weekday to Monday and zeroes hour, minute and second;
        // milliseconds stay as they were.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//设置为周1
        cal.set(Calendar.HOUR_OF_DAY, 0);//时
        cal.set(Calendar.MINUTE, 0);//分
        cal.set(Calendar.SECOND, 0);//秒
        return cal;
    }

}
