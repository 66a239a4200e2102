/*
 * Custom Application that forwards lifecycle callbacks to the RePlugin host and to an
 * IApplicationInit built by reflection, and exposes app-wide static state plus synchronized
 * helpers over the "appstore" SharedPreferences. attachBaseContext runs first, sets the singleton
 * and builds the initializer; onCreate then either runs only push setup in the push-service
 * process or runs full startup elsewhere. initApplicationData must run before any put or get
 * helper, since those lock on and use the preferences field it assigns.
 */
package com.qualatec.cloudbaby_p.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.qihoo360.replugin.RePlugin;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.cloudbaby_common.IApplicationInit;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationP extends Application {
    /**
     * Pixel size of 1dp and 1sp; 1.0 until ApplicationInitP overwrites them from resources.
     */
    public static float dp_unit = 1.0f;
    public static float sp_unit = 1.0f;

    public Context getApplication() {
        return baseApplication;
    }

    public static Context getContext() {
        return baseApplication;
    }

    /**
     * Set in attachBaseContext, so get and getContext return null before the framework attaches
     * the context.
     */
    private static ApplicationP baseApplication;
    public static Context context;
    public static int VERSIONCODE = 0;
    public static String UMENG_CHANNEL = "";
    public static String VERSION_NAME = "";
    public static boolean MOBILE_DOWNLOAD_ABLE = false;
    public static boolean MOBILE_PLAY_ABLE = false;
    public static boolean NOTICE_UNAVALIBLE = false;
    public static ArrayList<UserBaseInfo> familyMembers = new ArrayList<>();

    private IApplicationInit applicationInit;

    public static ApplicationP get() {
        return baseApplication;
    }

    /**
     * Loaded by name in attachBaseContext; the class needs a public constructor taking
     * Application.
     */
    private String applicationInitClassName = "com.qualatec.cloudbaby_p.base.ApplicationInitP";

    @Override
    public void onCreate() {

        RePlugin.App.onCreate();
        // Processes whose name ends in :pushservice only initialize push and skip super.onCreate
        // and the rest of startup. If getProcessName returns null the comparison fails and the
        // full branch runs.
        if ((getApplication().getPackageName() + ":pushservice").equals(getProcessName(getApplication()))) {
            applicationInit.initPush();
        } else {
            super.onCreate();
            // Runs before initApplicationData, so mSharedPreferences is still null during the
            // initializer's onCreate.
            applicationInit.onCreate();
            initApplicationData();
            Logger.addLogAdapter(new AndroidLogAdapter());

            // Bugly upgrade setup: no automatic check at start, notifications on, and upgrade
            // dialogs allowed on ActivityMainTab.
            Beta.autoCheckUpgrade = false;
            Beta.enableNotification = true;
            Beta.canShowUpgradeActs.add(ActivityMainTab.class);
            Bugly.init(this, "YOUR_BUGLY_APP_ID", DebugUtil.isDebuggable());
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        RePlugin.App.onLowMemory();
        applicationInit.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RePlugin.App.onTrimMemory(level);
        applicationInit.onTrimMemory(level);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePlugin.App.attachBaseContext(this);
        baseApplication = this;
        try {
            // The initializer is created reflectively by class name and cast to IApplicationInit;
            // any failure is printed and leaves applicationInit null.
            Class<?> applicationInitClass = Class.forName(applicationInitClassName);

            Constructor<?> constructor = applicationInitClass.getConstructor(Application.class);

            applicationInit = (IApplicationInit) constructor.newInstance(this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Tinker patch support is installed through Bugly's Beta during attach, before onCreate.
        Beta.installTinker();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RePlugin.App.onConfigurationChanged(newConfig);
    }

    /**
     * Loads version info from the package and restores the three mobile-network and notice flags,
     * each false when never stored.
     */
    private void initApplicationData() {
        context = getApplication();
        // Assigns the preferences object that every static helper below locks on and uses.
        mSharedPreferences = getApplication().getSharedPreferences("appstore", Context.MODE_PRIVATE);
        try {
            PackageInfo info = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
            VERSION_NAME = info.versionName;
            VERSIONCODE = info.versionCode;
            // Copies the installed version name over Constant's default.
            Constant.versionName = VERSION_NAME;
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        MOBILE_DOWNLOAD_ABLE = getBoolean(KeyStorage.KEY_OPEN_MOBILE_DOWN);
        MOBILE_PLAY_ABLE = getBoolean(KeyStorage.KEY_OPEN_MOBILE_PLAY);
        NOTICE_UNAVALIBLE = getBoolean(KeyStorage.KEY_CLOSE_SYS_NOTICE);
    }

    private static SharedPreferences mSharedPreferences;

    /**
     * Each writer opens an editor and commits synchronously, returning commit's success flag. The
     * synchronized methods also hold the class lock, while the long and int writers hold only the
     * preferences lock; all of them share the same preferences monitor.
     */
    public static synchronized boolean put(String key, String value) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            return mEditor.putString(key, value).commit();
        }
    }


    public static synchronized boolean put(String key, boolean value) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            return mEditor.putBoolean(key, value).commit();
        }
    }

    public static boolean put(String key, long value) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            return mEditor.putLong(key, value).commit();
        }
    }



    /**
     * Writes every map entry through one editor so they are saved by a single commit.
     */
    public static synchronized boolean put(Map<String, String> map) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();

            for (String key : map.keySet()) {
                mEditor.putString(key, map.get(key));
            }

            return mEditor.commit();
        }
    }


    /**
     * 存储int类型
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean put(String key, int value) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            return mEditor.putInt(key, value).commit();
        }
    }



    /**
     * Readers use fixed defaults, an empty string for strings and false for booleans; the numeric
     * readers take the default from the caller.
     */
    public static String getString(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getString(key, "");
        }
    }


    /**
     * 读取bool类型
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getBoolean(key, false);
        }
    }


    /**
     * 读取long类型
     * @param key
     * @param defaultVaule
     * @return
     */
    public static long getLong(String key, long defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getLong(key, defaultVaule);
        }
    }


    /**
     * 读取int类型
     * @param key
     * @param defaultVaule
     * @return
     */
    public static int getInt(String key, int defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getInt(key, defaultVaule);
        }
    }

    /**
     * 读取float类型
     * @param key
     * @param defaultVaule
     * @return
     */
    public static float getFloat(String key, float defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getFloat(key, defaultVaule);
        }
    }

    /**
     * Deletes the key and commits; afterwards readers return their defaults for it.
     */
    public static boolean remove(String key) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            return mEditor.remove(key).commit();
        }
    }

    /**
     * Finds this process's name by matching the current pid among running app processes; returns
     * null when the list is null, empty or has no match.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null || runningApps.isEmpty()) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}
