/*
 * Reads the FLAG_DEBUGGABLE bit of the app's ApplicationInfo; isDebug returns that result and
 * isRelease its negation.
 */
package com.qualatec.appframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.qualatec.appframework.BaseApplication;

public class DebugUtil {
    public static boolean isDebuggable() {
        return isDebuggable(BaseApplication.getContext());
    }

    public static boolean isDebuggable(Context context) {
        // A null context reads as not debuggable, so until BaseApplication holds a context
        // everything reports release.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    public static boolean isRelease() {
        return !isDebuggable();
    }
}
