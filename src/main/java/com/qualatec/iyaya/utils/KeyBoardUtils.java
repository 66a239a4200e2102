/*
 * Shows or hides the soft keyboard through the InputMethodManager system service. The Activity
 * methods act only when the activity has a focused view and do nothing otherwise.
 */
package com.qualatec.iyaya.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for the focused view of a screen.
 */
public class KeyBoardUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Toggles rather than shows, so a keyboard that is already open gets hidden; it needs no
     * focused view.
     */
    public static void openKeyboardCurrent(Context context) {
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void openKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboardCurrent(Activity activity) {
        View view = activity.getCurrentFocus();
        // Hiding needs the window token of the focused view.
        if (view != null) {
            imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
