/*
 * Uploads one video from path under fileName through UploadFileManager, submitted to TaskManager's
 * single upload executor so it runs after any earlier uploads. The callback marks the task
 * succeeded or failed and then calls wake(). Unlike the image and thumbnail uploads, the returned
 * URL is only logged, and success() gets no value.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;

public class UploadVideoTask extends Task {

    private String path;
    private String fileName; // 文件名

    private static final long serialVersionUID = -1975065633087171922L;

    public UploadVideoTask(String path , String mFileName , TaskGroup parent) {
        super();
        this.parent = parent;
        this.status = TaskResult.STATUS_READY;
        this.path = path;
        this.fileName = mFileName;

    }

    @Override
    protected boolean isValidate() {
        return path != null && fileName != null;
    }

    @Override
    public String toString() {
        return "UploadVideoTask{" +
                "path='" + path + '\'' +
                '}';
    }

    @Override
    protected void doTaskWork() {
        TaskManager.getInstance().runUploadExecute(new Runnable() {
            @Override
            public void run() {
                UploadFileManager.getInstance().uploadVideo(new UploadFileManager.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        DLog.d(TaskManager.TAG, "onSuccess:" + url);
                        success();
                        wake();
                    }
                    @Override
                    public void onFailure(OSSException e) {
                        DLog.d(TaskManager.TAG, "onFailure"+ e.getMessage());
                        failed();
                        wake();
                    }
                }, path, fileName);

            }
        });
    }
}
