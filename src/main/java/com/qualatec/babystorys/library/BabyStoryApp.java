package com.qualatec.babystorys.library;

import com.babystory.routers.account.IAccount;
import com.qualatec.appframework.util.FileUtils;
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
        return FileUtils.getFileSize(getCacheDir());
    }

    /**
     * Empties the module's cache folder, then runs the callback if there is one.
     */
    public static void clearCache(Runnable done) {
        FileUtils.delete(getCacheDir().getPath());
        if (done != null) {
            done.run();
        }
    }
}
