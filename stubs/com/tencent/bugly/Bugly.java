// Stand-in for the Bugly SDK: no crash reporting; keeps the application for the upgrade check's answer.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context context;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.context = context.getApplicationContext();
    }
}
