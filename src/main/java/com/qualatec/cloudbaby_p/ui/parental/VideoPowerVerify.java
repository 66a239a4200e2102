/*
 * Lazily created singleton that reads the cached parental home response once, on first
 * getInstatnce, and keeps its activation info. A video passes when it is not VIP, or when that
 * activation info has a term list containing the video's term. Cache changes after the first call
 * are not seen.
 */
package com.qualatec.cloudbaby_p.ui.parental;

import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.ybb.thrift.family.parentschool.ActivateInfo;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

/**
 * 验证该视频用户是否可以观看、下载
 */
public class VideoPowerVerify {
    private static VideoPowerVerify videoPowerVerify;
    private ActivateInfo activateInfo;
    private GetHomePageRsp mGetHomePageRsp;

    private  VideoPowerVerify(){
        mGetHomePageRsp = (GetHomePageRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_HOME);
        activateInfo = mGetHomePageRsp == null ? null : mGetHomePageRsp.getActivateInfo();
    }

    public static VideoPowerVerify getInstatnce(){
        if(videoPowerVerify == null){
            videoPowerVerify = new VideoPowerVerify();
        }
        return  videoPowerVerify;
    }

    public boolean canPlayAndDownload(Video video){
        // && binds tighter than ||, so for example a VIP video for term T passes only if the
        // cached term list is set and contains T, and any non-VIP video always passes.
        return  !video.isVip || activateInfo != null && activateInfo.isSetTermList() && activateInfo.getTermList().contains(video.getTerm());
    }
}
