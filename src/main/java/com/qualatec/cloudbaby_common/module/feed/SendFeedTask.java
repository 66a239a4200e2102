/*
 * Sends a feed post as one step of a TaskGroup chain. The constructor marks the task ready, so
 * Task.run calls doTaskWork once isValidate accepts the content as a LinkText. doTaskWork collects
 * the String results that earlier tasks added to the group, passes them as URLs with the content
 * to NetManager, and returns at once. The listener then sets the status and wakes the thread
 * blocked in Task.waiting. After that, Task.run moves on to the next task, or reports failure or
 * error to the group.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.qualatec.appframework.log.DLog;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.common.RetCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;

public class SendFeedTask extends Task {
    private static final long serialVersionUID = -6102524888733999712L;

    private Serializable content;
    private String fakeId;
    private long amusementId;
    private FeedType resourceType;
    private long resourceId;

    public SendFeedTask(Serializable content, String fakeId, TaskGroup group, long amusementId, FeedType resourceType, long resourceId) {
        parent = group;
        status = TaskResult.STATUS_READY;

        this.content = content;
        this.fakeId = fakeId;
        this.amusementId = amusementId;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
    }

    @Override
    protected boolean isValidate() {
        return content != null && (content instanceof LinkText);
    }

    @Override
    protected void doTaskWork() {
        LinkText _content = (LinkText) content;

        List<String> _urls = new ArrayList<String>();
        // Earlier tasks store their results in the group's shared result through success(result).
        // Only String entries are kept here, in list order, and entries of any other kind are
        // skipped.
        for (Serializable item : parent.result.results) {
            if (item instanceof String)
                _urls.add((String) item);
        }

        NetManager.getInstance().teacherPostFeedReq(new NetManager.Listener() {
            @Override
            public void onResponse(TBase result) {
                // success(result) also appends this reply to the group's results, so a later task
                // in the chain can read it.
                DLog.d(TaskManager.TAG, "onResponse:" + result);

                //task status
                success(result);

                //wake up the thread
                wake();
            }

            @Override
            public void onErrorResponse(String error, int errorCode) {
                // Network-type codes give STATUS_FAILED, which start() can retry. Any other code
                // gives STATUS_ERROR, which start() never resets.
                DLog.d(TaskManager.TAG, "ThriftTask onErrorResponse:" + error + ", " + errorCode);
                //set status
                if (errorCode == RetCode.NetworkError.getValue()
                        || errorCode == RetCode.NoNetwork.getValue())
                    failed();
                else
                    error();

                //wake up the thread
                wake();
            }
        }, _content, _urls, fakeId, amusementId, resourceType, resourceId);
    }

    @Override
    public String toString() {
        return "ThriftTask{" +
                "content=" + content +
                '}';
    }

}
