/*
 * Decodes push payloads delivered through LearnCloudPushReceiver and acts on them. Both entry
 * points Base64-decode the message, parse it as a Thrift SyncPush and branch on its push type.
 * receiverMsg routes pass-through data to per-type handling that updates stored counts and plugin
 * rows, posts EventBus events and may raise a notification. receiverNotificationMsg reports an
 * opened notification and starts the screen it leads to, while handleNotify and getDefalutIntent
 * build notifications keyed by the MsgType ids.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.widget.Toast;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.utils.PackageTaskCheck;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventFamilyActivity;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.CustomRecipeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RecordListAcivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.push.LearnCloudPushReceiver;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.plugin.Plugin;
import com.qualatec.ybb.thrift.common.push.SyncPush;

import de.greenrobot.event.EventBus;

import org.apache.thrift.TBase;

public class PushReceiver extends LearnCloudPushReceiver {

    private static final String MSG = "Msg";
    private static final String NOTICE = "Notice";

    /**
     * Logs and toasts only when DebugUtil reports a debuggable build and otherwise does nothing,
     * so it serves as a trace aid rather than user feedback.
     */
    private void show(Context context, String msg) {
        if (DebugUtil.isDebuggable()) {
            DLog.d("PushReceiver", msg);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void receiverMsg(Context context, String title, String channel, String msg) {
        if(Check.isEmpty(msg))
            return;

        //给谁发送了Notice消息
        boolean needShowMessage = false;
        // Only pushes on the Notice channel can raise a system notification. On any other channel
        // needShowMessage stays false and the plugin branch falls back to the debug toast; the
        // helper handlers receive the same flag.
        if (NOTICE.equals(channel)){
            needShowMessage = PackageTaskCheck.shouldShowToNotice(context);
        }

        //LC 透传的消息
        byte[] decode = Base64.decode(msg, Base64.DEFAULT);
        // A null result ends handling silently.
        TBase obj = RequestUtil.decode(decode, SyncPush.class);
        if (obj != null) {
            SyncPush push = (SyncPush) obj;
            String type = push.getPushType();
            if (push == null || type == null) {
                return;
            }
            switch (type) {
                // For these types the data field carries a Plugin, whose newMsgCount drives both
                // the stored row and the notification text.
                case MsgType.PLUGIN_NAME_ATTANDENCE:
                case MsgType.PLUGIN_NAME_PERFORMANCE:
                case MsgType.PLUGIN_NAME_COOKBOOK:
                case MsgType.PLUGIN_NAME_NOTICE:
                case MsgType.PLUGIN_NAME_STUDY_SCHEDULER:
                    //不同的插件类型
                    Plugin plugin = RequestUtil.decode(push.getData(), Plugin.class);
                    // The plugin name is the database key in savePlugin, and newMsgCount supplies
                    // the content, time and type stored there, so a push missing either is
                    // dropped.
                    if (plugin == null || plugin.getPluginName() == null || plugin.getNewMsgCount() == null) {
                        return;
                    }
                    // Only notices also feed LastMessageCountManager's notice count.
                    if(type.equals(MsgType.PLUGIN_NAME_NOTICE)){
                        LastMessageCountManager.updateCount(LastMessageCountManager.LastCountType.Type_Notice, plugin.getNewMsgCount());
                    }
                    savePlugin(plugin);
                    EventBus.getDefault().post(new EventPush("plugin", plugin));
                    EventBus.getDefault().post(new EventCount());
                    //通知栏提示
                    if(needShowMessage){
                        // getPluginTypeID maps the type to a notification id. For example,
                        // AttandencePlugin gives 2, so this notification replaces any earlier
                        // attendance one and a click opens SignDetailActivity.
                        handleNotify(context,MsgType.getPluginTypeID(type),title,plugin.getNewMsgCount().getContent());
                    }else {
                        show(context,"新消息来了，"+plugin.getNewMsgCount().getContent());
                    }

                    break;
                case MsgType.MsgType_NewFeed:
                    // Only null is checked here. The Count's fields are never read, since a new
                    // feed just sets the isNewFeed flag.
                    Count newFeedCount = RequestUtil.decode(push.getData(), Count.class);
                    if (newFeedCount == null) {
                        return;
                    }
                    PushBean newFeedBean = PushBean.getPushBean();
                    newFeedBean.isNewFeed = true;
                    PushBean.updatePushBean(newFeedBean);
                    EventBus.getDefault().post(new EventPush("newFeed", null));
                    show(context, "新Feed来了");
                    break;
                case MsgType.MsgType_MyFeed:
                    Count myFeedCount = RequestUtil.decode(push.getData(), Count.class);
                    if (myFeedCount == null) {
                        return;
                    }
                    PushBean myFeedBean = PushBean.getPushBean();
                    // Only a value-type count updates the stored my-feed count and posts the
                    // event. For example, value "3" sets countMyFeed to 3, while a non-numeric
                    // value makes Integer.parseInt throw out of receiverMsg.
                    if (myFeedCount.getType() == CountType.CountType_Value) {
                        myFeedBean.isNewFeed = true;
                        myFeedBean.countMyFeed = Integer.parseInt(myFeedCount.value);
                        PushBean.updatePushBean(myFeedBean);
                        EventBus.getDefault().post(new EventPush("myFeed", null));
                        show(context, "我的消息来了");
                    }
                    // LastMessageCountManager receives the Count for every my-feed push, whatever
                    // its type.
                    LastMessageCountManager.updateCount(LastMessageCountManager.LastCountType.Type_Msg, myFeedCount);
                    break;
                case MsgType.PUSH_TYPE_CONFIGS:
                    CheckUpdateRsp rsp=RequestUtil.decode(push.getData(), CheckUpdateRsp.class);
                    // The whole CheckUpdateRsp is decoded, but only its checkConfigs are used.
                    ConfigUpdateManager.getInstance().refresh(rsp.checkConfigs);
                    break;
                case MsgType.PUSH_TYPE_HELPER_NOTICE:
                    // Helper, invite, join-class and system-notice pushes are passed to their
                    // Handler classes. Each handler is built from the decoded Count, the show flag
                    // and the push title, then run by action().
                    Count helperToast=RequestUtil.decode(push.getData(), Count.class);
                    HandlerHelperNotice helperNotice=new HandlerHelperNotice(helperToast,needShowMessage,title);
                    helperNotice.action();
                    break;
                case MsgType.PUSH_TYPE_INVITE_FAMILY:
                    Count inviteToast=RequestUtil.decode(push.getData(), Count.class);
                    HandlerInviteFamily inviteFamily=new HandlerInviteFamily(inviteToast,needShowMessage,title);
                    inviteFamily.action();
                    break;
                case MsgType.PUSH_TYPE_FAMILY_ACTIVITY:
                    Count activityToast=RequestUtil.decode(push.getData(), Count.class);
                    // The family-activity event is posted on any channel. The notification, with
                    // fixed id 5 that opens ActivityMainTab, appears only on the Notice channel.
                    EventBus.getDefault().post(new EventFamilyActivity());
                    if(needShowMessage){
                        handleNotify(context,MsgType.ID_NOTIFICATION_FAMILY_ACTIVITY,title,activityToast.getContent());
                    }
                    break;
                case MsgType.PUSH_TYPE_FAMILY_JOINCLASS_CHECK_SUCCESS:
                    Count joinClass=RequestUtil.decode(push.getData(), Count.class);
                    HandlerJoinClassSuccess joinClassSuccess=new HandlerJoinClassSuccess(joinClass,needShowMessage,title);
                    joinClassSuccess.action();
                    break;
                case MsgType.PUSH_TYPE_FAMILY_JOINCLASS_CHECK_FAILED:
                    Count joinClassF=RequestUtil.decode(push.getData(), Count.class);
                    HandlerJoinClassFailed joinClassFailed=new HandlerJoinClassFailed(joinClassF,needShowMessage,title);
                    joinClassFailed.action();
                    break;
                case MsgType.PUSH_TYPE_SYSTEM_NOTICE:
                    Count systemNotice=RequestUtil.decode(push.getData(), Count.class);
                    // System notices pass true for the show flag, so they are handled as shown on
                    // any channel.
                    HandlerSystemNotice handlerSs=new HandlerSystemNotice(systemNotice,true,title);
                    handlerSs.action();

                default:
                    break;
            }
        }
    }

    @Override
    protected void receiverNotificationMsg(Context context, String title, String msg) {
        // Uses the same Base64 SyncPush decoding as receiverMsg. Here the push type is only
        // checked for null, and the data is always read as a Count.
        byte[] decode = Base64.decode(msg, Base64.DEFAULT);
        TBase obj = RequestUtil.decode(decode, SyncPush.class);
        if (obj != null) {
            SyncPush push = (SyncPush) obj;
            String type = push.getPushType();
            if (type == null) {
                return;
            }
            Count openNotificationCount = RequestUtil.decode(push.getData(), Count.class);
            // The report carries the Count's pushMsgId, and the open time sent is the current
            // time.
            String pushId = openNotificationCount.getPushMsgId();
            if (pushId != null) {
                ReportPushManager.reportPush(context, pushId, System.currentTimeMillis());
            }
            Intent intent_activity;
            // When logged in, this opens the Count's openurl as an ACTION_VIEW intent, or the main
            // tab if there is none; when logged out, it opens the login screen with a cleared
            // task. FLAG_ACTIVITY_NEW_TASK is set in every branch because startActivity is called
            // on a non-activity Context.
            if (AccountManager.getInstance().isLogin()) {
                if (openNotificationCount.openurl != null) {
                    Uri uri = Uri.parse(openNotificationCount.openurl);
                    intent_activity = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent_activity = new Intent(context, ActivityMainTab.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                intent_activity = new Intent();
                intent_activity.setClass(context, ActivityLoginYbb.class);
                // setFlags replaces any existing flags first. CLEAR_TASK only takes effect
                // together with NEW_TASK, which is added below.
                intent_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent_activity);
        }
    }

    /**
     * Updates only an existing PluginBean row keyed by plugin name; if no row is found, nothing is
     * written. All failures, including database errors, are caught and printed.
     */
    private void savePlugin(Plugin pluginData) {
        DLog.d("PushReceiver", "savePlugin:" + pluginData);
        try {
            if (pluginData != null) {
                PluginBean bean = (PluginBean) DatabaseHelper.getHelper().getDao(PluginBean.class)
                        .queryForId(pluginData.getPluginName());
                if (bean != null) {
                    bean.content = pluginData.getNewMsgCount().getContent();
                    bean.time = pluginData.getNewMsgCount().getTime();
                    bean.countType = pluginData.getNewMsgCount().getType().getValue();
                    // Counts one more unread item: a stored "3" becomes "4", while an empty or
                    // non-numeric value restarts from 0 and becomes "1". The pushed count's own
                    // value is not used.
                    int old = 0;
                    if (Check.isNotEmpty(bean.countValue)) {
                        try {
                            old = Integer.valueOf(bean.countValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    old++;
                    bean.countValue = String.valueOf(old);
                    DatabaseHelper.getHelper().getDao(PluginBean.class).createOrUpdate(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理通知栏
     *
     * @param pushtype 通知id，0表示无，1通知，2考勤，3成绩，5家庭活动，6食谱
     */

    public void handleNotify(Context context, int pushtype, String title, String content) {
        // A null context skips everything. Empty content is shown as "[空]" so the notification
        // always has text.
        if (context != null) {
            DLog.d("PushReceiver", "handleNotify");
            if(Check.isEmpty(content)){
                content="[空]";
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(title)//设置通知栏标题
                    .setContentText(content)
                    .setContentIntent(getDefalutIntent(context, pushtype)) //设置通知栏点击意图
                    .setTicker(content) //通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                    .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                    .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                    .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                    .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                    .setSmallIcon(R.mipmap.applogo_s);

            // The pushtype doubles as the notification id, so each kind keeps a single entry that
            // later pushes replace. Id 0 from an unmapped plugin is used as well.
            mNotificationManager.notify(pushtype, mBuilder.build());

            show(context,"新通知，"+content);
        }
    }

    /**
     * 得到默认的按钮触发的 PendingIntent
     */
    public PendingIntent getDefalutIntent(Context context, int pushtype) {
        PendingIntent pIntent = null;

        // Type 0 yields a null PendingIntent, so clicking the notification opens nothing.
        if (pushtype != 0) {
            Intent intent = new Intent();
            // When logged in, the target depends on the id: 2 opens attendance detail, 3 the
            // record list, 1 notices, 6 recipes and 5 the main tab. The id travels along as the
            // pushType extra.
            if (AccountManager.getInstance().isLogin()) {
                if (pushtype==MsgType.ID_NOTIFICATION_ATTANDENCE){
                    intent.setClass(context,SignDetailActivity.class);
                } else if(pushtype==MsgType.ID_NOTIFICATION_PERFORMANCE){
                    intent=new Intent(context, RecordListAcivity.class);
                }else if(pushtype==MsgType.ID_NOTIFICATION_NOTICE){
                    intent=new Intent(context,NoticeActivity.class);
                }else if(pushtype==MsgType.ID_NOTIFICATION_COOKBOOK){
                    intent=new Intent(context,CustomRecipeActivity.class);
                }else if(pushtype==MsgType.ID_NOTIFICATION_FAMILY_ACTIVITY){
                    intent=new Intent(context, ActivityMainTab.class);
                }
                intent.putExtra("pushType", pushtype);
            } else {
                // When logged out, every type leads to the login screen.
                intent.setClass(context, ActivityLoginYbb.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // All intents share request code 0. FLAG_UPDATE_CURRENT makes a repeat for the same
            // target class reuse the PendingIntent with fresh extras, while intents for different
            // classes stay distinct because Intent.filterEquals compares components.
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pIntent;
    }
}
