/*
 * Splits the text of a shared-link feed at SHARE_MARK into the poster's words and the shared
 * page's title. Also copies a feed's micro video into the public Movies folder on a background
 * thread. The video comes from the feed's first photo entry, which is either a local path or a key
 * that ImageUtils turns into an mp4 URL.
 */
package com.qualatec.cloudbaby_common.module.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Helpers of feed rows: shared-link text parts and saving a micro video. */
public class FeedTool {
    /** Marks where the shared page's title starts in a shared-link feed's text. */
    public static final String SHARE_MARK = " ➣";

    /** The poster's own words of a shared-link feed (the text before the mark). */
    public static String makeShareLinkTextToContent(String content, List<Link> links) {
        if (content == null) return null;
        int i = content.indexOf(SHARE_MARK);
        // Example: for "hi ➣Title" the mark starts at index 2, so the result is "hi". Text without
        // the mark is returned whole, and null stays null.
        return i < 0 ? content : content.substring(0, i);
    }

    /** The shared page's title (the text after the mark, or all of it). */
    public static String makeShareLinkTextToShareToTitle(LinkText content) {
        if (content == null || content.getText() == null) return "";
        String text = content.getText();
        int i = text.indexOf(SHARE_MARK);
        // Skips the mark's two characters: "hi ➣Title" has the mark at 2, so substring(4) gives
        // "Title". Null content or text gives an empty string.
        return i < 0 ? text : text.substring(i + SHARE_MARK.length());
    }

    /** Saves the feed's micro video into the phone's Movies folder. */
    public static void doSaveMicroVideo(final Activity activity, FeedBean bean) {
        // When isFake is set, the first fakeFeed image path is used; otherwise the first entry of
        // the feed's photo list. A null or empty list ends in a toast.
        String key = bean.isFake ? (bean.fakeFeed.ImgPaths == null || bean.fakeFeed.ImgPaths.isEmpty() ? null : bean.fakeFeed.ImgPaths.get(0))
                : (bean.feed.getPhotoList() == null || bean.feed.getPhotoList().isEmpty() ? null : bean.feed.getPhotoList().get(0));
        if (key == null) {
            ToastUtils.show("没有可保存的视频");
            return;
        }
        // A leading / marks a local file. Otherwise ImageUtils maps the key to a video root and
        // file name, .mp4 is appended and the result is wrapped as a URL.
        final String src = key.startsWith("/") ? key
                : ImageUtils.wrapUrl(ImageUtils.getVideoRoot(key) + ImageUtils.getVideoFileName(key) + ".mp4");
        new Thread(new Runnable() {
            public void run() {
                // Runs on its own thread because the copy may read from the network.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                dir.mkdirs();
                // The file is named by the current time, so repeated saves do not overwrite each
                // other.
                final File out = new File(dir, System.currentTimeMillis() + ".mp4");
                boolean ok = false;
                InputStream in = null;
                FileOutputStream os = null;
                try {
                    in = src.startsWith("/") ? new java.io.FileInputStream(src) : new URL(src).openStream();
                    os = new FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                    os.close();
                    in.close();
                    ok = true;
                    // The media scan broadcast makes the saved file visible to gallery apps.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { if (os != null) os.close(); } catch (Exception ignored) { }
                    try { if (in != null) in.close(); } catch (Exception ignored) { }
                    // A failed copy deletes the partial file, so no broken video is left behind.
                    if (!ok) out.delete();
                }
                final boolean saved = ok;
                // The toast runs on the UI thread and either names the saved path or reports
                // failure.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(saved ? "视频已保存至" + out.getAbsolutePath() : "视频保存失败");
                    }
                });
            }
        }).start();
    }
}
