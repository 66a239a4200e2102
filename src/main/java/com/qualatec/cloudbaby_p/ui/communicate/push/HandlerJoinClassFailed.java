/*
 * Handles a failed class-join push. With a foreground activity, the push text is shown in a prompt
 * dialog. The notification, posted only when showNotice is true, opens the main tab.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.ybb.thrift.common.plugin.Count;

public class HandlerJoinClassFailed extends HandlerPush {

    public HandlerJoinClassFailed(Count count, boolean isBackGround, String title) {
        super(count, isBackGround, title);
    }

    @Override
    void handlerNative() {
        FragmentActivity activity = BaseActivity.getForegroundActivity();
        // With no foreground activity nothing is shown locally, and showNotice is left as it was.
        if(activity != null){
            DialogUtils.getInstance().showPromptDialog(activity.getSupportFragmentManager(), count.getContent());
        }
    }

    @Override
    Intent handlerNoticeIntent() {
        // NEW_TASK is needed because the intent is started from the application context.
        return new Intent(context, ActivityMainTab.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
