package com.qualatec.cloudbaby_p.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.ybb.thrift.common.plugin.Count;

import de.greenrobot.event.EventBus;

/**
 * The newest message of each message kind (assistant, notices, my feed messages) with its unread
 * value, kept across restarts; every change is announced with EventCount.
 */
public class LastMessageCountManager {

    public enum LastCountType {
        Type_Helper, Type_Notice, Type_Msg
    }

    private static final String PREFS = "last_message_count";

    private static android.content.SharedPreferences prefs() {
        return MainApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Count getLastCount(LastCountType type) {
        String json = prefs().getString(type.name(), null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Count.class);
    }

    public static void saveLastCount(LastCountType type, Count count) {
        if (count == null) {
            return;
        }
        prefs().edit().putString(type.name(), new Gson().toJson(count)).commit();
    }

    /**
     * A new count arrived: keep it and tell the screens.
     */
    public static void updateCount(LastCountType type, Count count) {
        saveLastCount(type, count);
        EventBus.getDefault().post(new EventCount());
    }

    /**
     * The messages of this kind were read: the unread value becomes "0".
     */
    public static void cleanCount(LastCountType type) {
        Count count = getLastCount(type);
        if (count != null) {
            count.setValue("0");
            saveLastCount(type, count);
        }
        EventBus.getDefault().post(new EventCount());
    }

    public static int getAllUnRead() {
        int total = 0;
        for (LastCountType type : LastCountType.values()) {
            Count count = getLastCount(type);
            if (count != null && count.getValue() != null && count.getValue().matches("\\d+")) {
                total += Integer.parseInt(count.getValue());
            }
        }
        return total;
    }
}
