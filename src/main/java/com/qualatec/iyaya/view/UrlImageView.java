/*
 * An ImageView that remembers the address it was last given and asks the shared Universal Image
 * Loader instance to load and show it.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that shows a picture from its address.
 */
public class UrlImageView extends ImageView {

    private String url;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
        // No display options are passed, so the loader's defaults apply.
        ImageLoader.getInstance().displayImage(url, this);
    }

    public String getUrl() {
        return url;
    }
}
