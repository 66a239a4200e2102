package com.qualatec.cloudbaby_p.ui.communicate.common;

import java.io.Serializable;

/**
 * A video picked or recorded for sending: its file and its length in seconds.
 */
public class VideoFileItem implements Serializable {
    public String filePath;
    public int duration;

    public VideoFileItem(String filePath, int duration) {
        this.filePath = filePath;
        this.duration = duration;
    }
}
