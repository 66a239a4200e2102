package com.qualatec.cloudbaby_p.util;

import com.qualatec.iyaya.net.NetConfig;

import java.net.URL;

/**
 * Picture addresses: a path without a host is served by the app's server.
 */
public class ImageUrlPrefixUtil {

    public static String getImageUrl(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        try {
            URL server = new URL(NetConfig.getUrl());
            return server.getProtocol() + "://" + server.getAuthority() + (url.startsWith("/") ? "" : "/") + url;
        } catch (Exception e) {
            return url;
        }
    }
}
