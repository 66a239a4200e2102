package com.qualatec.cloudbaby_p.util;

import com.qualatec.iyaya.net.NetConfig;

/**
 * Picture addresses: a path without a host is served by the app's server.
 */
public class ImageUrlPrefixUtil {

    public static String getImageUrl(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        return NetConfig.getServer() + (url.startsWith("/") ? "" : "/") + url;
    }
}
