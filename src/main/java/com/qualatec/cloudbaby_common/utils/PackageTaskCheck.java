package com.qualatec.cloudbaby_common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether a notice push should be shown: only while the app is not in the foreground. */
public class PackageTaskCheck {
    public static boolean shouldShowToNotice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) return true;
        for (ActivityManager.RunningAppProcessInfo p : list) {
            if (p.processName.equals(context.getPackageName())
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return false;
        }
        return true;
    }
}
