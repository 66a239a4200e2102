/*
 * Keeps a daily budget of foreground time in shared preferences. startSession marks when a screen
 * comes to the front and blocks it with a notice if today's total already reaches the limit;
 * stopSession adds the elapsed time to today's total. Screens must call them in start/stop pairs,
 * since all share one instance and its sessionStart. Totals are keyed by the local date, so each
 * new day starts from zero.
 */
package com.parentalcontrol.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * Parental control: counts the time the app is in front each day, and once the daily limit set by
 * the parent is used up, a screen that comes to the front shows a notice and closes.
 */
public class SessionManager {

    private static SessionManager instance;
    private final SharedPreferences prefs;
    /**
     * Wall-clock start of the open session; 0 means none is open.
     */
    private long sessionStart;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("parental_control", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * The daily limit in minutes; 0 means no limit.
     */
    public int getLimitMinutes() {
        return prefs.getInt("limit", 0);
    }

    public void setLimitMinutes(int minutes) {
        prefs.edit().putInt("limit", minutes).commit();
    }

    private String today() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    public long getUsedMillisToday() {
        // A total stored under any earlier date reads as 0.
        return today().equals(prefs.getString("day", "")) ? prefs.getLong("used", 0) : 0;
    }

    public String getStateForString() {
        int limit = getLimitMinutes();
        return limit == 0 ? "未开启" : "每天" + limit + "分钟";
    }

    public void startSession(final Activity activity) {
        sessionStart = System.currentTimeMillis();
        int limit = getLimitMinutes();
        // Minutes to milliseconds, e.g. 30 gives 1,800,000. Timing has already begun even when the
        // notice is shown.
        if (limit > 0 && getUsedMillisToday() >= limit * 60000L) {
            new AlertDialog.Builder(activity).setMessage("今天的使用时间已经用完了，明天再来吧").setCancelable(false)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }).show();
        }
    }

    public void stopSession(Activity activity) {
        // Skips a stop with no matching start, so a second stop in a row adds nothing.
        if (sessionStart == 0) {
            return;
        }
        // A session that crosses midnight is credited in full to the new day, because the old
        // day's total reads as 0.
        long used = getUsedMillisToday() + System.currentTimeMillis() - sessionStart;
        sessionStart = 0;
        prefs.edit().putString("day", today()).putLong("used", used).commit();
    }
}
