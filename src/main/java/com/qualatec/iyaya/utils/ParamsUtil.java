package com.qualatec.iyaya.utils;

/**
 * Display forms of values.
 */
public class ParamsUtil {

    /**
     * A duration in milliseconds as m:ss, e.g. for voice messages.
     */
    public static String millsecondsToStr2(long millis) {
        long seconds = millis / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
