package com.qualatec.cloudbaby_p.util;

import com.qualatec.base.GlobalConfig;

/**
 * Picture addresses: a key without a host is a file of the storage host, as ImageUtils.wrapImageUrl builds it.
 */
public class ImageUrlPrefixUtil {

    public static String getImageUrl(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        return GlobalConfig.host(GlobalConfig.OSS_IMAGE_HOST) + (url.startsWith("/") ? url.substring(1) : url);
    }
}
