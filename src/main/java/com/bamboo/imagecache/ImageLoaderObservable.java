/*
 * Holds one static Observable that callers join and leave, and joining first pauses the shared
 * image loader.
 */
package com.bamboo.imagecache;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;
import java.util.Observer;

public class ImageLoaderObservable {

    /**
     * Shared by every caller; Observable rejects a null observer and skips duplicates.
     */
    private static Observable observable = new Observable();

    /**
     * 注册观察者，同时暂停图片加载
     */
    public static void registerObserve(Observer observer) {
        // Pauses the global image loader. removeObserve does not resume it.
        ImageLoader.getInstance().pause();
        observable.addObserver(observer);
    }

    public static void removeObserve(Observer observer) {
        observable.deleteObserver(observer);
    }
}
