// Stand-in for the picture-book store module (an outside module): its account and cache folder.
package com.qualatec.babystorys.library;

import com.babystory.routers.account.IAccount;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.iyaya.MainApplication;

import java.io.File;

/**
 * The picture-book store module: its account and its cache folder. It downloads nothing itself, so the
 * mobile-data rule is not kept.
 */
public class BabyStoryApp {

    public static IAccount getAccount() {
        return BabyStoryManager.getInstance().getAccount();
    }

    public static void enableMobileDown(boolean enable) {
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
