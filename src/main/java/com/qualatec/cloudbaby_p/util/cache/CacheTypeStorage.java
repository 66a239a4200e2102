/*
 * Holds the app-wide CacheType keys, each built once at class load by
 * CacheTypeFactory.createCacheType from two strings and a 0, for the home feed, icon menu, banner
 * ads, activity schedule and home page responses. Entries whose first string comes from
 * getSimpleName change key if FragmentHappiness, ActivityGrowupTable or the response classes are
 * renamed. Per the class rule, no two entries may share the same pair of strings.
 */
package com.qualatec.cloudbaby_p.util.cache;

import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_p.ui.communicate.learnCard.ActivityGrowupTable;
import com.qualatec.cloudbaby_p.ui.happiness.FragmentHappiness;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRecommendRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;

/**
 * 描述： 范围：app全局，切莫定义重复
 */
public class CacheTypeStorage {

    /** 首页数据 GetRecommendFeedRsp */
    public static CacheType TYPE_MAIN_HAPPINESS_FEEDS  = CacheTypeFactory.createCacheType(FragmentHappiness.class.getSimpleName(),
            "GetRecommendFeedRsp", 0);
    /** 首页数据 GetIconListRsp */
    public static CacheType TYPE_MAIN_HAPPINESS_ICONMENUS  = CacheTypeFactory.createCacheType(FragmentHappiness.class.getSimpleName(),
            "GetIconListRsp", 0);

    /**
     * The banner entries all use "GetBannerListRsp" as the first string, so only the second string
     * ("303" here) tells them apart; reusing another entry's value would give two identical keys.
     */
    public static CacheType TYPE_MAIN_HAPPINESS_ADS  = CacheTypeFactory.createCacheType(
            "GetBannerListRsp", "303", 0);

    /**
     * Same pattern with "302"; keep it unique among the banner entries.
     */
    public static CacheType TYPE_MAIN_CONNECT_ADS  = CacheTypeFactory.createCacheType(
            "GetBannerListRsp", "302",
            0);

    /** App中活动课表 */
    public static CacheType TYPE_GROWUP_SYLLABUS       = CacheTypeFactory.createCacheType(ActivityGrowupTable.class.getSimpleName(), "GetSchedulesRsp", 0);

    /**家长课堂分享到空间弹框的广告**/
    public static CacheType TYPE_PARENTAL_VIDEO_ADS  = CacheTypeFactory.createCacheType("GetBannerListRsp",
            "305", 0);

    /**头条分享到空间弹框的广告**/
    public static CacheType TYPE_PARENTAL_NEWS_ADS  = CacheTypeFactory.createCacheType("GetBannerListRsp",
            "306", 0);

    /**首页Rsp**/
    public static CacheType TYPE_PARENTAL_HOME  = CacheTypeFactory.createCacheType(GetHomePageRsp.class.getSimpleName(), "0", 0);

    /**首页推荐Rsp**/
    public static CacheType TYPE_PARENTAL_RECOMMEND  = CacheTypeFactory.createCacheType(GetHomePageRecommendRsp.class.getSimpleName(), "0", 0);



}
