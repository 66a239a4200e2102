/*
 * Reads strings and colors from the resources of the application object, so callers need no
 * Context of their own.
 */
package com.qualatec.iyaya.utils;

import com.qualatec.iyaya.MainApplication;

/**
 * Resources read through the application context.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return MainApplication.getApplication().getString(resId);
    }

    public static int getColor(int resId) {
        return MainApplication.getApplication().getResources().getColor(resId);
    }
}
