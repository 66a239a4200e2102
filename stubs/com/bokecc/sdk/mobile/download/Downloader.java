// Stand-in for the bokecc video SDK: a video download job (the video service is not available).
package com.bokecc.sdk.mobile.download;

import java.io.File;

public class Downloader {
    public final File file;
    public final String videoId;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }
}
