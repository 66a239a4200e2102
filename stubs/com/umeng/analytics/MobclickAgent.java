// Stand-in for the Umeng analytics SDK: records nothing; online parameters come from system properties "umeng.<key>".
package com.umeng.analytics;

import android.content.Context;

/**
 * Records nothing, unlike Umeng; getConfigParams reads system property "umeng.<key>" (empty if
 * unset), not Umeng's server parameters.
 */
public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key, "");
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
