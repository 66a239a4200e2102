/*
 * Opens the feed publishing screen once a photo or video has been captured, passing the file paths
 * plus the feed type, feed id and study date given at construction. With the no-argument
 * constructor those three stay 0, 0 and null. Photo and video results carry different feed type
 * codes in EXTRA_FEED_TYPE and different extras, but share the resource type, resource id and
 * study date keys.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.qualatec.cloudbaby_common.module.media.shoot.ShootCompletedAction;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;

public class ShootCompletedActionImp implements ShootCompletedAction {
    public ShootCompletedActionImp() {
    }

    public ShootCompletedActionImp(int feedType, long feedId, String studyDate) {
        this.feedType = feedType;
        this.feedId = feedId;
        this.studyDate = studyDate;
    }

    private int feedType;
    private long feedId;
    private String studyDate;

    @Override
    public void onPhoto(FragmentActivity activity, String path) {

        Intent localIntent = new Intent(activity, FeedPublishActivity.class);
        // The photo result is marked as coming from the camera, and its path is stored under the
        // camera key.
        localIntent.putExtra("EXTRA_FEED_TYPE", 9001);
        localIntent.putExtra("cameraType", "camera");
        localIntent.putExtra("camera", path);
        localIntent.putExtra("EXTRA_FEED_RESOURCETYPE", feedType);
        localIntent.putExtra("EXTRA_FEED_RESOURCEID", feedId);
        localIntent.putExtra("studyDate", studyDate);
        activity.startActivity(localIntent);
    }

    @Override
    public void onVideo(FragmentActivity activity, String videoFilePath,
                        String videoThumbnailFilePath, long videoDuration) {

        Intent localIntent = new Intent(activity, FeedPublishActivity.class);
        // The video result carries its file path, thumbnail path and duration as separate extras.
        localIntent.putExtra("EXTRA_FEED_TYPE", 9002);
        localIntent.putExtra("EXTRA_VIDEO_PATH",
                videoFilePath);
        localIntent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH",
                videoThumbnailFilePath);
        localIntent.putExtra("EXTRA_VIDEO_DURATION",
                videoDuration);
        localIntent.putExtra("EXTRA_FEED_RESOURCETYPE", feedType);
        localIntent.putExtra("EXTRA_FEED_RESOURCEID", feedId);
        localIntent.putExtra("studyDate", studyDate);
        activity.startActivity(localIntent);
    }
}
