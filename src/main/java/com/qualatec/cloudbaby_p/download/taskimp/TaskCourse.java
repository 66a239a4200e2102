/*
 * Course download task whose finishDownload override only delegates, so it behaves exactly like
 * TaskBase.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;

public class TaskCourse extends TaskBase {


    public TaskCourse(DownloadItem item) {
        super(item);
    }

    @Override
    protected void finishDownload(DownloadItem item) {
        super.finishDownload(item);
    }
}
