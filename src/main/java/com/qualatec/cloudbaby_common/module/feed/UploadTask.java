/*
 * Uploads one image file through UploadFileManager, on TaskManager's single upload executor rather
 * than on the calling thread. The callback records success with the returned URL or records
 * failure, then calls wake(), so the outcome is set before anything waiting is woken.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;

public class UploadTask extends Task {

    private String path;
    private static final long serialVersionUID = -1975065633087171922L;

    public UploadTask(String path , TaskGroup parent) {
        super();
        this.parent = parent;
        this.status = TaskResult.STATUS_READY;
        this.path = path;
    }

    @Override
    protected void doTaskWork() {
        TaskManager.getInstance().runUploadExecute(new Runnable() {
            @Override
            public void run() {
                UploadFileManager.getInstance().uploadImage(new UploadFileManager.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        DLog.d(TaskManager.TAG, "onSuccess:" + url);
                        success(url);
                        wake();
                    }
                    @Override
                    public void onFailure(OSSException e) {
                        DLog.d(TaskManager.TAG, "onFailure"+ e.getMessage());
                        failed();
                        wake();
                    }
                }, path);

            }
        });
    }

    @Override
    protected boolean isValidate() {
        return path != null;
    }

    @Override
    public String toString() {
        return "UploadTask{" +
                "path='" + path + '\'' +
                '}';
    }
}
