package com.qualatec.iyaya.utils;

import android.util.Log;

import com.qualatec.appframework.util.DebugUtil;

/**
 * Every method logs only when DebugUtil.isDebuggable() is true.
 */
public class Logger {
    static private final String TAG = "Logger";
    private static boolean isLog = true;

    public static void setLog(boolean isLog) {
        Logger.isLog = isLog;
    }

    public static boolean getIsLog() {
        return isLog && DebugUtil.isDebuggable();
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    static public void d(String tag, String msg) {
        if (getIsLog()) {
            // Concatenating with "" turns a null tag or message into the text "null" before it
            // reaches Log.
            Log.d("" + tag, "" + msg);
        }
    }

    static public void d(String msg) {
        if (getIsLog()) {
            Log.d(TAG, "" + msg);
        }
    }

    static public void d(String tag, String msg, Throwable tr) {
        if (getIsLog()) {
            Log.d("" + tag, "" + msg, tr);
        }
    }

    /**
     * log msg : Throwable tr
     *
     * @param tr
     */
    static public void e(Throwable tr) {
        if (getIsLog()) {
            // The message is empty and the stack trace of tr is the content.
            Log.e(TAG, "", tr);
        }
    }

    static public void i(String msg) {
        if (getIsLog()) {
            Log.i(TAG, "" + msg);
        }
    }

    static public void i(String tag, String msg) {
        if (getIsLog()) {
            Log.i("" + tag, "" + msg);
        }
    }

    static public void i(String tag, String msg, Throwable tr) {
        if (getIsLog()) {
            Log.i("" + tag, "" + msg, tr);
        }
    }

    static public void e(Object tag, String msg) {
        if (getIsLog()) {
            // Tags with the simple class name of the object passed, so an Activity instance logs
            // under its class name. A null tag throws NullPointerException.
            Log.e("" + tag.getClass().getSimpleName(), "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (getIsLog()) {
            Log.e("" + tag, "" + msg);
        }
    }

    public static void e(String msg) {
        if (getIsLog()) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (getIsLog()) {
            Log.e("" + tag, "" + msg, tr);
        }
    }

    /**
     * log a non-null msg as error
     */
    static public void systemErr(String msg) {
        // A null msg is dropped instead of logged as "null".
        if (getIsLog() && msg != null) {
            Log.e(TAG, "" + msg);
        }
    }

}
