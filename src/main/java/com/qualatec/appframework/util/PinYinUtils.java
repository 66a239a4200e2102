package com.qualatec.appframework.util;

import android.icu.text.Transliterator;

public class PinYinUtils {
    private static Transliterator han;

    private static synchronized String latin(String s) {
        if (han == null) han = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return han.transliterate(s);
    }

    /** Full pinyin without tones or spaces, e.g. "张三" gives "zhangsan". */
    public static String cn2Spell(String chinese) {
        if (chinese == null) return "";
        return latin(chinese).replace(" ", "").toLowerCase();
    }

    /** First letter of each character's pinyin, e.g. "张三" gives "zs". */
    public static String cn2FirstSpell(String chinese) {
        if (chinese == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            String p = latin(chinese.substring(i, i + 1)).trim();
            if (p.length() > 0) sb.append(Character.toLowerCase(p.charAt(0)));
        }
        return sb.toString();
    }
}
