/*
 * putClassFeedFailedLog queues one tab-separated line in memory. sendFamilyLog appends all queued
 * lines to a file and then clears the queue. Both methods are synchronized on the class, so a line
 * can't be added while the queue is being written out.
 */
package com.qualatec.cloudbaby_common.utils.log;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.log.RLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** Collects diagnostic lines of failed feed sends and writes them to the app's log file. */
public class LogSdk {
    /**
     * Held in memory only; lines that are never written out are lost when the process ends.
     */
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void putClassFeedFailedLog(String source, String accountName, String feedId, String fakeId, String time,
                                                          String picAddress, String picCount, String picStorage, String picSize, String content) {
        // Ten fields joined by tabs in a fixed order; null arguments become the text "null".
        pending.add(source + "\t" + accountName + "\t" + feedId + "\t" + fakeId + "\t" + time + "\t" + picAddress + "\t" + picCount
                + "\t" + picStorage + "\t" + picSize + "\t" + content);
    }

    /** Appends the collected lines to files/family.log. */
    public static synchronized void sendFamilyLog() {
        // Does nothing when no line is queued or the application context is not yet available.
        if (pending.isEmpty() || BaseApplication.getContext() == null) return;
        try {
            // Opened in append mode, so earlier lines in the file are kept.
            FileWriter w = new FileWriter(new File(BaseApplication.getContext().getFilesDir(), "family.log"), true);
            try {
                for (String line : pending) w.write(line + "\n");
            } finally {
                w.close();
            }
            // Cleared only after a write that did not throw. When a write fails, the lines stay
            // queued for the next call.
            pending.clear();
        } catch (Exception e) {
            RLog.e("LogSdk", "write failed: " + e);
        }
    }
}
