/*
 * Holds the values a task group collects and a tag that TaskManager matches to find a group. It
 * also defines the status codes that tasks and TaskManager compare. A fixed serialVersionUID keeps
 * serialized instances readable after compatible class changes.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.qualatec.appframework.log.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskResult implements Serializable {

    /**
     * READY and START are the waiting and running states; FINISH, FAILED, ERROR and STOP are the
     * outcomes TaskManager acts on.
     */
    public static final int STATUS_STOP     = 4;
    public static final int STATUS_FINISH     = 3;
    public static final int STATUS_START    = 1;
    public static final int STATUS_FAILED     = 2;
    public static final int STATUS_READY    = 0;
    public static final int STATUS_ERROR    = -2;
    public static final int STATUS_UNKNOW    = -1;
    private static final long serialVersionUID = 4704359157793801078L;

    private static final String TAG = TaskResult.class.getSimpleName();

    /**
     * Appended in call order; getResults returns this same list, not a copy.
     */
    List<Serializable> results = new ArrayList<>();

    /**
     * stopTaskGroup and retryTaskGroup compare it with String.equals, so only a String tag can
     * ever match.
     */
    Serializable tag;

    public void addResult(Serializable s) {
        DLog.d(TAG, "add result:" + s);
        results.add(s);
    }

    public List<Serializable> getResults() {
        return results;
    }

    public Serializable getTag() {
        return tag;
    }

    public void setTag(Serializable tag) {
        this.tag = tag;
    }

    /**
     * Throws IndexOutOfBoundsException when no result has been added, since size() - 1 is then -1.
     */
    public Serializable getLastResult() {
        return results.get(results.size() -1);
    }

    /**
     * Any code without a case below gives "unknow status".
     */
    public static String getStatusString(int status) {
        String s = null;
        switch (status) {
            case STATUS_ERROR:
                s = "STATUS_ERROR";
                break;
            case STATUS_FAILED:
                s = "STATUS_FAILED";
                break;
            case STATUS_FINISH:
                s = "STATUS_FINISH";
                break;
            case STATUS_START:
                s = "STATUS_START";
                break;
            case STATUS_READY:
                s = "STATUS_READY";
                break;
            case STATUS_UNKNOW:
                s = "STATUS_UNKNOW";
                break;
            default:
                s = "unknow status";
                break;
        }
        return s;
    }

    @Override
    public String toString() {
        return "TaskResult{" +
                "results=" + results +
                '}';
    }
}
