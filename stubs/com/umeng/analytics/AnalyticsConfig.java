// Stand-in for the Umeng analytics SDK: keeps the channel name, else the manifest's UMENG_CHANNEL.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Gives the channel name set by setChannel, else the manifest's UMENG_CHANNEL meta-data, else
 * empty.
 */
public class AnalyticsConfig {
    private static String channel = "";

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel(Context context) {
        if (channel.isEmpty()) {
            try {
                android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta == null ? "" : meta.getString("UMENG_CHANNEL", "");
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return channel;
    }
}
