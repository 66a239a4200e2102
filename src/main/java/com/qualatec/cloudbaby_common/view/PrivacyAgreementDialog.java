/*
 * Builds a WebView that loads the given url and puts it in an AlertDialog with two buttons. The
 * dialog is shown and returned. Each button calls one listener method, and a null listener is
 * allowed.
 */
package com.qualatec.cloudbaby_common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

/** Shows an agreement page; "go" accepts it, "no tips" closes it without asking again. */
public class PrivacyAgreementDialog {
    public interface PrivacyAgreementDialogListener {
        void go();

        void noTips();
    }

    public static AlertDialog show(Context context, String title, String url, final PrivacyAgreementDialogListener listener) {
        // The page starts loading before the dialog is shown.
        WebView web = new WebView(context);
        web.loadUrl(url);
        return new AlertDialog.Builder(context).setTitle(title).setView(web)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        // The dialog closes after either button. Closing it with back calls
                        // neither listener method.
                        if (listener != null) listener.go();
                    }
                })
                .setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        if (listener != null) listener.noTips();
                    }
                }).show();
    }
}
