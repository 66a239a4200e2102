package com.qualatec.cloudbaby_p.download.taskimp;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;

/**
 * Download of an expert course video.
 */
public class TaskParental extends TaskBase {

    public TaskParental(DownloadItem item) {
        super(item);
    }
}
