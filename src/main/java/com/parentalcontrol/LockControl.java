/*
 * Shows a single-choice dialog of daily limits, pre-selects the limit now stored in
 * SessionManager, and writes the picked value back as soon as an item is tapped.
 */
package com.parentalcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.parentalcontrol.session.SessionManager;

/**
 * The parent's setting of the daily usage limit.
 */
public class LockControl {

    /**
     * Parallel to LABELS, so index i of one matches index i of the other; both must keep the same
     * length and order.
     */
    private static final int[] MINUTES = {0, 15, 30, 60, 120};
    private static final String[] LABELS = {"不限制", "15分钟", "30分钟", "60分钟", "120分钟"};

    public static void startLockSetting(final Activity activity) {
        int current = SessionManager.getInstance(activity).getLimitMinutes();
        // A stored value missing from MINUTES, e.g. 45, leaves index 0 (no limit) checked.
        int checked = 0;
        for (int i = 0; i < MINUTES.length; i++) {
            if (MINUTES[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle("每天使用时长")
                .setSingleChoiceItems(LABELS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager.getInstance(activity).setLimitMinutes(MINUTES[which]);
                        dialog.dismiss();
                    }
                }).show();
    }
}
