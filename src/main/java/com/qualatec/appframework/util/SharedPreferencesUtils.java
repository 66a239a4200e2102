/*
 * Keeps single values in one private preferences file. The runtime type of the value being stored,
 * or of the default being read, picks the typed editor or getter call.
 */
package com.qualatec.appframework.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed values in one preferences file; the default value's type picks the getter. */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        // Types other than these four, such as Double, are stored as their toString text, so they
        // can be read back only as a String.
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putString(key, value == null ? null : value.toString());
        // apply writes to disk asynchronously, but getParam sees the new value right away through
        // the in-memory copy.
        e.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default must have the same type as the stored value; for example, a key stored with
        // 5L and read with the Integer default 0 makes getInt throw ClassCastException.
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        // A null default ends up here and reads the key as a String.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
