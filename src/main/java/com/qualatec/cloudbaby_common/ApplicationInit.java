/*
 * Runs the shared start-up steps in a fixed order when the owning Application forwards onCreate.
 * It frees the image loader's memory cache under memory pressure. The init hooks are empty here
 * for subclasses to fill, and getApplication supplies the context used during onCreate.
 */
package com.qualatec.cloudbaby_common;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.push.PushManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.umeng.analytics.MobclickAgent;

/** Start-up shared by the apps: config, analytics, push, images, uploads and the feed sender. */
public abstract class ApplicationInit implements IApplicationInit {
    protected Application application;

    public ApplicationInit(Application application) {
        this.application = application;
        // Set in the constructor, so the shared context exists before onCreate starts any manager.
        BaseApplication.setContext(application);
    }

    protected abstract Application getApplication();

    @Override
    public void onCreate() {
        initTinker();
        MobclickAgent.setSessionContinueMillis(1000);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(getApplication());
        initGlobalConfig();
        initUmeng();
        initPush();
        ImageManager.initImageLoader(getApplication());
        UploadFileManager.getInstance().init();
        TaskManager.getInstance().init();
    }

    @Override
    public void initPush() {
        PushManager.getInstance().register();
    }

    public void initGlobalConfig() {
    }

    public void initUmeng() {
    }

    public void initTinker() {
    }

    @Override
    public void onLowMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only MODERATE and more severe levels clear the cache: TRIM_MEMORY_UI_HIDDEN (20) keeps
        // it, while TRIM_MEMORY_COMPLETE (80) clears it.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) ImageLoader.getInstance().clearMemoryCache();
    }
}
