/*
 * Package-manager helpers: whether some activity can handle an intent, and the app's own version
 * name.
 */
package com.qualatec.appframework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ApkUtils {
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string if the package cannot be found.
            return "";
        }
    }
}
