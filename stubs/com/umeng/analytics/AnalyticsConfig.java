// Stand-in for the Umeng analytics SDK: keeps the channel name.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String channel = "";

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
