package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.ybb.thrift.common.plugin.Count;

public class HandlerHelperNotice extends HandlerPush{

    public HandlerHelperNotice(Count count, boolean isBackGround, String title) {
        super(count, isBackGround, title);
    }

    @Override
    void handlerNative() {
        // Local handling only updates the helper unread count.
        LastMessageCountManager.updateCount(LastMessageCountManager.LastCountType.Type_Helper,count);
    }

    @Override
    Intent handlerNoticeIntent() {
        Intent intent;

            // Logged in: openurl is opened with ACTION_VIEW when present, else the main tab.
            // Logged out: the login screen.
            if(AccountManager.getInstance().isLogin()){
                if(count.openurl != null){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(count.openurl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else{
                    intent = new Intent(context, ActivityMainTab.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }else{//未登录状态
                intent = new Intent();
                intent.setClass(context, ActivityLoginYbb.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        //添加消息统计所需要的参数
        Bundle bundle = new Bundle();
        // arriveTime is the moment this intent is built, in milliseconds.
        bundle.putString("msgId", count.pushMsgId);
        bundle.putLong("arriveTime", System.currentTimeMillis());
        intent.putExtras(bundle);

        return intent;
    }
}
