// Stand-in for the XG push SDK: there is no push service, so registration fails and unregistration succeeds.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onFail(null, -1, "no push service");
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(null, 0);
    }

    public static void setTag(Context context, String tag) {
    }
}
