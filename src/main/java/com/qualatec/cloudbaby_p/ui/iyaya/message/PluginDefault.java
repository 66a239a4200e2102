/*
 * Holds a fixed table of default plugin entries and looks them up by name. Each entry pairs a
 * plugin name with a title string resource, an icon resource and a default text. All eight entries
 * use the same icon resource. PluginConfigs names four of those plugins.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.message;

import com.qualatec.cloudbaby_p.R;

/**
 * 插件列表信息
 */

public class PluginDefault {

    private static final String TAG = PluginDefault.class.getSimpleName();

    /**
     * getDefaultBean searches this array in order, so if two entries ever shared a name, the first
     * one would win.
     */
    public static PluginDefaultBean[] PluginList = {
            new PluginDefaultBean("Homework",
                    R.string.homepage_homework, R.drawable.homework_homepage, "暂无数据"),
            new PluginDefaultBean("Behavior",
                    R.string.homepage_usualperform, R.drawable.homework_homepage, "暂无数据"),
            new PluginDefaultBean("Score",
                    R.string.homepage_examReport, R.drawable.homework_homepage, "暂无数据"),
            new PluginDefaultBean("Notice",
                    R.string.homepage_schoolenotice, R.drawable.homework_homepage, "暂无数据"),
            new PluginDefaultBean("Attendance",
                    R.string.homepage_attendance, R.drawable.homework_homepage, "查看宝贝每日考勤"),
            new PluginDefaultBean("RedFlower",
                    R.string.homepage_red_flower, R.drawable.homework_homepage, "查看宝贝每日在园表现"),
            new PluginDefaultBean("Recipes",
                    R.string.homepage_recipes, R.drawable.homework_homepage, "查看宝贝本周食谱"),
            new PluginDefaultBean("LearningCard",
                    R.string.homepage_learning_card, R.drawable.homework_homepage, "查看宝贝课程计划及反馈")
    };

    /**
     * Every name here also appears in PluginList, so getDefaultBean returns an entry for each of
     * them.
     */
    public static String[] PluginConfigs = {"Attendance", "Recipes", "LearningCard", "RedFlower"};

    /**
     * Does a linear scan with equals on the stored name and returns null when nothing matches,
     * which includes a null name, because equals(null) is false.
     */
    public static PluginDefaultBean getDefaultBean(String name) {
        for (PluginDefaultBean bean : PluginList) {
            if (bean.pluginName.equals(name)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A plain holder whose fourth constructor argument is stored in defaultContent.
     */
    public static class PluginDefaultBean {
        public String pluginName;
        public int titleID;
        public int iconID;
        public String defaultContent;

        public PluginDefaultBean(String pluginName, int titleID, int iconID, String defaltTitle) {
            this.pluginName = pluginName;
            this.titleID = titleID;
            this.iconID = iconID;
            this.defaultContent = defaltTitle;
        }
    }

}
