/*
 * Handles an approved class-join push. With a foreground activity, a fixed relogin prompt is
 * shown, and confirming it opens login. The notification intent opens login on a cleared task and
 * carries msgId and arriveTime extras.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.ybb.thrift.common.plugin.Count;

public class HandlerJoinClassSuccess extends HandlerPush {

    public HandlerJoinClassSuccess(Count count, boolean isBackGround, String title) {
        super(count, isBackGround, title);
    }

    @Override
    void handlerNative() {
        final FragmentActivity activity = BaseActivity.getForegroundActivity();
        // Without a foreground activity no prompt appears, and only a background push produces a
        // notification.
        if (activity != null) {
            DialogUtils.getInstance().showReLoginDilog(activity.getSupportFragmentManager(), "您的孩子已经审核通过\n重新登录即可刷新", "立即登录", new IDialogListener() {
                @Override
                public void onPositiveButtonClicked(int i) {
                    // Login is started from the activity captured when the dialog was shown, not
                    // from the activity that is in the foreground at click time.
                    ActivityLoginYbb.startLoginForNewTask(activity);
                }

                @Override
                public void onNegativeButtonClicked(int i) {

                }
            });
        }
    }

    @Override
    Intent handlerNoticeIntent() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityLoginYbb.class);
        // setFlags drops any earlier flags. CLEAR_TASK works together with the NEW_TASK added
        // below, so login starts on a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //添加消息统计所需要的参数
        Bundle bundle = new Bundle();
        bundle.putString("msgId", count.pushMsgId);
        bundle.putLong("arriveTime", System.currentTimeMillis());
        intent.putExtras(bundle);
        return intent;
    }
}
