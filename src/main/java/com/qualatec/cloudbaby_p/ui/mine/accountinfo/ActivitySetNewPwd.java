/*
 * Lets the user set a new login password after a verification step. onInitData reads the action
 * id, verification code, old password and request code from the launching intent, and onInitView
 * wires the input field and the confirm button. A tap on confirm sends one change-user-info
 * request, whose type depends on whether an account is logged in. On success, a logged-in user
 * moves on to the avatar upload screen while background services start; otherwise the login screen
 * opens. The req field also marks a request in flight, so only one is outstanding at a time.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.module.push.PushManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.common.scorereport.ReportUploadTask;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

/**
 * 设置登录密码界面
 */
public class ActivitySetNewPwd extends ActivityBase {
    /**
     * Request code value that makes onInitView hide the back row, so this screen offers no back
     * button in that flow.
     */
    public static final int LOGIC_CODE_INVITE_FAMILY = 100002;
    private EditText et_new_pwd;
    private Button btn_confirm_pwd;
    private ChangeUserInfoRsp mChangeUserInfoRsp;
    private ImageButton ic_eye_imgbtn;
    /**
     * Non-null while a change request is in flight; both response callbacks reset it to null so
     * the next tap can send again.
     */
    private ChangeUserInfoReq req;
    private Long actionId;
    private String validate;
    private String userId;
    /**
     * Starts true, so the first call to showPassword switches the field to masked characters.
     */
    private boolean isShowPassword = true;
    /**
     * Current password passed in by the caller, or empty when the extra is absent; it is blanked
     * on submit when nobody is logged in.
     */
    private String oldPassword;
    private boolean isLogin = false;
    private String verifyCode = "";
    /**
     * Read from the intent in onInitData; onInitView relies on it already being set when it runs.
     */
    private int requestCode;

    @Override
    public void onInitView() {
        // Only the invite-family code changes the layout; every other value, including the default
        // 0, leaves the back row visible.
        switch (requestCode) {
            case LOGIC_CODE_INVITE_FAMILY:
                findViewById(R.id.ll_back).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        ic_eye_imgbtn = (ImageButton) findViewById(R.id.ic_eye_imgbtn);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only for 6 to 16 characters inclusive, counted before trimming:
                // 5 characters keep it disabled, 16 enable it, and 17 disable it again.
                notifyInputChanged(s.length() >= 6 && s.length() <= 16);
            }
        });
        btn_confirm_pwd = (Button) findViewById(R.id.btn_confirm_pwd);
        btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = et_new_pwd.getText().toString().trim();
                //当已经登陆的时候，输入原来的密码走的接口是Password,否则走PasswordSMS
                ChangeUserInfoType type = ChangeUserInfoType.PasswordSMS;
                // With a login the old password is sent for checking; without one the field is
                // blanked before it is compared and hashed below.
                if (isLogin) {
                    type = ChangeUserInfoType.Password;
                } else {
                    oldPassword = "";
                }

                if (!ValidateUtils.ValidatePassword(newPwd)) {
                    ToastUtils.showInCenter(R.string.format_dialog_txt);
                    // Clearing the field also fires the watcher, which disables the confirm button
                    // until a valid length is typed again.
                    et_new_pwd.setText("");
                    return;
                }


                // Rejects a new password equal to the old one before any network call is made.
                if (newPwd.equals(oldPassword)) {
                    ToastUtils.showInCenter("与修改前密码一致，请重新输入");
                    return;
                }

                requestChangeUserInfo(type, newPwd, oldPassword, verifyCode, actionId);

            }


        });
    }

    /**
     * @Description: 设置密码
     */
    private void requestChangeUserInfo(final ChangeUserInfoType type, final String newPwd, final String oldPwd, String verifyCode, long actionId) {
        // A second tap while a request is pending is ignored, since req is only cleared in the
        // callbacks.
        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(type);
            // Both password values go out as MD5 digests of the entered text.
            req.setNewValue(MD5Utils.getMD5ofStr(newPwd));
            req.setOldValue(MD5Utils.getMD5ofStr(oldPwd));
            req.setVerifyCode(verifyCode);
            // The Long field is unboxed here; onInitData gives it a default of 0, so it holds a
            // value once that method has run.
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
                    req = null;
                    // Checks the live login state at response time, not the isLogin flag captured
                    // in onInitData.
                    if (AccountManager.getInstance().isLogin()) {
                        // Opens the avatar screen and finishes this one first. The remaining steps
                        // mark the first login as done, save the account, and start config
                        // refresh, chat, push, report upload and the download engine.
                        skipSetAvatar();
                        AccountInfoBean info = AccountManager.getInstance().getAccountInfoBean();
                        info.isFirstLogin = false;
                        AccountManager.getInstance().setAccountInfoBeanToDB(AccountManager.getInstance().getAccountInfoBean(), true);
                        ConfigUpdateManager.getInstance().refreshAll(false);
                        ChatManager.getInstance().login();
                        PushManager.getInstance().register(ActivityMainTab.class);
                        ReportUploadTask.getInstance().start();

                        DownloadBackUps.reset();
                        //开启下载引擎
                        DownloadManger.startExecutor();

                        // Preloads the avatar through the image loader only when a URL is stored.
                        if (Check.isNotEmpty(AccountManager.getInstance().getAvatarUrl())) {
                            ImageLoader.getInstance().loadImage(ImageUtils.wrapImageUrl(AccountManager.getInstance().getAvatarUrl()), new SimpleImageLoadingListener());
                        }
                    } else {
                        // Not logged in: the password is set, but the user must still sign in.
                        skipLoginAct();
                    }
                    ToastUtils.show("设置密码成功");
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    ToastUtils.show("设置密码失败");
                    req = null;

                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);

        }


    }


    private void notifyInputChanged(boolean canNext) {
        btn_confirm_pwd.setEnabled(canNext);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onInitData(Bundle savedInstanceState) {
        // The verification code arrives under the "validate" key; actionId and requestCode default
        // to 0 when absent.
        actionId = getIntent().getLongExtra("actionId", 0L);
        verifyCode = getIntent().getStringExtra("validate");
        userId = getIntent().getStringExtra("userId");
        isLogin =  AccountManager.getInstance().isLogin();
        // The launching intent is expected to carry an extras bundle; a missing "password" entry
        // becomes an empty string.
        oldPassword = getIntent().getExtras().getString("password","");
        requestCode =  getIntent().getIntExtra("requestCode",0);
    }



    private void skipSetAvatar() {
        Intent intent = new Intent(ActivitySetNewPwd.this, ActivityUploadAvatar.class);
        startActivity(intent);
        finish();
    }

    private void skipLoginAct() {
        ActivityLoginYbb.startLogin(this);
    }

    /**
     * Toggles between visible and masked input and swaps the eye icon to match.
     */
    public void showPassword(View view) {
        isShowPassword = !isShowPassword;
        if (isShowPassword) {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_show);
        } else {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_hide);
        }
        // Changing the input type can move the cursor, so it is put back at the trimmed text's
        // length; for "abc " that is position 3.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key skips the base handling and is reported as unhandled, so leaving
        // goes through onBack instead.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBack(View view) {
        // After the base back handling runs, the login screen is opened.
        super.onBack(view);
        ActivityLoginYbb.startLogin(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_set_new_password;
    }
}
