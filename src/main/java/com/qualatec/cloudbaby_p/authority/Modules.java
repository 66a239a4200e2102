/*
 * Lists the app's screens, menu entries and tabs, each paired with a display label and the
 * Authority a user needs for it; AuthorManager reads that authority to decide visibility.
 */
package com.qualatec.cloudbaby_p.authority;

public enum Modules {

    /**
     * UNSHOW entries never pass AuthorManager.authority, because a user's authority is always
     * PRIVATE or FOREIGN and UNSHOW is not PUBLIC, so their views stay hidden.
     */
    MAIN_NONECLASS("学习", Authority.UNSHOW),
    /**
     * PRIVATE entries appear only for users outside the Registered and CenterUser sources whose
     * class names are non-empty.
     */
    MAIN_TROUBLE("学习", Authority.PRIVATE),

    MAIN_CLASS("班级圈", Authority.PRIVATE),
    /**
     * PUBLIC entries are shown to every user regardless of source or class names.
     */
    MAIN_PARENTAL("育儿", Authority.PUBLIC),
    MAIN_READ("乐园", Authority.PUBLIC),
    /** 有注册用户显示 **/
    MAIN_ADD_CLASS("加入班级", Authority.FOREIGN),
    /** 下载中心 **/
    MENU_DOWN("下载中心", Authority.PUBLIC),
    MENU_MESSAGES("我的消息", Authority.PUBLIC),
    /** 有宝贝的显示 **/
    MENU_FAMILY("家庭成员", Authority.PRIVATE),
    /** 有宝贝的显示 **/
    MENU_INTEGRAL("宝贝积分", Authority.PRIVATE),
    /** 注册用户不显示 **/
    MENU_TIME_CARD("绑卡考勤", Authority.UNSHOW),
    MENU_INFO("账号信息", Authority.PUBLIC),
    MENU_LOCK("家长锁", Authority.PUBLIC),
    MENU_FEEDBACK("用户反馈", Authority.PUBLIC),
    MENU_SETTING("通用设置", Authority.PUBLIC),
    MENU_UPDATE("检查更新", Authority.PUBLIC),
    MAIN_BIRTHDAY("宝贝生日", Authority.PRIVATE),

    /** 注册用户不显示 **/
    DOWN_COURSE("课程", Authority.UNSHOW),
    DOWN_READ("阅读", Authority.PUBLIC),
    /** 注册用户不显示 **/
    DOWN_EXERCISE("练习", Authority.UNSHOW),
    DOWN_PARENTAL("育儿", Authority.UNSHOW),

    MESSAGES_ASSIST("云宝贝助手", Authority.PUBLIC),
    MESSAGES_NOTICE("通知", Authority.PRIVATE),
    MESSAGES_CLASS("班级圈", Authority.PRIVATE),
    MESSAGES_CHAT("聊天", Authority.PRIVATE),

    INFO_AVATAR("头像", Authority.PUBLIC),
    INFO_PASSWORD("修改密码", Authority.PUBLIC),
    INFO_RELATIONSHIP("设置关系", Authority.PRIVATE),
    INFO_BABY("宝贝信息", Authority.PRIVATE)
    ;

    private String name;
    private Authority authority;

    Modules(String name, Authority authority) {
        this.name = name;
        this.authority = authority;
    }

    public Authority getAuthority(){ return this.authority; }
}
