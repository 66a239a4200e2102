/*
 * Sets up the shared Universal Image Loader once and hands out cached DisplayImageOptions for each
 * kind of picture. Each getter builds its options lazily from the same base: a light grey
 * placeholder while loading, for an empty URI and on failure, memory and disk caching, EXIF
 * rotation and RGB_565. The getters differ only in scale type or displayer. They are synchronized,
 * so two threads cannot build the same options twice. initImageLoader makes the thumbnail options
 * the loader's default.
 */
package com.qualatec.cloudbaby_common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** Image loader set-up and the display options of each kind of picture. */
public class ImageManager {
    private static DisplayImageOptions thumb, amusement, learnCard, chat, avatar;

    public static void initImageLoader(Context context) {
        // Later calls do nothing, so the settings from the first call stay in force.
        if (ImageLoader.getInstance().isInited()) return;
        // Three loading threads, one cached size per image in memory, and a disk cache of 100 ×
        // 1024 × 1024 = 104,857,600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(100 * 1024 * 1024).defaultDisplayImageOptions(getThumbImageOptions()).build();
        ImageLoader.getInstance().init(config);
    }

    private static DisplayImageOptions.Builder base() {
        ColorDrawable grey = new ColorDrawable(Color.LTGRAY);
        return new DisplayImageOptions.Builder().showImageOnLoading(grey).showImageForEmptyUri(grey).showImageOnFail(grey)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static synchronized DisplayImageOptions getThumbImageOptions() {
        if (thumb == null) thumb = base().imageScaleType(ImageScaleType.EXACTLY).build();
        return thumb;
    }

    public static synchronized DisplayImageOptions getAmusementImageOptions() {
        if (amusement == null) amusement = base().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return amusement;
    }

    public static synchronized DisplayImageOptions getLearnCardImageOption() {
        if (learnCard == null) learnCard = base().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        return learnCard;
    }

    public static synchronized DisplayImageOptions getChatImageOptions() {
        if (chat == null) chat = base().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        return chat;
    }

    public static synchronized DisplayImageOptions getAvatorImageOptions() {
        // Avatars keep the default scale type and are drawn with a corner radius of 1000.
        if (avatar == null) avatar = base().displayer(new RoundedBitmapDisplayer(1000)).build();
        return avatar;
    }

    /** Shows a thumbnail decoded at the given size. */
    public static void displayThumbWithScale(String url, int width, int height, ImageView view) {
        // Decodes to width × height instead of the view's measured size, and passes no loading
        // listener or progress listener.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), getThumbImageOptions(), new ImageSize(width, height), null, null);
    }
}
