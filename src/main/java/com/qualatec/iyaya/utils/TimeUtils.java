/*
 * Calendar and formatting helpers in the device's default time zone, except compareTeacherSign,
 * which uses a fixed UTC+8 offset. They cover weekday labels, the Monday-based current week, noon
 * and roll-call instants, and date-to-text conversion. nextMondy and isRangeOfWeek build on
 * thisMondy, and each day shift goes through getDaysDistance, which works on a copy.
 */
package com.qualatec.iyaya.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {


    /**
     * Accepts Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday); any other value returns an
     * empty string.
     */
    public static String formatDayOfWeek(int dayOfWeek ){
        String text="";
        switch(dayOfWeek)
        {
            case Calendar.SUNDAY:text="周日";break;
            case Calendar.MONDAY:text="周一";break;
            case Calendar.TUESDAY:text="周二";break;
            case Calendar.WEDNESDAY:text="周三";break;
            case Calendar.THURSDAY:text="周四";break;
            case Calendar.FRIDAY:text="周五";break;
            case Calendar.SATURDAY:text="周六";break;

        }
        return text;
    }
    /**
     * 本周一
     * @return
     */
    public static Calendar thisMondy(){

        Calendar today=Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // week runs from 0 for Sunday to 6 for Saturday, and 1 - week is the shift back to Monday:
        // Wednesday gives 1 - 3 = -2. Sunday gives +1, so on a Sunday the result is the following
        // day's Monday.
        int week = today.get(Calendar.DAY_OF_WEEK)-1;
        int mondayPlus=(1==week)? 0 : 1 - week;
        return getDaysDistance(today,mondayPlus);
    }

    /**
     * 下周一
     * @return
     */
    public static Calendar nextMondy(){
        return getDaysDistance(thisMondy(),7);
    }

    /**
     *
     * @param time
     * @return 判读改时间是否是本周范围内
     */
    public static boolean isRangeOfWeek(long time){
        // This is a half-open range from this Monday 00:00 up to, but not including, next Monday
        // 00:00. Both ends are recomputed from the clock on each call.
        return time>=thisMondy().getTimeInMillis()&&time<nextMondy().getTimeInMillis();
    }
    public static void printTime(long time) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, hence the +1. Hours, minutes and seconds print without
        // zero padding, for example 9:5:3.
        System.out.println(String.format("%d月%d日 %s %d:%d:%d", calendar.get( Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                TimeUtils.formatDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)),
                calendar.get(Calendar.HOUR_OF_DAY),calendar.get( Calendar.MINUTE),calendar.get( Calendar.SECOND)));
    }


    public static long formatCalendar(Calendar day) {
        return day.getTimeInMillis();
    }


    public static String formatCalendarToString(Calendar day) {
        String format = "yyyy-MM-dd";
        return formatCalendarToString(day, format);
    }
    public static  String format2Time(long time){
        SimpleDateFormat format=new SimpleDateFormat("HH:mm");

        return format.format(time);
    }
    public static  String format3Time(long time){
        SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
        return format.format(time);
    }
    public static  String format2Hour(long time){
        SimpleDateFormat format=new SimpleDateFormat("HH");
        return format.format(time);
    }
    public static  String format2Mintue(long time){
        SimpleDateFormat format=new SimpleDateFormat("mm");
        return format.format(time);
    }
    public static String formatCalendarToString(Calendar day, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(day.getTime());
    }

    public static Calendar getDaysDistance(long day,int distance) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(day);
       return getDaysDistance(calendar,distance);

    }
    /**
     *
     * @param day
     * @param distance 距离多少天
     */
    public static Calendar getDaysDistance(Calendar day,int distance){
        // Copies day, so the caller's Calendar is not changed. Adding to DAY_OF_MONTH rolls over
        // month and year ends, so January 30 plus 3 gives February 2, and a negative distance
        // moves back.
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(day.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_MONTH, distance);
        return  calendar;
    }

    /**
     *
     * @param cal
     * @return 距离今天相差的天数
     */
    public static long todayBetween(Calendar cal) {

        // Division truncates before abs, and the reference point is the current instant, not
        // midnight: 36 hours ahead gives 1, while 23 hours ahead or behind gives 0.
        long oneday = 24 * 60 * 60 * 1000;
        Calendar today=Calendar.getInstance();
        return Math.abs((cal.getTimeInMillis() - today.getTimeInMillis()) / oneday);

    }


    public static String formatTime(int t) {

        // Pads one-digit values: 7 gives "07", and 12 stays "12".
        return t >= 10 ? "" + t : "0" + t;

    }

    public static boolean isAm(){
        Calendar today=Calendar.getInstance();
        return today.getTimeInMillis()<todayNoontime();
    }

    public static boolean isAm(long time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return isAm(calendar);
    }

    public static boolean isAm(Calendar calendar){
       return calendar.getTimeInMillis()<noontime(calendar);
    }

    public static long noontime(Calendar calendar){
        Calendar today=Calendar.getInstance();
        today.setTimeInMillis(calendar.getTimeInMillis());
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
    /**
     * 今天中午12点
     * @return
     */
    public static long todayNoontime(){
        Calendar today=Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static boolean isWeekend(){
        Calendar today=Calendar.getInstance();
        return Calendar.SUNDAY==today.get(Calendar.DAY_OF_WEEK)||Calendar.SATURDAY==today.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Only the hour and minute are set, so seconds and milliseconds keep the current clock values
     * and two calls can return different instants.
     */
    public static Calendar getRollCallAm(){
        Calendar today=Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 0);
        return today;
    }
    public static Calendar getRollCallPm(){
        Calendar today=Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 14);
        today.set(Calendar.MINUTE, 0);
        return today;
    }

    /**
     * Compares the time of day (UTC+8) of time1 with time2; true when time2 is 0.
     */
    public static boolean compareTeacherSign(boolean isBegin,long time1,long time2){
        boolean isOut=true;
        format2Time(time1);
        format2Time(time2);
        // Both times are shifted by eight hours and reduced modulo one day to their UTC+8 time of
        // day. With isBegin true the result is true when time1 is at or before time2 (08:50
        // against 09:00 gives true). With isBegin false it is true when time1 is strictly later.
        if(0!=time2){
            long oneday = 24 * 60 * 60 * 1000;
            long addEight=1000*60*60*8;
            long timeOfDay1=(addEight+time1)%oneday;
            long timeOfDay2=(addEight+time2)%oneday;
            isOut=(timeOfDay1>timeOfDay2)?(!isBegin):isBegin;
        }
        return isOut;
    }
}
