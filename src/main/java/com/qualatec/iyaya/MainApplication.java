/*
 * Keeps the running Application in a static field from onCreate and defers SDK and manager setup
 * to init. init runs doDelayInit at most once across threads and logs how long it took.
 * doDelayInit configures analytics and starts its online-config update, then fills GlobalConfig,
 * then registers push and starts the image, upload, chat and task managers.
 */
package com.qualatec.iyaya;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.push.PushManager;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.base.GlobalConfig;

public class MainApplication extends BaseApplication {

    private static MainApplication mApplication;// 全局实例
    private static final String TAG = MainApplication.class.getSimpleName();

    /** The running Application: this one, or the current app's (ApplicationP), set through BaseApplication. */
    public static android.app.Application getApplication() {
        return mApplication != null ? mApplication : (android.app.Application) BaseApplication.getContext();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = this;
    }

    /**
     * 延迟初始化开关
     */
    public volatile static boolean isInited = false;

    /**
     * 延迟初始化
     */
    public void init() {
        if (!isInited) {
            synchronized (MainApplication.class) {
                if (!isInited) {
                    // The flag is set before the work starts. A second thread that sees it true
                    // returns at once without waiting, and an exception in doDelayInit is not
                    // retried.
                    isInited = true;
                    long startTime = System.currentTimeMillis();
                    doDelayInit();
                    DLog.d(TAG, "delayInit() cost " + (System.currentTimeMillis() - startTime) + "ms");
                }

            }
        }
    }

    private void doDelayInit() {
        com.umeng.analytics.MobclickAgent.setSessionContinueMillis(1 * 1000);// 设置启动间隔
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
        // init runs before initUmengArgs, and both fill static GlobalConfig fields before any
        // manager below starts.
        GlobalConfig.getInstance().init(this);
        GlobalConfig.getInstance().initUmengArgs(this);
        PushManager.getInstance().register();
        ImageManager.initImageLoader(this);
        UploadFileManager.getInstance().init();
        ChatManager.getInstance().init();
        TaskManager.getInstance().init();
    }

}
