/*
 * Base class for push handlers: it holds the Count payload, the title and the application context.
 * showNotice starts as the isBackGround value. action() runs handlerNative first and then posts a
 * notification through NoticeUtil only if showNotice is still true, so a subclass can turn it on
 * or off locally. handlerIntent wraps the subclass's target intent as the selector of a broadcast
 * to NotificationClickReceiver.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.ybb.thrift.common.plugin.Count;

public abstract class HandlerPush implements HandlerAction {

    /**
     * The counter is shared by all handlers, seeded with the current time truncated to int, and
     * increments once for each PendingIntent.
     */
    private static final AtomicInteger sRequestCode = new AtomicInteger((int) System.currentTimeMillis());

    protected Count count;
    /**
     * Subclasses may change this in handlerNative, and action() reads it afterwards.
     */
    protected boolean showNotice;
    protected String title;
    protected Context context;

    public HandlerPush(Count count, boolean isBackGround, String title) {
        this.count = count;
        this.showNotice = isBackGround;
        this.title = title;
        context = ApplicationP.get();
    }

    /**
     * 使用final 修饰,不让继承修改
     * 先进行本地处理,showNotice=true 时再走通知栏
     */
    @Override
    public final void action() {
        handlerNative();
        if (showNotice)
            NoticeUtil.handleNotify(this);
    }

    public String getContent() {
        // Text with the personal-center phrase has that phrase replaced. Otherwise, text lacking
        // "登录" gets the relogin suffix at each full-width period. Text that already mentions login
        // is returned unchanged.
        return count.getContent().contains("进入个人中心") ? count.getContent()
                .replaceAll("进入个人中心刷新即可查看", "重新登录即可生效")
                :
                !count.getContent().contains("登录") ? count.getContent()
                        .replaceAll("。", "，重新登录即可生效。")
                        :
                        count.getContent();
    }

    /**
     * 本地处理
     */
    abstract void handlerNative();

    /**
     * Builds the intent that is opened when the user taps the notification.
     */
    abstract Intent handlerNoticeIntent();

    /**
     * 该方法不让继承修改
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public final PendingIntent handlerIntent() {
        // The subclass intent is built first and then carried inside the broadcast rather than
        // being launched directly.
        Intent intent = handlerNoticeIntent();

        /**
         * 因为点击后的动作需要在广播里面处理,所以intent写在广播接收者里面.
         */
        Intent receiverIntent = new Intent(context, NotificationClickReceiver.class);
        receiverIntent.setSelector(intent);//广播接收者的intent里面添加一个selector,其实这个就是要跳转页面的intent

        //使用系统时间做requestCode,使每次生成的PendingIntent互不覆盖
        int requestCode = sRequestCode.incrementAndGet();
        // Each intent gets its own requestCode, seeded from the system time, so FLAG_UPDATE_CURRENT
        // does not replace the extras of an earlier notification.
        return PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
