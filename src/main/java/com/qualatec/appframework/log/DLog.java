/*
 * Wraps android.util.Log and drops every call unless the setDLogOn flag is set or the app's
 * package is debuggable.
 */
package com.qualatec.appframework.log;

import android.util.Log;

import com.qualatec.appframework.util.DebugUtil;

/** Debug log: written when the build is debuggable or when switched on. */
public class DLog {
    private static boolean on = false;

    public static void setDLogOn(boolean isOn) {
        on = isOn;
    }

    /**
     * Checked on each call, so switching the flag takes effect at once. When BaseApplication holds
     * no Context, only the flag counts.
     */
    private static boolean enabled() {
        return on || DebugUtil.isDebuggable();
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null tag or message into the text null before it reaches Log.
        if (enabled()) Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled()) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enabled()) Log.i(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        if (enabled()) Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled()) Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) Log.e(String.valueOf(tag), String.valueOf(msg), tr);
    }
}
