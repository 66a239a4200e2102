/*
 * Defines a fixed set of UMeng analytics events, each tied to one id string such as "10600_02",
 * and sends them through MobclickAgent. Callers pick a constant and call sendEvent, with or
 * without a label. The constant's id, exposed via toString, becomes the reported event id. Each
 * send is also written to the debug log under the tag "UMengEvent". The constants hold no state
 * besides their id, and the context comes from BaseApplication on every send.
 */
package com.qualatec.cloudbaby_common.module.report;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.log.DLog;
import com.umeng.analytics.MobclickAgent;

/**
 * UMeng统计类，统计少量重要事件
 */
public enum UMengEvent {

    /*******************************************************************************************************************
     * 登录相关
     ******************************************************************************************************************/
    LOGIN_REPORT("00001_00"),
    /**
     * Ids do not follow declaration order here: FORGET_PASSWD is 00004_00 while MODIFY_PASSWD_OK
     * is 00002_00. Only the id string is reported, so reordering constants does not change what is
     * sent.
     */
    FORGET_PASSWD("00004_00"),
    MODIFY_PASSWD_OK("00002_00"),
    MODIFY_PASSWD_INGORE("00003_00"),
    SET_PICTURE("00006_00"),
    SET_PICTURE_INGORE("00005_00"),

    /*******************************************************************************************************************
     * 1x - 沟通的统计
     ******************************************************************************************************************/
    CLICK_PLUS("10200_02"),
    CLICK_PLUS_RED_FLOWER("10210_02"),
    CLICK_PLUS_ROLL_CALL("10220_02"),
    CLICK_PLUS_NOTICE("10230_02"),

    /**
     * Within this enum, constants named for parents end in _01 and those named for teachers end in
     * _02, as in this pair.
     */
    ATTENDANCE_CLICK_PARENT("10600_01"), // 点击考勤——>普通家长
    ATTENDANCE_CLICK_TEACHER("10600_02"), // 点击考勤——>教师
    /**
     * Shares the 10610 prefix with ATTENDANCE_COMMIT_SIGN_IN, and only the suffix tells the two
     * apart, so both parts of an id matter.
     */
    ATTENDANCE_STATISTICS("10610_01"),
    ATTENDANCE_COMMIT_SIGN_IN("10610_02"), // 签到
    ATTENDANCE_COMMIT_SIGN_OUT("10620_02"), // 签退

    PERFORMANCE_CLICK_PARENT("10400_01"), // 点击表现——>普通家长
    PERFORMANCE_CLICK_TEACHER("10400_02"), // 点击表现——>教师
    PERFORMANCE_RED_FLOWER("10410_02"), // 给孩子送红花
    PERFORMANCE_LIST_PARENT("10410_01"), // 表现—孩子 收到红花
    PERFORMANCE_REFRESH("10420_01"), // 表现—刷新

    RECIPES_CLICK_PARENT("10500_01"), // 点击食谱——>普通家长
    RECIPES_CLICK_TEACHER("10500_02"), // 点击食谱——>教师

    NOTICE_CONFIRM_READ("10110_01"),
    NOTICE_CHECK_FEEDBACK("10110_02"),
    NOTICE_POST("10120_02"), // 提交通知

    LEARN_CARD_CLICK_PARENT("10300_01"), // 点击"学习卡"——>家长
    LEARN_CARD_CLICK_THEARCH("10300_02"), // 点击"学习卡"——>教师
    LEARN_CARD_ASK_FOR("10310_01"),
    LEARN_CARD_CHECK_FEEDBACK("10310_02"),

    /*******************************************************************************************************************
     * 2x 班级
     ******************************************************************************************************************/
    CLASS_FEED_INDEX("20000_00"), // 班级首页

    /*******************************************************************************************************************
     * 2x 讲座
     ******************************************************************************************************************/
    LECTURE_COLLECT_PARENT("20210_01"),
    LECTURE_COLLECT_TEACHER("20210_02"),
    LECTURE_HISTORY_LIST_PARENT("20220_01"), //家长
    LECTURE_HISTORY_LIST_TEACHER("20220_02"), //老师
    LECTURE_COLLECTION_LIST_PARENT("20230_01"), //家长
    LECTURE_COLLECTION_LIST_TEACHER("20230_02"), //老师

    /*******************************************************************************************************************
     * 3x 我-概要
     ******************************************************************************************************************/
    // Tab4 - 首页
    USER_MAIN_INDEX("30000_00"),

    // Tab4 - 我的页面 - 个人信息
    USER_MAIN_DETAIL("30100_00"),

    // Tab4 - 我的页面 - 通讯地址 - 列表
    USER_MAIN_ADDR_LIST("30200_00"),

    // Tab4 - 我的页面 - 通讯地址 - 详情
    USER_MAIN_ADDR_DETAIL("30210_00"),

    // Tab4 - 我的页面 - 通讯地址 - 详情-发信息
    USER_MAIN_SEND_MESSAGE("30211_00"),

    // Tab4 - 我的页面 - 通讯地址 - 详情-打电话
    USER_MAIN_CALLING("30212_00"),

    // Tab4 - 我的页面 - 设置
    USER_MAIN_SET("30300_00"),

    // Tab4 - 我的页面 - 设置 - 修改密码
    USER_MAIN_SET_PASSWORD("30310_00"),

    // Tab4 - 我的页面 - 设置 - 清除缓存
    USER_MAIN_CLEAR_CACHE("30320_00"),

    // Tab4 - 我的页面 - 网络切换
    USER_MAIN_NET_SWTICH("30330_00"),

