/*
 * Sets up static app-wide values at startup: density unit sizes, version name and code, the
 * analytics channel, and two mobile-network flags. It then starts observers on the download and
 * look-state stores and the report upload task. It also offers static get, put and remove helpers
 * over one private SharedPreferences file named "appstore". Each helper locks on the preferences
 * object, and every write uses commit. The helpers need onCreate to have run first, because
 * mSharedPreferences is only assigned in initApplicationData.
 */
package com.qualatec.cloudbaby_p.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.common.scorereport.ReportUploadTask;
import com.qualatec.cloudbaby_p.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.db.LookStateBackUps;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.MainApplication;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class BaseApplication extends MainApplication{
    /**
     * Pixel size of R.dimen.dp_1 and R.dimen.sp_1 for this display, or 1.0 until onCreate sets
     * them.
     */
    public static float dp_unit = 1.0f;
    public static float sp_unit = 1.0f;
    /**
     * These keep 0 and "" when the package lookup in initApplicationData fails.
     */
    public static int VERSIONCODE = 0;
    public static String UMENG_CHANNEL = "";
    public static String VERSION_NAME = "";

    private static SharedPreferences mSharedPreferences;
    public static Context context;

    /**
     * Read from preferences once at startup; the put helpers do not update these fields.
     */
    public static boolean MOBILE_DOWNLOAD_ABLE = false;
    public static boolean MOBILE_PLAY_ABLE = false;


    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        }
        ToastShow.init();
        // Runs before the later steps so that context, the preferences and the version fields are
        // already set when they run.
        initApplicationData();
        initUmeng();
        // getDimension returns the value in pixels after density scaling.
        dp_unit = getResources().getDimension(R.dimen.dp_1);
        sp_unit = getResources().getDimension(R.dimen.sp_1);
        DownloadBackUps.getInstance().startObserve();
        LookStateBackUps.getInstance().startObserve();
        ReportUploadTask.getInstance().start();
    }

    private void initUmeng() {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = getAssets().open("settings.txt");
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String channel = properties.getProperty("channel");
        // Only a channel from the asset is passed to AnalyticsConfig.setChannel; a channel from
        // the manifest is only stored in UMENG_CHANNEL.
        if (!TextUtils.isEmpty(channel)){
            UMENG_CHANNEL = channel;
            AnalyticsConfig.setChannel(UMENG_CHANNEL);
        }else{
            try {
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initApplicationData() {
        ToastShow.init();
        context = this;
        mSharedPreferences = getSharedPreferences("appstore", Context.MODE_PRIVATE);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES);
            VERSION_NAME = info.versionName;
            VERSIONCODE = info.versionCode;
            // The version name is also copied into Constant.versionName for code that reads it
            // there.
            Constant.versionName = VERSION_NAME;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MOBILE_DOWNLOAD_ABLE = getBoolean("open_mobile_down ");
        MOBILE_PLAY_ABLE = getBoolean("open_mobile_play");
    }



    public static synchronized void put(String key, String value) {
        // Locking on mSharedPreferences throws NullPointerException if it is called before
        // initApplicationData; commit writes to disk synchronously on the calling thread.
        synchronized (mSharedPreferences) {
            mSharedPreferences.edit().putString(key, value).commit();
        }
    }

    public static synchronized void put(String key, boolean value) {
        synchronized (mSharedPreferences) {
            mSharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    public static void put(String key, long value) {
        synchronized (mSharedPreferences) {
            mSharedPreferences.edit().putLong(key, value).commit();
        }
    }


    /**
     * All entries go into one editor and one commit, so they are written together.
     */
    public static synchronized void put(Map<String, String> map) {
        synchronized (mSharedPreferences) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            for (String key : map.keySet()) {
                mEditor.putString(key, map.get(key));
            }
            mEditor.commit();
        }
    }

    public static void put(String key, int value) {
        synchronized (mSharedPreferences) {
            mSharedPreferences.edit().putInt(key, value).commit();
        }
    }

    public static String getString(String key) {
        synchronized (mSharedPreferences) {
            // A missing key gives an empty string, just as getBoolean gives false.
            return mSharedPreferences.getString(key, "");
        }
    }

    public static boolean getBoolean(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getBoolean(key, false);
        }
    }

    public static long getLong(String key, long defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getLong(key, defaultVaule);
        }
    }

    public static int getInt(String key, int defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getInt(key, defaultVaule);
        }
    }
    public static float getFloat(String key, float defaultVaule) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getFloat(key, defaultVaule);
        }
    }
    public static boolean remove(String key) {
        synchronized (mSharedPreferences) {
            // Returns the result of commit, which is true when the removal was written.
            return mSharedPreferences.edit().remove(key).commit();
        }
    }
}
