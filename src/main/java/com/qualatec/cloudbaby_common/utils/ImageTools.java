/*
 * Passes each call straight to ImageUtils.
 */
package com.qualatec.cloudbaby_common.utils;

import com.qualatec.appframework.util.ImageUtils;

/** Full URLs of storage keys. */
public class ImageTools {
    public static String wrapImageUrl(String url) {
        return ImageUtils.wrapImageUrl(url);
    }

    public static String wrapUrl(String url) {
        return ImageUtils.wrapUrl(url);
    }
}
