package com.qualatec.appframework.tools;

import android.os.SystemClock;

/** Drops a click that comes too soon after the last accepted one. */
public class ClickFliter {
    private static final long INTERVAL = 500;
    private static long last = -INTERVAL;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - last < INTERVAL) return false;
        last = now;
        return true;
    }
}
