package com.qualatec.cloudbaby_p.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage events for the statistics service.
 */
public class UmengUtil {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
