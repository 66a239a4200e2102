// Stand-in for the Umeng share SDK: what one platform would share.
package com.umeng.socialize.media;

public class BaseShareContent {
    public String title;
    public String content;
    public String targetUrl;
    public UMImage media;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }
}
