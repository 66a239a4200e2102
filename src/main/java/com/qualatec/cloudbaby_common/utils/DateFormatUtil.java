/*
 * Formats epoch-millisecond times and parses date strings with SimpleDateFormat patterns. A new
 * formatter is created on each call, so no instance is shared between threads. The default locale
 * and time zone apply.
 */
package com.qualatec.cloudbaby_common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /**
     * 输出时间，时间精确到分钟
     * 
     * @param time
     * @return
     */
    public static String getMMddHHmmFormatTime(long time) {
        return formatTime(time, "MM月dd日 HH:mm");
    }

    /**
     * 输出时间，时间精确到分钟
     * 
     * @param time
     * @return
     */
    public static String getHHmmFormatTime(long time) {
        return formatTime(time, "HH:mm");
    }

    /**
     * 输出时间，精确到分钟，可用于文件名，如201701021530
     */
    public static String getYmdHMFormatTime(long time) {
        return formatTime(time, "yyyyMMddHHmm");
    }

    /**
     * 输出时间，时间精确到秒
     * 
     * @param time
     * @return
     */
    public static String getSimpleFormatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long time, String formatType) {
        SimpleDateFormat formater = new SimpleDateFormat(formatType);
        // SimpleDateFormat.format(Object) takes a Number argument as milliseconds since the epoch,
        // which is why the long is passed directly.
        return formater.format(time);

    }
    
    public static Date enFormatTime(String date, String formatType) {
        SimpleDateFormat formater = new SimpleDateFormat(formatType);
        Date date1 = null;
        try {
            // An unparseable string prints the stack trace and returns null, so callers must check
            // for null. A null date or pattern throws instead.
            date1 = formater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
        
    }
}