    // Tab4 - 我的页面 - 设置 - 关于
    USER_MAIN_ABOUT("30340_00"),

    // Tab4 - 我的页面 - 设置 - 检查更新
    USER_MAIN_CHECK_UPDATE("30350_00"),

    // Tab4 - 我的页面 - 邀请
    USER_MAIN_INVITE("30360_00"),
    USER_MAIN_INVITE_WX("30361_00"),
    USER_MAIN_INVITE_PYQ("30362_00"),
    USER_MAIN_INVITE_QQ("30363_00"),
    USER_MAIN_INVITE_QZONE("30364_00"),

    // Tab4 - 我的页面 - 留言反馈
    USER_MAIN_FEEDBACK("30400_00"),
    
    // 家长端各页面的统计
    MAIN_TAB_TROUBLE("50010_01"),
    /**
     * The parent-side block below ends in _01 throughout and groups its ids by the first two
     * digits, 50 through 56.
     */
    MAIN_TAB_CONNECT("50020_01"),
    MAIN_TAB_JOIN_CLASS("50030_01"),
    MAIN_TAB_PARENTAL("50040_01"),
    MAIN_TAB_HISTORY("50050_01"),
    SCHOOL_LEARN_CALENDAR("51010_01"),
    SCHOOL_PERFORMANCE("51020_01"),
    SCHOOL_COURSE_CONTENT("51030_01"),
    SCHOOL_COURSE_FILTER("51040_01"),
    SCHOOL_GROWTH_CARD("51050_01"),
    COMMUNICATE_ACTIVITY("52010_01"),
    COMMUNICATE_ATTENDANCE("52020_01"),
    COMMUNICATE_BANNER("52030_01"),
    COMMUNICATE_BUSINESS_AD("52040_01"),
    COMMUNICATE_CHAT("52050_01"),
    COMMUNICATE_GROW_RECORD("52060_01"),
    COMMUNICATE_IMAGE_TEXT("52070_01"),
    COMMUNICATE_LOCAL_VIDEO("52080_01"),
    COMMUNICATE_MONITOR("52090_01"),
    COMMUNICATE_NEWS("52100_01"),
    COMMUNICATE_NOTICE("52110_01"),
    COMMUNICATE_RANK("52120_01"),
    COMMUNICATE_RECIPE("52130_01"),
    COMMUNICATE_SCHOOL_BUS_MAP("52140_01"),
    COMMUNICATE_SECURITY_MENU("52150_01"),
    COMMUNICATE_SHOOT("52160_01"),
    CLASS_CAMERA("52170_01"),
    PARENTAL_NEWS("53010_01"),
    PARENTAL_NEWS_BANNER("53020_01"),
    PARENTAL_NEWS_CLASSIFY_MENU("53030_01"),
    PARENTAL_NEWS_COLLECTION("53040_01"),
    PARENTAL_NEWS_FILTER("53050_01"),
    PARENTAL_COURSE("53060_01"),
    PARENTAL_COURSE_ACTIVATE("53070_01"),
    PARENTAL_COURSE_BANNER("53080_01"),
    PARENTAL_COURSE_COURSE("53090_01"),
    PARENTAL_COURSE_PLAN("53100_01"),
    BABYSTORE_VIP_INFO("54010_01"),
    BABYSTORE_VIP_DIALOG_OK("54020_01"),
    BABYSTORE_VIP_DIALOG_CANCEL("54030_01"),
    MINE_ACCOUNT_INFO("55010_01"),
    MINE_DOWNLOAD("55020_01"),
    MINE_FAMILY("55030_01"),
    MINE_INTEGRAL("55040_01"),
    MINE_LOCK("55050_01"),
    MINE_MESSAGES("55060_01"),
    MINE_SETTING("55070_01"),
    MINE_SWITCH_BABY("55080_01"),
    MINE_TIED_CARD("55090_01"),
    MINE_VIP("55100_01"),
    OPERATE_BUSINESS_P("56010_01"),
    SCAN("56020_01"),

    //Tab4 - 我的页面 - 切换身份
    USER_MAIN_SWITCH_ROLE("30500_00")
    ;

    /**
     * Id string sent to UMeng. The empty default is always replaced, because every constant passes
     * an id to the constructor.
     */
    private String eventId = "";

    /**
     * Runs once per constant at class initialisation; enum constructors are implicitly private.
     */
    private UMengEvent(String id) {
        this.eventId = id;
    }

    /**
     * 返回event的id字符串
     */
    @Override
    public String toString() {
        // Returns the id rather than the constant name, so string concatenation and both sendEvent
        // methods use the id; for example, ATTENDANCE_CLICK_TEACHER yields "10600_02". Use name()
        // when the Java name is needed.
        return this.eventId;
    }

    /**
     * 发送带标签的event，如所点的分类或链接
     */
    public void sendEvent(String label) {
        // Logs the id and label before sending, so the debug log shows each reported pair, such as
        // "umeng onEvent 10600_02 <label>".
        DLog.d("UMengEvent", "umeng onEvent " + toString() + " " + label);
        // The three-argument onEvent attaches the label to the event id, so one event can be split
        // by category or link without a constant per value.
        MobclickAgent.onEvent(BaseApplication.getContext(), toString(), label);
    }

    /**
     * 发送event
     */
    public void sendEvent() {

        // Same log line as the labelled variant, without the label.
        DLog.d("UMengEvent", "umeng onEvent " + toString());

        // Reports the bare event id with no label.
        MobclickAgent.onEvent(BaseApplication.getContext(), toString());
    }

}
