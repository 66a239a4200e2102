package com.qualatec.cloudbaby_p.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as shown in the message hub, book lists and class performance.
 */
public class DateConvertUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Today "HH:mm", yesterday "昨天", this year "MM-dd", older "yyyy-MM-dd" (time in ms).
     */
    public static String convertDateToYBBAssist(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * How long ago, without the "前": "n分钟", "n小时", "n天", "n个月" or "n年".
     */
    public static String convertDate2(long time) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) {
            return Math.max(1, minutes) + "分钟";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天";
        } else if (minutes < 60 * 24 * 365) {
            return minutes / (60 * 24 * 30) + "个月";
        }
        return minutes / (60 * 24 * 365) + "年";
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, e.g. "星期一"; the text itself when it can't be read.
     */
    public static String getWeekOfDate(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return date;
        }
    }
}
