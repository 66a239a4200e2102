/*
 * Drives the login screen and its validation-code picture. login shows progress on the ui, then
 * builds a LoginReq from the entered user name, the lowercased MD5 string of the password and the
 * token pair of the first saved account, and sends it through RequestUtil. A response is stored
 * with AccountManager, and the baby story service is connected with GlobalConfig.token. Whether
 * that connection succeeds or fails, the ui is then routed to a saved intent, the change-password
 * screen or the main screen. Request errors go straight to the ui. Validation pictures come from
 * TWLoginManager and are shown on the ui or cleared from it.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_p.net.report.LoginReport;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.twlogin.LoginInfo;
import com.qualatec.twlogin.TWLoginManager;
import com.qualatec.twlogin.listener.LoginListener;
import com.qualatec.twlogin.listener.RefreshValidateCodeListener;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {
    LoginContract.UI ui;
    /**
     * First saved account, read once in the constructor; its token and refresh token go into every
     * LoginReq, and empty strings are sent when the saved list is null or empty.
     */
    private AccountInfoBean currentAccountInfo;
    /**
     * Set only by start(Intent) when the intent carries data; when present, loginSuccess hands it
     * back to the ui instead of choosing between the change-password and main screens.
     */
    private Intent getInfoIntent;

    public LoginPresenter(LoginContract.UI ui) {
        this.ui = ui;
        this.ui.setPresenter(this);
        List<AccountInfoBean> accountInfoBeans = AccountManager.getInstance().getLoginList();
        if (accountInfoBeans != null && !accountInfoBeans.isEmpty()) {
            currentAccountInfo = accountInfoBeans.get(0);
        }
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void refreshValidateBitmap(final boolean silence) {
        // With silence true the start, success and error indications are skipped, but the picture
        // slot is still updated, with null on failure so the ui drops the old picture.
        if (!silence) {
            ui.showGetValidateCodeStart();
        }
        TWLoginManager.refreshValidateCode(new RefreshValidateCodeListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (!silence) {
                    ui.showGetValidateCodeSuccess();
                }
                ui.showValidateCode(bitmap);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!silence) {
                    ui.showGetValidateCodeError(message, code);
                }
                ui.showValidateCode(null);
            }
        });
    }

    @Override
    public void checkInput(String username, String pwd) {

    }

    @Override
    public Bitmap getBitmap(Bitmap bitmap, int targetHeight) {
        // Scales to the target height and keeps the aspect ratio; for example 120x40 with
        // targetHeight 80 gives ratio 2.0 and a 240x80 result, and the width is truncated by the
        // int cast.
        float ratio = targetHeight * 1.0f / bitmap.getHeight();
        Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), targetHeight, true);
        return dstbmp;
    }

    @Override
    public void start(Intent intent) {
        List<AccountInfoBean> accountInfoBeans = AccountManager.getInstance().getLoginList();
        // A local copy that shadows the field; it is only used to prefill the last account name
        // and does not refresh the tokens captured in the constructor.
        AccountInfoBean currentAccountInfo = null;
        if (accountInfoBeans != null && !accountInfoBeans.isEmpty()) {
            currentAccountInfo = accountInfoBeans.get(0);
        }
        if (currentAccountInfo != null) {
            ui.showLastLoginAccount(currentAccountInfo.accountName);
        }
        if (intent.getData() != null) {//需要跳转到获取取用户信息，保存意图
            getInfoIntent = intent;
        }
    }

    @Override
    public void login(String userName, String password, String validateCode, Context context) {
        ui.showLoginStart();
        // Passes null LoginInfo, so the CloudBaby request is sent directly with the typed
        // credentials.
        twLoginSuccess(context, null, userName, password);
    }

    /**
     * Captures the credentials and forwards both outcomes to twLoginSuccess, so the CloudBaby
     * request is sent whichever way the earlier step ends.
     */
    public class MyLoginListener implements LoginListener {
        Context context;
        String userName;
        String password;

        public MyLoginListener(Context context, String userName, String password) {
            this.context = context;
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            twLoginSuccess(context, loginInfo, userName, password);
        }

        @Override
        public void onFailure(int resCode, String resMsg) {
            twLoginSuccess(context, null, userName, password);
        }

    }

    private void twLoginSuccess(Context context, LoginInfo loginInfo, final String userName, final String password) {//TW登录成功后，登录CloudBaby
        final LoginReport loginReport = new LoginReport();
        Logger.d("onSuccess = " + loginInfo);

        final LoginReq req = new LoginReq();
        req.setUserName(userName);
        // Only the lowercased MD5 string of the password is put in the request.
        req.setPassword(MD5Utils.getMD5ofStr(password).toLowerCase());
        req.setToken(currentAccountInfo != null ? currentAccountInfo.token : "");
        req.setRefresh_token(currentAccountInfo != null ? currentAccountInfo.refreshToken : "");

        System.out.println("loginReport = " + loginReport);
        // startLogin and finish bracket the request, and finish is called on both the response and
        // the error path.
        loginReport.startLogin();
        Logger.e(this, " VerifyOnceTokenReq 开始。。。" + System.currentTimeMillis());
        RequestUtil.sendRequest(req, new SimpleResponseAdapter<LoginRsp>() {

            @Override
            public void onResponse(ThriftRequest<LoginRsp> mrequest, LoginRsp mresponse) {
                loginReport.finish();
                // Must run before connectBabystory, because loginSuccess later reads
                // AccountManager.getCurrentUser.
                AccountManager.getInstance().loginSuccess(mresponse);
                connectBabystory(mresponse.isIsFirstLogin(), userName, password);
                Logger.e(LoginPresenter.this, " VerifyOnceTokenReq 结束。。。" + System.currentTimeMillis());
            }

            @Override
            public void onErrorResponse(String erroInfo, int errorCode) {
                loginReport.finish();
                LoginPresenter.this.loginError(erroInfo, errorCode);
                Logger.e(LoginPresenter.this, " VerifyOnceTokenReq 结束。。。" + System.currentTimeMillis());
            }
        }, context);
    }

    private void twLoginError(String resMsg, int resCode) { // TW登录失败
        // Code 2 shows the error and then falls through into case 1 with no break, so the picture
        // is also refreshed; code 1 only refreshes the picture; any other code only shows the
        // error.
        switch (resCode) {
            case 2:// 密码错误时重刷验证码
                ui.showLoginError(resMsg, resCode);
            case 1:
                Bitmap bm = TWLoginManager.getValidatePic();
                // A null cached picture triggers a silent reload, so no extra progress or error is
                // shown for it.
                if (bm != null) {
                    ui.showValidateCode(bm);
                } else {//如果验证码图片获取不到需要重新加载
                    refreshValidateBitmap(true);
                }
                break;
            default:
                ui.showLoginError(resMsg, resCode);
        }
    }

    private void loginError(String resMsg, int resCode) { // CloudBaby登录失败
        ui.showLoginError(resMsg, resCode);
    }

    /**
     * 登录成功返回首界面
     */
    public void loginSuccess(boolean isFirstLogin, final String userName, final String password) {
        // The saved intent takes priority over the first-login check.
        if (getInfoIntent != null) {//需要传回之前传入的意图
            ui.showGetInfoActivity(getInfoIntent);
        } else {
            UserInfoV1 mUserInfoV1 = AccountManager.getInstance().getCurrentUser();
            // Example: a first login whose user source is neither of the two excluded values goes
            // to the change-password screen, while a source of 2 or 5, or a repeat login, goes to
            // the main screen.
            if (isFirstLogin && mUserInfoV1.getUser().getSource().getValue() != 2
                    && mUserInfoV1.getUser().getSource().getValue() != 5) {//第一次登录 && (不是导入和预导入)
                ui.showChangPwd(null);// 第一次登录去修改密码界面
            } else {
                Intent intent = new Intent();
                ui.showMainActivity(intent);
            }
        }



    }

    /**
     * 连接宝宝故事云服务器
     */
    private void connectBabystory(final boolean isFirstLogin, final String userName, final String password) {
        // Both callbacks continue to loginSuccess, so a failed baby story connection never blocks
        // navigation after a successful account login.
        BabyStoryManager.getInstance().connect(GlobalConfig.token, new BabyStoryManager.OnConnectListener() {
            @Override
            public void onSuccess(boolean isSuccess) {
                loginSuccess(isFirstLogin, userName, password);
            }

            @Override
            public void onFailure(Throwable throwable) {
                loginSuccess(isFirstLogin, userName, password);
            }
        });
    }
}
