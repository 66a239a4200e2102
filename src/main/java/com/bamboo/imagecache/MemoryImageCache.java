/*
 * Acts as the Volley ImageLoader cache for one Context. It holds bitmaps by URL through weak
 * references and falls back to the disk files of ImageCacheUtil. A live, unrecycled bitmap is
 * returned directly; otherwise the disk copy is decoded and registered again. After recycle the
 * fields are null, so the instance must not be used again.
 */
package com.bamboo.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.qualatec.iyaya.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class MemoryImageCache implements ImageLoader.ImageCache {
	HashMap<String, WeakReference<Bitmap>> bitmaps=new HashMap<String, WeakReference<Bitmap>>();
	private Context context;
	private RequestQueue queue;
	
	MemoryImageCache(Context context){
		this.context= context;
		queue = ImageRequestQueue.newRequestQueue(context, context.getClass().getSimpleName());
	}
	
	public RequestQueue getRequestQueue(){
		return queue;
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bm;
		if (bitmaps.containsKey(url)) {
			WeakReference<Bitmap> ref = bitmaps.get(url);
			Bitmap bm1 = ref.get();
			// A cleared reference or a recycled bitmap counts as a miss. The disk copy is then
			// decoded and replaces the entry.
			if (bm1 == null||bm1.isRecycled()) {
				bm = ImageCacheUtil.getBitmap(url,context);
			}else{
				bm=ref.get();
				return bm;
			}
		}else{
			bm = ImageCacheUtil.getBitmap(url,context);
		}
		if (bm!=null) {
			WeakReference<Bitmap> ref=new WeakReference<Bitmap>(bm);
			bitmaps.put(url, ref);
		}
	
		return bm;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
        Logger.d("MemoryImageCache -- " + url);
		// The disk save runs in the background, so the in-memory entry below is available before
		// the file exists.
		ImageCacheUtil.saveBitmap(bitmap,url,context);
		WeakReference<Bitmap> ref=new WeakReference<Bitmap>(bitmap);
		bitmaps.put(url, ref);
	}
	
	public void recycle(){
		Set<String> keys = bitmaps.keySet();
		for (String key : keys) {
			WeakReference<Bitmap> ref = bitmaps.get(key);
			Bitmap bm = ref.get();
			if (bm!=null&&!bm.isRecycled()) {
				bm.recycle();
				ref.clear();
			}
		}
		bitmaps.clear();
		queue.stop();
		queue=null;
		bitmaps=null;
		context=null;
	}

}
