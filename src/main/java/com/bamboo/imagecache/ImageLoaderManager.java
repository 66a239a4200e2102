/*
 * Lets views load network images through the MemoryImageCache of their Context. displayImage
 * connects a view to a Volley ImageLoader backed by that cache and its request queue. Start and
 * stop pause or resume the queue, and releaseImages recycles the whole cache for that Context.
 */
package com.bamboo.imagecache;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.util.ImageUrlPrefixUtil;
import com.qualatec.cloudbaby_p.util.file.FileSizeUtil;

import java.io.File;

public class ImageLoaderManager {

	public static void displayImage(Context context,NetWorkOptionalImageView imageView, String url, int defaultImage) {
		MemoryImageCache cache = ImageCacheFactory.createIfNotExit(context);
		// Both 0 and -1 mean no placeholder, so the view keeps whatever default it already had.
		if (defaultImage != -1 && defaultImage != 0) {
			imageView.setDefaultImageResId(defaultImage);
		}
		// A new ImageLoader is built on every call, but it reuses this Context's cache and queue,
		// so cached bitmaps are shared across its views. The URL passes through ImageUrlPrefixUtil
		// first.
		imageView.setImageUrl(ImageUrlPrefixUtil.getImageUrl(url), new ImageLoader(cache.getRequestQueue(), cache));
	}

	/**
	 * Resumes this Context's image requests, e.g. when a list stops scrolling.
	 */
	public static void startImageLoader(Context context) {
		ImageCacheFactory.createIfNotExit(context).getRequestQueue().start();
	}

	/**
	 * Holds this Context's image requests while a list is being scrolled.
	 */
	public static void stopImageLoader(Context context) {
		ImageCacheFactory.createIfNotExit(context).getRequestQueue().stop();
	}

	public static void releaseImages(Context context){
		ImageCacheFactory.recycleMemoryImageCache(context);
	}

	/**
	 * 获取全部图片的存储空间
	 * @param context
	 */
	public static long getAllImagesCacheSize(Context context) {
		File file = new File(ImageCacheUtil.getDirCacheImage(context));
		long size = FileSizeUtil.getFileSize(file);
		return size;
	}

	public static void cleanImageCache(Context context) {
		new File(ImageCacheUtil.getDirCacheImage(context));
	}
}
