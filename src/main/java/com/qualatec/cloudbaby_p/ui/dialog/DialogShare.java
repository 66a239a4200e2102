/*
 * Shows a two-button dialog on the given activity and reports its end through an optional
 * callback. The share button stores the current time under "last_share" and opens the system
 * chooser for a plain-text message. The other button stores the time under "last_unshare".
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.qualatec.cloudbaby_p.base.ApplicationP;

/**
 * Asks the parent to share the app after a book is read; the answer's time is kept ("last_share"
 * or "last_unshare") so that the reader asks again only after a while.
 */
public class DialogShare {

    public interface OnDismissListener {
        void onDismiss();
    }

    public static void Show(final Activity activity, final OnDismissListener listener) {
        new AlertDialog.Builder(activity).setMessage("喜欢和宝贝一起读绘本吗？分享给好友吧")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The time is stored before the chooser starts, so it is kept even if the
                        // user backs out of the chooser.
                        ApplicationP.put("last_share", System.currentTimeMillis());
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_TEXT, "我在和宝贝一起读绘本，推荐给你");
                        activity.startActivity(Intent.createChooser(send, "分享"));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationP.put("last_unshare", System.currentTimeMillis());
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Either button closes the dialog, so the callback runs after each answer.
                        // A cancel with back also ends here but stores no time. A null listener is
                        // allowed.
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                }).show();
    }
}
