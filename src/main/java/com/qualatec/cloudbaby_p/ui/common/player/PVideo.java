package com.qualatec.cloudbaby_p.ui.common.player;

import java.io.Serializable;

/**
 * What the players play: address, name, cover, the video's id, whether it is a downloaded file,
 * and the object it comes from (a download item, a course video or an exercise).
 */
public class PVideo implements Serializable {
    private String url;
    private String name;
    private String cover;
    private long videoId;
    private boolean downloaded;
    private Object obj;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public boolean isDownload() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /** How far it was played; nothing reads it, so it is not kept. */
    public void setCurrentDuration(int currentDuration) {
    }
}
