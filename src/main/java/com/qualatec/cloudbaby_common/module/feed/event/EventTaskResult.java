package com.qualatec.cloudbaby_common.module.feed.event;

import com.qualatec.cloudbaby_common.module.feed.TaskResult;

/** The end of a feed send task group. */
public class EventTaskResult {
    public TaskResult result;
    public int status;

    public EventTaskResult(int status, TaskResult result) {
        this.result = result;
        this.status = status;
    }
}
