/*
 * Holds event name strings for user actions such as opening the bookshelf, shop, messages and
 * settings, reading controls, downloads, purchases, sharing and canvas use.
 */
package com.qualatec.cloudbaby_p.base;

public class EventKeyStorage {

    /**
     * Each value is the lowercase id behind the constant name, e.g. EVENT_START_BOOKSHELF holds
     * start_bookshelf; changing a value changes the id every caller passes.
     */
    public static final String EVENT_START_BOOKSHELF="start_bookshelf";//启动书架
    public static final String EVENT_START_BOOKSHOP="start_bookshop";//启动书店
    public static final String EVENT_START_MESSAGE="start_message";//启动消息
    public static final String EVENT_START_SETTING="start_setting";//启动设置
    public static final String EVENT_START_PATMANAGE = "start_patmanage";//启动亲子关系管理

    public static final String EVENT_READ_RECORD="read_record";//录音阅读书籍
    public static final String EVENT_READ_AUTOPLAY="read_autoplay";//自动播放
    public static final String EVENT_READ_SLEEP="read_sleep";//定时退出
    public static final String EVENT_READ_AGAIN="read_again";//再来一遍
    /**
     * The EVEN_ prefixed names stand as written; callers must use these exact names.
     */
    public static final String EVEN_READ_AUTOFLIP="read_autoflip";//自动翻页
    public static final String EVEN_READ_TOTOP="read_totop";//返回首页
    public static final String EVENT_HAOPING="haoping";//好评
    public static final String EVENT_BOOK_DOWNLOAD="book_download";//图书下载
    public static final String EVENT_BOOK_BUY="book_buy";//图书购买

    public static final String EVENT_SHARE="share";
    public static final String EVENT_BOOKSHOP_LASTUPDATE="bookshop_lastupdate";//书店最后结束更新的时的统计

    //阅读预览
    public static final String EVENT_BOOK_PRIVIEWS_DOWNLOAD = "book_priviews_download";
    /**
     * Canvas events: opening, sharing and saving.
     */
    public static final String EVENT_CANVAS = "canvas";
    public static final String EVENT_CANVAS_SHARE = "canvas_share";
    public static final String EVENT_CANVAS_SAVE = "canvas_save";

    /**
     * Notification update and click events.
     */
    public static final String EVENT_NOTIFY_UPDATE="notify_update";
    public static final String EVENT_NOTIFY_CLICK="notify_click";

    /**
     * These four are not final, so unlike the rest they can be reassigned at runtime.
     */
    public static String EVENT_SHARE_BOOK = "share_book";
    public static String EVENT_RECOMMEND = "host_recommend";
    public static String EVENT_CATEGORY = "host_category";
    public static String EVENT_SPECIALE = "host_special";

    //分享应用统计
    public static final String EVENT_SHARE_APP="share_app";//分享应用各渠道统计
    public static final String EVENT_SHARE_REPORT="share_report";//分享应用各渠道收藏人数

}
