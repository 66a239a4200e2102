/*
 * Handles a family-invitation push. When the push's userName equals the current user's id, a
 * relogin toast appears and login opens at once, with no notification. Otherwise, a push received
 * in the background, or one arriving with no foreground activity, keeps showNotice true so
 * action() posts a notification whose intent opens login. With a foreground activity, a confirm
 * dialog offers to log in again instead.
 */
package com.qualatec.cloudbaby_p.ui.communicate.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.event.EventRefreshUsers;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.appframework.tools.Check;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.common.plugin.Count;

import de.greenrobot.event.EventBus;

public class HandlerInviteFamily extends HandlerPush {

    public HandlerInviteFamily(Count count, boolean isBackGround, String title) {
        super(count, isBackGround, title);
    }

    private String getReloginContent() {
        // Text already containing "登录" is kept. Otherwise every full-width period gets the relogin
        // suffix, so a two-sentence message gets it twice.
        String reloginContent = count.getContent().contains("登录") ? count.getContent() :
                count.getContent().replaceAll("。", "，请重新登录。");
        return reloginContent;
    }

    @Override
    void handlerNative() {
        // The user id is turned into a string for the comparison. An empty or absent userName
        // always takes the else branch.
        if(!Check.isEmpty(count.getUserName()) &&
                count.getUserName().equals(AccountManager.getInstance().getCurrentUser().getUser().getUserId()+"")){
            //本人其他人操作，没有通知栏提示，直接弹土司
            ToastShow.ShowLongMessage(getReloginContent(), ApplicationP.getContext());

            // Login starts from the foreground activity when there is one. Otherwise it starts
            // from the application context as a new task.
            if (BaseActivity.getForegroundActivity() != null) {
                ActivityLoginYbb.startLogin(BaseActivity.getForegroundActivity());
            } else {
                ActivityLoginYbb.startLoginForNewTask(ApplicationP.context);
            }
        }else {
            //别人被其他人操作，系统通知栏提示，重新登录后生效。
            final FragmentActivity activity = BaseActivity.getForegroundActivity();
            // A background push stays on the notification path. A missing foreground activity
            // forces that path too. Only the dialog branch leaves showNotice false, so no
            // notification follows.
            if (showNotice) {
                showNotice = true;
            } else if (activity == null) {
                showNotice = true;
            } else {
                // The dialog uses getContent(), which rewrites the text with "重新登录即可生效" wording
                // unless it already mentions login.
                DialogUtils.getInstance().showConfirmDialog(activity.getSupportFragmentManager(),
                        getContent(),
                        "取消",
                        "重新登录",
                        new IDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(int requestCode) {
                                // The foreground activity is looked up again at click time,
                                // because it may have changed since the dialog was shown.
                                if (BaseActivity.getForegroundActivity() != null) {
                                    ActivityLoginYbb.startLogin(BaseActivity.getForegroundActivity());
                                } else {
                                    ActivityLoginYbb.startLoginForNewTask(ApplicationP.context);
                                }
                            }

                            @Override
                            public void onNegativeButtonClicked(int requestCode) {
                            }
                        });
            }

        }
    }

    private void requestCheckUserState() {
        LoginReq loginReq = new LoginReq();
        loginReq.setToken(AccountManager.getInstance().getToken());
        loginReq.setRefresh_token(AccountManager.getInstance().getRefreshToken());
        ThriftRequest<LoginRsp> request = new ThriftRequest<>(loginReq, new SimpleResponseAdapter<LoginRsp>() {
            @Override
            public void onResponse(ThriftRequest<LoginRsp> request, LoginRsp loginRsp) {
                ToastShow.ShowLongMessage(count.getContent() + "", ApplicationP.getContext());
                AccountInfoBean newAccountInfoBean = AccountInfoBean.makeLoginSuccessUseInfo(loginRsp);
                AccountManager.getInstance().refreshAccountInfoBean(newAccountInfoBean);
                EventBus.getDefault().post(new EventRefreshUsers());
            }

            @Override
            public void onErrorResponse(String message, int errorCode) {
                ToastShow.ShowLongMessage(count.getContent() + ",请重新登录", ApplicationP.getContext());
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, ApplicationP.context);
    }

    @Override
    Intent handlerNoticeIntent() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityLoginYbb.class);
        // setFlags replaces any earlier flags before the others are added. CLEAR_TASK takes effect
        // only together with NEW_TASK, so login opens on a fresh task.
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
