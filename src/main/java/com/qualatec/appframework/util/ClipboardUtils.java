/*
 * Puts plain text on the system clipboard through the Context held by BaseApplication, so that
 * context must be set before copy is called.
 */
package com.qualatec.appframework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.qualatec.appframework.BaseApplication;

public class ClipboardUtils {
    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
