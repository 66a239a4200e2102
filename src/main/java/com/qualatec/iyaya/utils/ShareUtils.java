/*
 * Keeps the latest activity and link passed to share, and resolves share texts from them.
 * getShareParams reads the online config value for a key through that stored context, so share has
 * to run first.
 */
package com.qualatec.iyaya.utils;

import android.app.Activity;
import android.content.Context;

import com.qualatec.appframework.tools.Check;
import com.umeng.analytics.MobclickAgent;

public class ShareUtils {
    private static ShareUtils mInstance = null;
    private Context mContext = null;

    public synchronized static ShareUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ShareUtils();
        }
        return mInstance;
    }

    public ShareUtils() {

    }

    public void share(Activity context, String url) {
        mContext = context;
        this.url = url;
    }


    private String url;

    private void configPlatforms() {
        //添加QQ,QZone平台
        addQQQZonePlatform();
        //添加微信、微信朋友圈平台
        addWXPlatform();
    }

    private void addQQQZonePlatform() {
    }


    private void addWXPlatform() {
    }

    /**
     * 获取友盟后台管控的参数
     * @param key
     * @return string value
     */

    public String getShareParams(String key) {
        // A non-empty remote value always wins. Otherwise title, content and target link fall back
        // to built-in defaults, with the link being the one passed to share. Any other key,
        // SHARE_IMAGE_URL included, yields an empty string.
        String value = MobclickAgent.getConfigParams(mContext, key);
        if (Check.isNotEmpty(value))
            return value;
        if (key.equals(SHARE_TITLE))
            value = "班级周红花榜";
        else if (key.equals(SHARE_CONTENT)) {
            value = "云宝贝，班级周红花榜公布了，赶紧进去看看吧。";
        }else if (key.equals(SHARE_TARGET_URL)) {
            value = url;
        } else {
            value = "";
        }
        return value;
    }

    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_TARGET_URL = "share_target_url";
    public static final String SHARE_IMAGE_URL = "share_image_url";
    public static final String DESCRIPTOR = "com.umeng.share";
}
