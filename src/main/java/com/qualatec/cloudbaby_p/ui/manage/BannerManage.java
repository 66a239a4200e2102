/*
 * Loads the banner list for an ad position. A cached response is shown first if there is one, then
 * a server request refreshes that cache. The class can also download banner images to local files
 * on a worker thread. It stores a plain int index in shared preferences under a caller-chosen key.
 */
package com.qualatec.cloudbaby_p.ui.manage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.base.feed.GetBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetBannerListRsp;

import java.io.File;
import java.util.List;

public class BannerManage {

    public static String POSITION_LAUNCH_SCREEN = "301";            // 启动屏
    public static String POSITION_COMMUNICATE = "302";              // 勤通信
    public static String POSITION_PARENTAL_COURSE = "305";          // 育儿课程
    public static String POSITION_PARENTAL_NEWS = "306";            // 育儿资讯

    public static final String SP_LAUNCH_SCREEN_AD_POSITION = "sp_launch_screen_ad_position";  // 当前显示的启动屏广告

    public interface Callback{
        public void onResultInfo(List<BannerInfo> bannerInfos);

    }
    /**
     * The callback fires at most once per call. If the cache holds a non-empty list, the callback
     * gets it right away and the later server response is only stored. Otherwise the callback
     * waits for a non-empty server list. An empty list from either source never reaches the
     * callback.
     */
    public static void getBannerInfo(String position, final Callback callback){
        boolean isFirstResult = false;

        GetBannerListRsp getBannerListRsp = (GetBannerListRsp) CacheStorageUtil.getObject(createCacheType(position));
        if (getBannerListRsp != null){
            if (getBannerListRsp.getBannerListSize() > 0 && (callback != null)){
                callback.onResultInfo(getBannerListRsp.bannerList);
                isFirstResult = true;
            }
        }

        GetBannerListReq mGetBannerListReq = new GetBannerListReq();
        mGetBannerListReq.setPosition(position);
        // A final copy is needed so the anonymous response adapter can read the flag that was set
        // before the request was sent.
        final boolean finalIsFirstResult = isFirstResult;
        final ThriftRequest<GetBannerListRsp> request = new ThriftRequest<GetBannerListRsp>(mGetBannerListReq, new SimpleResponseAdapter<GetBannerListRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetBannerListRsp> request, GetBannerListRsp getBannerListRsp) {
                if (!finalIsFirstResult && getBannerListRsp != null){

                    if (getBannerListRsp.getBannerListSize() > 0 && (callback != null)){
                        callback.onResultInfo(getBannerListRsp.bannerList);
                    }
                }

                // The server response is saved even when the cache already answered, so the next
                // call for this position shows the newer list.
                CacheStorageUtil.saveObject(getBannerListRsp, createCacheType(position));

            }

            @Override
            public void onErrorResponse(String resultCode, int errCode) {
                System.out.println("");
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request);

    }

    /**
     * The cache entry is keyed by the request name plus the position, so each position such as
     * "301" or "305" has its own cached list.
     */
    private static CacheType createCacheType(String position) {
        return CacheTypeFactory.createCacheType("GetBannerListReq", position, 0); // 通过工厂方法生成缓存模式
    }


    /**
     * Glide's get() blocks until the file is ready, so the loop runs on its own thread. Paths are
     * appended to filePaths in the same order as sources, after this method has already returned.
     * If any download throws, the loop stops and only the earlier paths remain.
     */
    public static void downloadImages(final List<BannerInfo> sources, final List<String> filePaths, final Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f;
                    for (final BannerInfo source : sources) {
                        f = Glide.with(context).load(source.getPhotoURL()).downloadOnly(1080, 1920).get();
                        filePaths.add(f.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Returns 0 when nothing has been saved under the key yet.
     */
    public static int getAdFilePathPosition(Context ctx, String key){
        int pos = (int) SharedPreferencesUtils.getParam(ctx, key, 0);
        return pos;
    }

    public static void saveAdFilePathPosition(Context ctx, String key, int position){
        SharedPreferencesUtils.setParam(ctx, key, position);
    }

}
