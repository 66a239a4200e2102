/*
 * Supplies default display data for home page plugin cards. Each PluginDefaultBean pairs a key
 * with a title string resource ID and fallback text, and getDefaultBean finds one by key.
 * PluginConfigs names an ordered subset of keys, each of which has a matching PluginList entry.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin;

import com.qualatec.cloudbaby_p.R;

public class PluginDefault {
    /**
     * These first three keys lack the Plugin suffix the others carry; they have PluginList entries
     * but are not in PluginConfigs.
     */
    public static final String    HOMEWORK                       = "Homework";                     //作业
    public static final String    BEHAVIOR                       = "Behavior";                     //平时表现
    public static final String    SCORE                          = "Score";                        //考试成绩
    public static final String PLUGIN_NAME_NOTICE             = "NoticePlugin";                //学校要闻
    public static final String PLUGIN_NAME_PERFORMANCE        = "PerformancePlugin";           //当日表现
    public static final String PLUGIN_NAME_ATTANDENCE         = "AttandencePlugin";            //每日考勤
    public static final String PLUGIN_NAME_COOKBOOK           = "CookbookPlugin";              //食谱
    public static final String PLUGIN_NAME_CLASSACTIVITY      = "ActivityPlugin";                 //班级活动
    /**
     * Holds the same string as PLUGIN_NAME_CLASSACTIVITY, so looking up either constant returns
     * the entry built with R.string.class_amusement.
     */
    public static final String PLUGIN_NAME_YBBASSITS          = "ActivityPlugin";               //幼版助手
    public static final String PLUGIN_NAME_STUDY_SCHEDULER    = "StudySchedulerPlugin";        //学习卡片
    public static final String PLUGIN_NAME_ADDRESS_BOOK       = "AddressBookPlugin";           //通讯录
    public static final String PLUGIN_NAME_GROWTHALBUM        = "GrowthAlbumPlugin";           //成长相册
    public static final String PLUGIN_NAME_CHATLIST           = "ChatListPlugin";              //聊天列表

    /**
     * getDefaultBean returns the first entry whose name matches, so an added entry that reuses an
     * existing key would never be found.
     */
    public static PluginDefaultBean[] PluginList = {new PluginDefaultBean(HOMEWORK, R.string.homepage_homework, "暂无数据"),
                                                    new PluginDefaultBean(BEHAVIOR, R.string.homepage_usualperform, "暂无数据"),
                                                    new PluginDefaultBean(SCORE, R.string.homepage_examReport, "暂无数据"),
                                                    new PluginDefaultBean(PLUGIN_NAME_NOTICE, R.string.homepage_schoolenotice, "暂无数据"),
                                                    new PluginDefaultBean(PLUGIN_NAME_PERFORMANCE, R.string.homepage_red_flower, "查看宝贝每日在园表现"),
                                                    new PluginDefaultBean(PLUGIN_NAME_ATTANDENCE, R.string.homepage_attendance, "查看宝贝每日考勤"),
                                                    new PluginDefaultBean(PLUGIN_NAME_COOKBOOK, R.string.homepage_recipes, "查看宝贝本周食谱"),
                                                    new PluginDefaultBean(PLUGIN_NAME_STUDY_SCHEDULER, R.string.homepage_learning_card, "查看宝贝课程计划及反馈"),
                                                    new PluginDefaultBean(PLUGIN_NAME_CHATLIST, R.string.homepage_chatlist, "聊天记录"),
                                                    new PluginDefaultBean(PLUGIN_NAME_ADDRESS_BOOK, R.string.address_list, "查看班级成员联系方式"),
                                                    new PluginDefaultBean(PLUGIN_NAME_GROWTHALBUM, R.string.growup_record, "成长相册"),
                                                    new PluginDefaultBean(PLUGIN_NAME_CLASSACTIVITY, R.string.class_amusement, "班级活动")};

    /**
     * Lists eight of the twelve keys; since each one has a PluginList entry, getDefaultBean never
     * returns null for them.
     */
    public static String[] PluginConfigs = {PLUGIN_NAME_NOTICE, PLUGIN_NAME_STUDY_SCHEDULER, PLUGIN_NAME_GROWTHALBUM,
                                            PLUGIN_NAME_ATTANDENCE, PLUGIN_NAME_PERFORMANCE, PLUGIN_NAME_COOKBOOK, PLUGIN_NAME_CLASSACTIVITY,
                                            PLUGIN_NAME_CHATLIST};

    /**
     * titleID is an Android string resource ID that must be resolved through resources, while
     * defaultContent is literal text.
     */
    public static class PluginDefaultBean {
        public String pluginName;
        public int    titleID;
        public String defaultContent;

        public PluginDefaultBean(String pluginName, int titleID, String defaultContent) {
            this.pluginName = pluginName;
            this.titleID = titleID;
            this.defaultContent = defaultContent;
        }

    }

    /**
     * Scans PluginList in order; a null argument yields null because equals is called on the
     * stored name, not on the argument.
     */
    public static PluginDefaultBean getDefaultBean(String pluginName) {

        for (PluginDefaultBean pluginDefaultBean : PluginList) {
            if (pluginDefaultBean.pluginName.equals(pluginName)) {
                return pluginDefaultBean;
            }
        }
        // Reached for any unmatched name, e.g. "homework" in lower case, since matching is exact
        // and case-sensitive.
        return null;
    }
}
