/*
 * Uploads a video thumbnail from path under fileName through UploadFileManager, on TaskManager's
 * single upload executor so it runs after any earlier uploads. The callback hands the returned URL
 * to success(url), or calls failed() on an OSSException. wake() follows either way, after the
 * outcome is recorded.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;

public class UploadVideoThumbnailTask extends Task {

    private String path;
    private String fileName;

    private static final long serialVersionUID = -1975065633087171922L;

    public UploadVideoThumbnailTask(String path ,String mFileName, TaskGroup parent) {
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
        return "UploadVideoThumbnailTask{" +
                "path='" + path + '\'' +
                '}';
    }

    @Override
    protected void doTaskWork() {
        TaskManager.getInstance().runUploadExecute(new Runnable() {
            @Override
            public void run() {
                UploadFileManager.getInstance().uploadVideoThumbnail(new UploadFileManager.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        DLog.d(TaskManager.TAG, "onSuccess:" + url);
                        // The URL is passed on here, as in the image upload but not in
                        // UploadVideoTask.
                        success(url);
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
