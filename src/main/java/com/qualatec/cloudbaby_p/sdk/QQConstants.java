/*
 * Collects string identifiers and keys as public constants in one class. Because they are
 * compile-time constants, their values are inlined into each class that reads them, so changing
 * one means recompiling those classes too.
 */
package com.qualatec.cloudbaby_p.sdk;

public class QQConstants {
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_SECRET = "YOUR_WX_SECRET";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";

    public static final String GDT_APPID = "YOUR_GDT_APPID";
    public static final String GDT_CLASS_TOP_BANNERID = "YOUR_GDT_CLASS_TOP_BANNERID";
    public static final String GDT_PARENTAL_BANNERID = "YOUR_GDT_PARENTAL_BANNERID";    //家长成长页
    public static final String GDT_PARENTAL_NEWS_BANNERID = "YOUR_GDT_PARENTAL_NEWS_BANNERID";    //家长新姿势
    public static final String GDT_CLASS_BANNER = "YOUR_GDT_CLASS_BANNER";       //班级栏目页banner广点通广告imaeId
}
