package com.qualatec.cloudbaby_common.utils;

public class StringUtils {
    public static boolean isNumeric(String s) {
        return s != null && s.trim().matches("-?\\d+");
    }

    /**
     * The part of s after the first separator and before end (or to the end when end is null):
     * getContent("chat_42", "_", null) gives "42". Returns s when the separator is missing.
     */
    public static String getContent(String s, String start, String end) {
        if (s == null) return null;
        int i = s.indexOf(start);
        if (i < 0) return s;
        String rest = s.substring(i + start.length());
        int j = end == null ? -1 : rest.indexOf(end);
        return j < 0 ? rest : rest.substring(0, j);
    }
}
