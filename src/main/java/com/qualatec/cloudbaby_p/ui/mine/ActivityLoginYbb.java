/*
 * Signs a family user in and routes them onward. onInitData picks the first stored account, whose
 * name prefills the username field and whose tokens go with the login call. The login button
 * validates the input, shows a progress dialog and hands the credentials to AccountManager.login.
 * That callback either moves on via jumpTo or clears the password and reports the error.
 * startLogin is the static way back here after logging out.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.net.report.LoginReport;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.util.bitmapcrop.BitmapConfig;
import com.qualatec.cloudbaby_p.util.bitmapcrop.PieceImageView;
import com.qualatec.cloudbaby_p.util.bitmapcrop.Size;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.ILoginListener;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.ybb.thrift.base.account.FamilyClientLoginReq;
import com.qualatec.ybb.thrift.base.account.FamilyClientLoginRsp;
import com.qualatec.ybb.thrift.common.RetCode;

import java.util.List;

/**登陆页面*/
public class ActivityLoginYbb extends ActivityBase {

    /**
     * These are inclusive bounds, checked in login after the character check; for example, a
     * 5-character password is rejected and the field is cleared.
     */
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 16;

    @ViewInject(R.id.edit_login_username)
    private EditText mEtUsername;
    @ViewInject(R.id.edit_login_password)
    private TextView mEtPassword;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.piv_bg)
    private PieceImageView piv_bg;
    /**登陆请求*/
    private FamilyClientLoginReq req;
    /**登陆回复*/
    private FamilyClientLoginRsp mFamilyClientLoginRsp;
    /**报数*/
    private LoginReport loginReport = new LoginReport();
    /**登录过的账号列表*/
    private List<AccountInfoBean> accountInfoBeans;
    /**当前账号信息*/
    private AccountInfoBean currentAccountInfo;
    /**是否有用户名的输入*/
    private boolean hasUserNameInput = false;
    /**是否有密码的输入*/
    private boolean hasPwdInput = false;
    private String pwd;

    /**
     * Logs the account out and opens this screen with CLEAR_TOP, so activities above an existing
     * instance are removed; the current foreground activity is finished as well.
     */
    public static void startLogin(Context context){
        AccountManager.getInstance().logout();
        Intent intent = new Intent(context, ActivityLoginYbb.class);
        //用户登录后，退出登录，就退到登录界面，清空后续所有的Activity栈
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if(ActivityBase.getForegroundActivity() != null){
            //关闭前台界面
            ActivityBase.getForegroundActivity().finish();
        }
    }

    @Override
    public void onInitView() {

        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the username clears a typed password, so a password is not kept
                // for a different account name.
                hasUserNameInput = s.length() > 0;
                String pwd = mEtPassword.getText().toString();
                if(!TextUtils.isEmpty(pwd)){
                    mEtPassword.setText("");
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pre-fills the first stored account chosen in onInitData, so this relies on onInitData
        // having run first; the cursor is then moved to the end of the text.
        if(currentAccountInfo != null) {
            mEtUsername.setText(currentAccountInfo.accountName);
            mEtUsername.setSelection(currentAccountInfo.accountName.length());
        }
        BitmapConfig config = new BitmapConfig();
        config.setSize(new Size(150, 150));
        piv_bg.setBitmapConfig(config);
        piv_bg.setBitmapFromAssets("splash_bg");
        piv_bg.setBitmapSize(new Size(1500, 1334));

    }
    private void notifyInputChanged() {
        mBtnLogin.setEnabled(hasUserNameInput&&hasPwdInput);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Only the first stored account is kept; its token and refresh token go with the next
        // login, and with no stored account both are passed as null.
        accountInfoBeans = AccountManager.getInstance().getLoginList();
        if(accountInfoBeans != null && !accountInfoBeans.isEmpty()){
            currentAccountInfo = accountInfoBeans.get(0);
        }
    }

    @Override
    public boolean assertParetalControl() {
        return false;
    }

    @OnClick(R.id.btn_login)
    public void login(View v) {
        // ClickFliter.canClick gates repeated taps. The checks run in order: empty username, empty
        // password, disallowed characters, then length. Each failure shows its own toast, and the
        // last two also clear the password.
        if(ClickFliter.canClick()){
            String userName = mEtUsername.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showInCenter(R.string.login_no_username);
            } else {
                // Stored in the field pwd, which requestFamilyClientLogin passes to AccountManager
                // as the password.
                pwd = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showInCenter(R.string.login_no_password);
                } else if (!ValidateUtils.ValidatePassword(pwd)) { // 密码不能含特殊字符
                    ToastUtils.showInCenter(R.string.format_dialog_txt);
                    mEtPassword.setText("");
                } else if (pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH) {
                    ToastUtils.showInCenter(R.string.format_password_length);
                    mEtPassword.setText("");
                } else {
                    requestFamilyClientLogin(userName, pwd);
                    DialogUtils.getInstance().showProgressDialog(getString(R.string.progressbar_dialog_txt),getSupportFragmentManager());
                }
            }
        }

    }
    private void requestFamilyClientLogin(String userName, String password) {
        // startLogin marks the start of the attempt; finish is called only from the success
        // callback.
        loginReport.startLogin();
        AccountManager.getInstance().login(new ILoginListener() {
            @Override
            public void LoginSuccess(boolean isFirstLogin) {
                DialogUtils.getInstance().dismissProgressDialog();
                jumpTo(isFirstLogin);
                loginReport.finish();
            }

            @Override
            public void LoginFailed(String msg, int code) {
                // On failure the password field is cleared. An empty message shows the
                // account-permission prompt dialog, a NoNetwork code shows the network toast, and
                // anything else shows the server message.
                mEtPassword.setText("");
                DialogUtils.getInstance().dismissProgressDialog();
                if (msg.equals("")) {
                    String tip = ResourceUtils.getString(R.string.error_account_permission);
                    DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), tip);
                } else if(code == RetCode.NoNetwork.getValue()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.no_network_error));
                } else {
                    ToastUtils.show(msg);
                }
            }
        }, userName, pwd, currentAccountInfo==null? null:currentAccountInfo.token, currentAccountInfo==null? null:currentAccountInfo.refreshToken);
        DialogUtils.getInstance().showProgressDialog(getString(R.string.progressbar_dialog_txt),getSupportFragmentManager());
    }

    /**
     * isRedirectPage is the first-login flag from LoginSuccess. When true, the username and
     * password go to ActivityGetVerifyCode in invite-family mode; when false, the main tab opens.
     * Either way this screen finishes, so back does not return to login.
     */
    private void jumpTo(boolean isRedirectPage){
        if(isRedirectPage){
            Intent intent = new Intent(this, ActivityGetVerifyCode.class);
            // LOGIC_CODE_INVITE_FAMILY marks the first-login entry into ActivityGetVerifyCode.
            intent.putExtra("requestCode", ActivityGetVerifyCode.LOGIC_CODE_INVITE_FAMILY);
            intent.putExtra("userId", mEtUsername.getText().toString().trim());
            intent.putExtra("password", mEtPassword.getText().toString().trim());
            startActivity(intent);
        }else{
            Intent intent=new Intent(this, ActivityMainTab.class);
            startActivity(intent);

        }
        finish();

    }


    /**
     * Reports the forget-password event and opens ActivityGetVerifyCode in forgot-password mode
     * with the typed username; unlike jumpTo, this screen stays open.
     */
    public void onForgetPassword(View v) {
        UMengEvent.FORGET_PASSWD.sendEvent();
        Intent intent = new Intent(this, ActivityGetVerifyCode.class);
        intent.putExtra("userId", mEtUsername.getText().toString().trim());
        intent.putExtra("requestCode", ActivityGetVerifyCode.LOGIC_CODE_FORGOT_PASSWORD);
        startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login_ybb;
    }
}
