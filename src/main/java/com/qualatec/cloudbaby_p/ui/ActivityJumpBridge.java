/*
 * Turns an incoming URI into an explicit launch of another activity, then closes itself. The URI
 * host names the target class, and each query pair becomes an intent extra, with all-digit values
 * stored as numbers. onCreate calls finish whether or not the launch happened. onResume and
 * onPause pair analytics with session start and stop.
 */
package com.qualatec.cloudbaby_p.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.parentalcontrol.session.SessionManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.iyaya.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Set;

/**
 * 为应用提供一个跳转通道。这样当有更改主包名的时候，可以一次性解决外部第三方控制。
 */

public class ActivityJumpBridge extends ActivityBase {

    static {
        Logger.d("Tinker.Debug", "ActivityJumpBridge Loader");
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_empty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        String action = intent.getAction();

        /**
         * 启动的包名+类名。到时候可能跟自己的包名完全不匹配，需要手动去重新定义
         */
        String clzName = uri.getHost();
        try {
            /**
             * 如果启动类的规则为.class，那么可以进行如下操作。
             */
            if (clzName.startsWith(".")) {
                // Example: the host ".ActivityMainTab" becomes
                // com.qualatec.cloudbaby_p.ui.ActivityMainTab, while a host without a leading dot
                // is used as a full class name.
                clzName = "com.qualatec.cloudbaby_p.ui" + clzName;
            }
            Intent it = new Intent(this, Class.forName(clzName));
            String query = uri.getQuery();
            String[] querys = query == null ? new String[0] : query.split("&");
            HashMap<String, String> maps = new HashMap<String, String>();
            for (String param : querys) {
                // Only the first two parts count: "a=1" gives a→"1", "b" gives b→"", and "c=1=2"
                // gives c→"1". A repeated key keeps its last value.
                String[] params = param.split("=");
                if (params.length > 0) {
                    maps.put(params[0], params.length > 1 ? params[1] : "");
                }
            }

            Set<String> keys = maps.keySet();
            for (String key : keys) {
                String value = maps.get(key);
                it.putExtra(key, value);
                // Each putExtra on the same key replaces the one before, so "42" ends as a Long. A
                // value too big for int skips the Integer step, and one too big for long stays a
                // String.
                if (!TextUtils.isEmpty(value) && isNumeric(value)) {
                    try {
                        it.putExtra(key, Integer.valueOf(value));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        it.putExtra(key, Long.valueOf(value));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 无论哪种方式，都启动起来这
             */
            startActivity(it);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SessionManager.getInstance(this).startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SessionManager.getInstance(this).stopSession(this);
    }

    /**
     * Scans from the last character backwards and returns true only if every character is a digit,
     * so "" gives true while "12a" and "-5" give false.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }
}
