package com.qualatec.iyaya.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times (milliseconds) as shown in lists, chats and calendars.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * "刚刚", "n分钟前", "n小时前" within a day, then "昨天 HH:mm", this year "MM-dd HH:mm",
     * older "yyyy-MM-dd".
     */
    public static String getComplexTimeString(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (time >= startOfToday()) {
            return diff / HOUR + "小时前";
        } else if (time >= startOfToday() - DAY) {
            return "昨天 " + format(time, "HH:mm");
        } else if (format(time, "yyyy").equals(format(System.currentTimeMillis(), "yyyy"))) {
            return format(time, "MM-dd HH:mm");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String getSimpleTimeString(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String getSimpleFakeTimeString(long time) {
        return getSimpleTimeString(time);
    }

    /**
     * A tile's or chat's time in seconds: today "HH:mm", yesterday "昨天", otherwise "MM-dd" (or
     * "yyyy-MM-dd" for other years).
     */
    public static String getPluginItemTime(long time) {
        if (time <= 0) {
            return "";
        }
        time *= 1000;
        if (time >= startOfToday()) {
            return format(time, "HH:mm");
        } else if (time >= startOfToday() - DAY) {
            return "昨天";
        } else if (format(time, "yyyy").equals(format(System.currentTimeMillis(), "yyyy"))) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String getPluginInnerTime(long time) {
        return time >= startOfToday() ? format(time, "HH:mm") : format(time, "MM-dd HH:mm");
    }

    public static String getAllTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static boolean isOutOfOneHour(long last, long current) {
        return Math.abs(current - last) > HOUR;
    }

    /**
     * Days from the given time until today, counting both days.
     */
    public static int getDayOffset(long time) {
        if (time <= 0) {
            return 0;
        }
        return (int) Math.ceil((startOfToday() - time) / (double) DAY) + 1;
    }

    /**
     * Duration in milliseconds as mm:ss.
     */
    public static String druationFormat(long duration) {
        long s = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Today plus n days in the given pattern.
     */
    public static String getCurTimeAddND(int n, String pattern) {
        return format(System.currentTimeMillis() + n * DAY, pattern);
    }

    /**
     * Monday is 1 ... Sunday is 7.
     */
    public static int getDayofWeekIndex() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    /**
     * Today's label as used by the recipe pages, e.g. "周一".
     */
    public static String getCardWeekDay() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Age for a "yyyy-MM-dd" birthday, e.g. "3岁2个月", or "" when it can't be read.
     */
    public static String getAgeFromDate(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
            Calendar now = Calendar.getInstance();
            int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
            if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
            if (months < 0) {
                return "";
            }
            return months < 12 ? months + "个月" : months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
        } catch (ParseException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
    }
}
