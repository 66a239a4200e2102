package com.qualatec.cloudbaby_p.download.taskimp;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.ui.common.player.MiniVideoView;

/**
 * Download of an expert course video.
 */
public class TaskParental extends TaskBase {

    public TaskParental(DownloadItem item) {
        super(item);
    }

    /** A video given by its id on the video service downloads from where the player plays it. */
    @Override
    public String getUrl(DownloadItem item) {
        String url = item.getUrl();
        return url == null || url.isEmpty() || url.startsWith("http") ? super.getUrl(item) : MiniVideoView.address(url);
    }
}
