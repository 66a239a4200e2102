/*
 * Maps micro video references between a cached local file and a remote path form; both are built
 * as a file name plus a fixed .mp4 suffix. isMicroVideo accepts a non-empty string that either
 * contains the app's micro_video segment or starts with "microVideo/". getLocalMicroVideo turns a
 * remote URL into a file name, looks it up under the cache directory, and returns the path only if
 * that file exists.
 */
package com.qualatec.cloudbaby_p.util;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.io.File;

public class MediaUtil {
    /**
     * Resolved once, when the class loads, from the application context; every local lookup is
     * joined onto this directory.
     */
    private static final String LOCAL_PATH = FileUtils.getAppCacheDir(BaseApplication.getContext(), "micro_video").getAbsolutePath();

    private enum RichMediaSuffix {
        MP4, JPG, PNG
    }

    public static boolean isMicroVideo(String microVideo) {
        return !Check.isEmpty(microVideo) && (isLocalPath(microVideo) || isOSSPath(microVideo));
    }

    /**
     * return local file path.
     * <p/>
     * return null while not exist in local path.
     *
     * @param ossUrl
     * @return
     */
    public static String getLocalMicroVideo(String ossUrl) {
        return getLocalMicroVideoByFilename(ImageUtils.getVideoFileName(ossUrl));
    }

    /**
     * Returns null for an empty name or when the file is absent; for example, the name "abc"
     * checks for LOCAL_PATH/abc.mp4 on disk.
     */
    public static String getLocalMicroVideoByFilename(String filename) {
        String microVideo = null;

        if (Check.isEmpty(filename)) {
            microVideo = null;
        } else {
            microVideo = LOCAL_PATH + File.separator + getRecorderFileName(filename, RichMediaSuffix.MP4);
            if (!new File(microVideo).exists()) {
                microVideo = null;
            }
        }

        return microVideo;
    }

    public static String getOSSMicroVideo(String orgUrl) {
        // Joins the video root and the file name taken from the original URL, adds .mp4, then
        // wraps the result; empty input gives null.
        return Check.isEmpty(orgUrl) ? null : ImageUtils.wrapUrl(getRecorderFileName(ImageUtils.getVideoRoot(orgUrl) + ImageUtils.getVideoFileName(orgUrl), RichMediaSuffix.MP4));
    }

    /**
     * Both this check and isOSSPath call methods on the string directly, so a null argument
     * throws.
     */
    public static boolean isLocalPath(String microVideo) {
        return microVideo.contains("com.qualatec.cloudbaby_p/micro_video");
    }

    public static boolean isOSSPath(String microVideo) {
        return microVideo.startsWith("microVideo/");
    }

    /**
     * Returns null if the suffix is null or matches none of the three values.
     */
    private static String getRecorderFileName(String filename, RichMediaSuffix suffix) {
        String file = null;

        if (RichMediaSuffix.MP4 == suffix) {
            file = String.format("%s.mp4", filename);
        } else if (RichMediaSuffix.JPG == suffix) {
            file = String.format("%s.jpg", filename);
        } else if (RichMediaSuffix.PNG == suffix) {
            file = String.format("%s.png", filename);
        }

        return file;
    }

}
