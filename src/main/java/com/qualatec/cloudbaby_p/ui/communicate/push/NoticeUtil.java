/*
 * Shows a system notification built from a HandlerPush: its title and content fill the text and
 * ticker, and its handlerIntent supplies the click action. The builder settings match
 * PushReceiver.handleNotify, but the notification id comes from a random draw instead of a fixed
 * per-type value.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;

public class NoticeUtil {
    
    public static void handleNotify(HandlerPush msg){

        Context context= ApplicationP.getContext();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(msg.title)//设置通知栏标题
                .setContentText(msg.getContent())
                .setContentIntent(msg.handlerIntent()) //设置通知栏点击意图
                .setTicker(msg.getContent()) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                .setSmallIcon(R.mipmap.applogo_s);

        // With a random id from 0 to 999999, a new notification usually sits beside earlier ones
        // instead of replacing them. Math.random stays below 1, so the cast never reaches 1000000.
        mNotificationManager.notify(getNoticeId(), mBuilder.build());


    }

    private static final int getNoticeId() {
        return (int) (Math.random() * 1000000);
    }
}
