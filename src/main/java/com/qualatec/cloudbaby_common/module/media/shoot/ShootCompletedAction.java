package com.qualatec.cloudbaby_common.module.media.shoot;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

/** What to do with a photo or video once the shoot screen has made it. */
public interface ShootCompletedAction extends Serializable {
    void onPhoto(FragmentActivity activity, String path);

    void onVideo(FragmentActivity activity, String videoFilePath, String videoThumbnailFilePath, long videoDuration);
}
