/*
 * Shows toasts through the application context, either at the platform's default position or
 * centred. Overloads take text, a string resource id, or a format with arguments. The text paths
 * do nothing when the text or the context is null.
 */
package com.qualatec.appframework.util;

import android.view.Gravity;
import android.widget.Toast;

import com.qualatec.appframework.BaseApplication;

public class ToastUtils {
    public static void show(String msg) {
        toast(msg, Gravity.NO_GRAVITY);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(String msg, int duration) {
        // Unlike toast(), this path uses the duration the caller passes and never sets a gravity.
        if (msg == null || BaseApplication.getContext() == null) return;
        Toast.makeText(BaseApplication.getContext(), msg, duration).show();
    }

    public static void show(String format, int duration, Object... args) {
        // The arguments fill the format through String.format; ("%d new", LENGTH_SHORT, 3) shows
        // "3 new".
        show(String.format(format, args), duration);
    }

    public static void show(int resId) {
        show(BaseApplication.getContext().getString(resId));
    }

    public static void showInCenter(String msg) {
        toast(msg, Gravity.CENTER);
    }

    public static void showInCenter(int resId) {
        showInCenter(BaseApplication.getContext().getString(resId));
    }

    /** Shown only in debuggable builds. */
    public static void DebugToast(String msg) {
        if (DebugUtil.isDebuggable()) show(msg);
    }

    private static void toast(String msg, int gravity) {
        if (msg == null || BaseApplication.getContext() == null) return;
        Toast t = Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
        // NO_GRAVITY is the signal to leave the platform's default placement alone.
        if (gravity != Gravity.NO_GRAVITY) t.setGravity(gravity, 0, 0);
        t.show();
    }
}
