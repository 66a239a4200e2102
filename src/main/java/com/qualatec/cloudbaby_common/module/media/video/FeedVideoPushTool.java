/*
 * Opens the system picker for videos, from an Activity or a Fragment, under one request code. The
 * caller forwards its onActivityResult arguments to FeedActivityResult. That method turns the
 * picked Uri into a file path, reads the length and writes a cover image into the cache. It adds
 * the results as extras to the same data Intent and returns true. It returns false when the result
 * is not a usable pick, and the caller should then handle the result itself.
 */
package com.qualatec.cloudbaby_common.module.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.io.File;

/**
 * Picks a video of the phone for a feed. The result is given back in the same Intent as the
 * extras path, duration (ms) and CoverPath (a thumbnail written to the cache).
 */
public class FeedVideoPushTool {
    /**
     * The request code both gotoVideoSelect overloads start with and result checks; it must not
     * clash with the caller's other request codes.
     */
    public static final int REQUEST_VIDEO_SELECT = 7301;

    private static Intent pickIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        return i;
    }

    public static void gotoVideoSelect(Activity activity) {
        activity.startActivityForResult(pickIntent(), REQUEST_VIDEO_SELECT);
    }

    public static void gotoVideoSelect(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), REQUEST_VIDEO_SELECT);
    }

    public static boolean FeedActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return result(activity, requestCode, resultCode, data);
    }

    public static boolean FeedActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The Fragment's host Activity serves as the Context for the content query and the cache
        // folder.
        return result(fragment.getActivity(), requestCode, resultCode, data);
    }

    private static boolean result(Context context, int requestCode, int resultCode, Intent data) {
        // False for another request code, a cancelled pick, or a result without a Uri.
        if (requestCode != REQUEST_VIDEO_SELECT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return false;
        String path = pathOf(context, data.getData());
        // The file must exist on disk because the retriever and the thumbnail both read it by
        // path.
        if (path == null || !new File(path).exists()) return false;
        // Milliseconds; stays 0 when the metadata is missing or can't be parsed, and the pick
        // still succeeds.
        int duration = 0;
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                duration = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                r.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cover name is the video's file name plus ".jpg": clip.mp4 gives
        // micro_video/clip.mp4.jpg.
        File cover = new File(FileUtils.getAppCacheDir(context, "micro_video"), new File(path).getName() + ".jpg");
        ImageUtils.createThumbnail(path, cover.getAbsolutePath());
        // Written into the caller's own Intent, so the caller reads path, duration and CoverPath
        // from data right after a true return.
        data.putExtra("path", path);
        data.putExtra("duration", duration);
        data.putExtra("CoverPath", cover.getAbsolutePath());
        return true;
    }

    private static String pathOf(Context context, Uri uri) {
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // A content Uri is looked up in the media store's DATA column. The result is null when
        // there is no cursor or no row.
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally, whether or not a row was found.
            c.close();
        }
    }
}
