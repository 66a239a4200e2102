// Stand-in for the Umeng share SDK: the older share service; no platform client is present, so the board does not open.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    public static class Config {
        public void setPlatforms(SHARE_MEDIA... platforms) {
        }

        public void setPlatformOrder(SHARE_MEDIA... platforms) {
        }
    }

    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }
}
