// Stand-in for the Umeng update SDK: every check answers "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        // Answers at once, with no server check, unlike the real agent.
        if (listener != null) listener.onUpdateReturned(1, null);
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }
}
