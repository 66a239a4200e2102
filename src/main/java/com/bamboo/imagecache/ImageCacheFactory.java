/*
 * Keeps one MemoryImageCache for each Context in a static map. It creates the cache on the first
 * request and recycles and removes it on release.
 */
package com.bamboo.imagecache;

import android.content.Context;

import java.util.HashMap;

public class ImageCacheFactory {
	private static final HashMap<Context, MemoryImageCache> caches=new HashMap<Context, MemoryImageCache>();
	
	public static MemoryImageCache createIfNotExit(Context context){		
		MemoryImageCache cache = null;
		if (caches.containsKey(context)) {
			cache = caches.get(context);
		}else{
			cache = new MemoryImageCache(context);
			caches.put(context,cache);
		}
		return cache;
	}
	
	public static void recycleMemoryImageCache(Context context){
		if (caches.containsKey(context)) {		
			MemoryImageCache cache = caches.get(context);
			// Recycling comes before removal so the cache's bitmaps and request queue are
			// released, not just unreferenced.
			cache.recycle();
			caches.remove(context);
		}
	}
}
