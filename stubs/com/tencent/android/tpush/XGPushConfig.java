// Stand-in for the XG push SDK: there is no push service, so the device has no token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return "";
    }
}
