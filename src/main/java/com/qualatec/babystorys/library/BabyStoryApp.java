package com.qualatec.babystorys.library;

import com.babystory.routers.account.IAccount;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.iyaya.MainApplication;

import java.io.File;

/**
 * The picture-book store module: its account, its cache folder and its mobile-data rule.
 */
public class BabyStoryApp {

    private static boolean mobileDown;

    public static IAccount getAccount() {
        return BabyStoryManager.getInstance().getAccount();
    }

    public static void enableMobileDown(boolean enable) {
        mobileDown = enable;
    }

    public static boolean isMobileDownEnabled() {
        return mobileDown;
    }

    public static File getCacheDir() {
        return new File(MainApplication.getApplication().getCacheDir(), "babystory");
    }

    public static long getCacheSize() {
        return size(getCacheDir());
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Empties the module's cache folder, then runs the callback if there is one.
     */
    public static void clearCache(Runnable done) {
        delete(getCacheDir());
        if (done != null) {
            done.run();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
