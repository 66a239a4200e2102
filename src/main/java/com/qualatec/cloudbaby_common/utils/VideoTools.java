package com.qualatec.cloudbaby_common.utils;

/** A feed photo key that names a micro video: a local recording or an uploaded one. */
public class VideoTools {
    public static boolean isMicroVideo(String path) {
        return path != null && (path.startsWith("microVideo/") || path.contains("/micro_video/"));
    }
}
