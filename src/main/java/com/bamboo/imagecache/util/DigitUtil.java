package com.bamboo.imagecache.util;

/**
 * Play and read counts as shown in lists.
 */
public class DigitUtil {

    /**
     * Counts of ten thousand and more in units of 万 with one decimal, e.g. 12345 -> "1.2万".
     */
    public static String convertToMyRaid(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenth = count / 1000;
        return tenth % 10 == 0 ? (tenth / 10) + "万" : (tenth / 10) + "." + (tenth % 10) + "万";
    }

    public static String convertToMyRaid(String count) {
        try {
            return convertToMyRaid(Long.parseLong(count));
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
