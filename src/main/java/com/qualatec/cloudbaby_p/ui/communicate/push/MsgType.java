/*
 * Holds the string keys that identify push messages and the small integer ids used for their
 * notifications. PushReceiver switches on a SyncPush's push type against these strings, where the
 * plugin names double as push types. getPluginTypeID turns a plugin name into the id that
 * PushReceiver uses both as the notification id and to pick the screen a click opens.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

public class MsgType {
    
    public static final String PLUGIN_NAME_ADDRESS_BOOK = "AddressBookPlugin";
    public static final String PLUGIN_NAME_ATTANDENCE = "AttandencePlugin";
    public static final String PLUGIN_NAME_NOTICE = "NoticePlugin";
    public static final String PLUGIN_NAME_PERFORMANCE = "PerformancePlugin";
    public static final String PLUGIN_NAME_STUDY_SCHEDULER = "StudySchedulerPlugin";
    public static final String PLUGIN_NAME_COOKBOOK = "CookbookPlugin";
    public static final String PLUGIN_NAME_CHAT="ChatPlugin";
    /**
     * These are the same strings as PUSH_TYPE_NEW_FEED and PUSH_TYPE_MY_FEED. PushReceiver's
     * switch uses these names, and it could not also list the PUSH_TYPE_ ones because duplicate
     * case labels don't compile.
     */
    public static final String MsgType_NewFeed = "PUSH_TYPE_NEWFEED";
    public static final String MsgType_MyFeed = "PUSH_TYPE_MYFEED";
    public static final String MsgType_All = "All";

    //Push_type
    public static final String PUSH_TYPE_NEW_FEED="PUSH_TYPE_NEWFEED";
    public static final String PUSH_TYPE_MY_FEED="PUSH_TYPE_MYFEED";
    public static final String PUSH_TYPE_HELPER_NOTICE="PUSH_TYPE_HELPER_NOTICE";
    public static final String PUSH_TYPE_INVITE_FAMILY="PUSH_TYPE_INVITE_FAMILY";
    public static final String PUSH_TYPE_FAMILY_ACTIVITY="PUSH_TYPE_FAMILY_ACTIVITY";
    public static final String PUSH_TYPE_FAMILY_JOINCLASS_CHECK_SUCCESS="PUSH_TYPE_FAMILY_JOINCLASS_CHECK_SUCCESS";
    public static final String PUSH_TYPE_FAMILY_JOINCLASS_CHECK_FAILED="PUSH_TYPE_FAMILY_JOINCLASS_CHECK_FAILED";
    public static final String PUSH_TYPE_SYSTEM_NOTICE="PUSH_TYPE_SYSTEM_NOTICE";

    public static final String PUSH_TYPE_CONFIGS="PUSH_TYPE_CONFIGS";

    //通知id初始点
    public static final int ID_NOTIFICATION_NOTICE=1;
    public static final int ID_NOTIFICATION_ATTANDENCE=2;
    public static final int ID_NOTIFICATION_PERFORMANCE=3;
    public static final int ID_NOTIFICATION_STUDY_SCHEDULER=4;
    public static final int ID_NOTIFICATION_FAMILY_ACTIVITY=5;
    public static final int ID_NOTIFICATION_COOKBOOK=6;
    /**
     * 从服务器获取的pluginid转化为本地id
     */
    public static int getPluginTypeID(String plugin_name){
        // Calls equals on the argument, so it must not be null. Names with no id here, such as
        // ChatPlugin or AddressBookPlugin, fall through to 0, which getDefalutIntent treats as no
        // click action.
        if(plugin_name.equals(PLUGIN_NAME_NOTICE)){
            return ID_NOTIFICATION_NOTICE;
        }else if(plugin_name.equals(PLUGIN_NAME_ATTANDENCE)){
            return ID_NOTIFICATION_ATTANDENCE;
        }else if(plugin_name.equals(PLUGIN_NAME_PERFORMANCE)){
            return ID_NOTIFICATION_PERFORMANCE;
        }else if(plugin_name.equals(PLUGIN_NAME_STUDY_SCHEDULER)){
            return ID_NOTIFICATION_STUDY_SCHEDULER;
        }else if(plugin_name.equals(PLUGIN_NAME_COOKBOOK)){
            return ID_NOTIFICATION_COOKBOOK;
        }
        return 0;
    }
}
