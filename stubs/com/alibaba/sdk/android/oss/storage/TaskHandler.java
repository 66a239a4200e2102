// Stand-in for the Alibaba OSS SDK: a running upload that can be cancelled.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
    final Thread thread;
    volatile boolean cancelled;

    TaskHandler(Thread thread) {
        this.thread = thread;
    }

    public void cancel() {
        cancelled = true;
        thread.interrupt();
    }
}
