/*
 * Reads the display metrics from the application context on every call, to convert dp to pixels
 * and to report the screen size in pixels.
 */
package com.qualatec.appframework.util;

import android.util.DisplayMetrics;

import com.qualatec.appframework.BaseApplication;

public class DisplayUtils {
    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getWidthPx() {
        return metrics().widthPixels;
    }

    public static int getHeightPx() {
        return metrics().heightPixels;
    }
}
