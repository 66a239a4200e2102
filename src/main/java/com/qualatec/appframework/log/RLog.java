/*
 * Uses the same String.valueOf wrapping of tag and message as DLog, but with no switch: every call
 * reaches android.util.Log.
 */
package com.qualatec.appframework.log;

import android.util.Log;

/** Release log: always written. */
public class RLog {
    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
