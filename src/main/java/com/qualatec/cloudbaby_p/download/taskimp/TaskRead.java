package com.qualatec.cloudbaby_p.download.taskimp;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.base.ApplicationP;

/**
 * Download of a picture book; once it is unpacked, the book's download count is reported.
 */
public class TaskRead extends TaskBase {

    public TaskRead(DownloadItem item) {
        super(item);
    }

    @Override
    protected void finishDownload(DownloadItem item) {
        super.finishDownload(item);
        try {
            BookDownloadCount.requestBookDownloadCount(Long.parseLong(TDL_ID_Util.decodeId(item.getId())), ApplicationP.getContext());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
