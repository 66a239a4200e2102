/*
 * Collects a new password twice and submits it as a user-info change, for both a signed-in user
 * setting a password and a signed-out user resetting one after verification. onInitData reads the
 * action id, validation token, user id and old password from the launching Intent and samples the
 * login state, and onInitTitle and surePassword branch on that state. Two text watchers keep the
 * confirm button enabled only while both fields hold 6 to 16 characters. surePassword checks the
 * format and the match, sends MD5 hashes of the new and old passwords, and on success moves to the
 * avatar page when signed in or to the login screen otherwise.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.UploadAvatarActivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

/*
* 录入新密码
* 1.设置密码
* 2.忘记密码后重置密码
* */
public class SettingPasswordAcivity extends TitleActivity {
    /**
     * 密码最小位数
     */
    private static final int PWD_MIN_LENGTH = 6;
    /**
     * 密码最大位数
     */
    private static final int PWD_MAX_LENGTH = 16;

    @ViewInject(R.id.edit_set_password)
    private EditText mEditPassword;
    @ViewInject(R.id.edit_set_password_2)
    private EditText mEditPassword2;
    @ViewInject(R.id.btn_sure)
    private Button mButton;

    @ViewInject(R.id.ImgView_seePassword)
    private ImageView mImgViewEye;
    @ViewInject(R.id.tv_settingPw)
    private TextView prompt;

    /**
     * Starts true, so the first tap on the eye icon switches both fields to hidden text and shows
     * the unpressed icon.
     */
    private boolean isShowPassword = true;
    /**
     * Set to 0 when the launching Intent has no "actionId" extra; it is passed unchanged to the
     * change request.
     */
    private Long actionId;
    private String validate;
    private String userId;
    /**
     * Captured once in onInitData; it picks the title, the skip action and whether the request
     * type is Password or PasswordSMS. The response handler asks AccountManager again instead of
     * reading this field.
     */
    private boolean isLogin = false;
    private String oldPassword;

    @Override
    public void onInitTitle() {
        setBackBtn();
        // Signed-out users get the reset title, no right-hand action and a hidden prompt;
        // signed-in users get the setting title and a "跳过" (skip) action handled by onRightClick.
        if(!isLogin) {
            setTitleID(R.string.login_reset_password);
            setRightText("");
            prompt.setVisibility(View.INVISIBLE);
        } else {
            setTitleID(R.string.login_setting_password);
            setRightText("跳过");
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both bounds are inclusive: 5 characters give false, 6 and 16 give true, 17 gives
                // false. Only the length is checked here; ValidateUtils checks the content when
                // the button is pressed.
                hasPwdInput = (PWD_MAX_LENGTH >= s.length() && s.length() >= PWD_MIN_LENGTH);
                notifyInputChanged();
            }
        });
        mEditPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasPwdInput2 = (PWD_MAX_LENGTH >= s.length() && s.length() >= PWD_MIN_LENGTH);
                notifyInputChanged();
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        actionId = getIntent().getLongExtra("actionId", 0);
        validate = getIntent().getStringExtra("validate");
        userId = getIntent().getStringExtra("userId");
        this.isLogin = AccountManager.getInstance().isLogin();
        oldPassword = getIntent().getStringExtra("password");
    }


    @Override
    public void onRightClick(View v) {
        // Skipping records an analytics event and goes straight to the avatar page, which finishes
        // this screen.
        UMengEvent.MODIFY_PASSWD_INGORE.sendEvent();
        skipSetAvatar();//跳转到设置头像页面
    }

    //跳转到设置头像页面
    private void skipSetAvatar() {
        Intent intent = new Intent(this, UploadAvatarActivity.class);
        startActivity(intent);
        // Finishing keeps the back button from returning to the password form.
        finish();
    }

    //跳转到登陆页面
    private void skipLoginAct() {
        ActivityLoginYbb.startLogin(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_settingpw;
    }

    @OnClick(R.id.ImgView_seePassword)
    public void showPassword(View view) {
        isShowPassword = !isShowPassword;
        if (isShowPassword) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEditPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mImgViewEye.setImageResource(R.drawable.login_eye_press);
        } else {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mImgViewEye.setImageResource(R.drawable.login_eye_nor);
        }
        // Changing the input type can move the cursor, so it is put back at the end, though only
        // in the first field.
        mEditPassword.setSelection(mEditPassword.getText().length());
    }

    @OnClick(R.id.btn_sure)
    public void surePassword(View view) {
        UMengEvent.MODIFY_PASSWD_OK.sendEvent();
        // PasswordSMS is the default for the signed-out reset path; a signed-in user switches to
        // Password below.
        ChangeUserInfoType type = ChangeUserInfoType.PasswordSMS;
        String psw = mEditPassword.getText().toString();
        String psw2 = mEditPassword2.getText().toString();
        //判断是否是登录状态
        if (isLogin) {
            type = ChangeUserInfoType.Password;
            //调用设置密码接口 用validate 调
        }

        // Checks run in order: format first, which clears the first field on failure, then
        // equality, which clears only the confirm field. Either clear fires that field's watcher
        // and disables the button until the field is long enough again.
        if (!ValidateUtils.ValidatePassword(psw)) {
            ToastUtils.showInCenter(R.string.format_dialog_txt);
            mEditPassword.setText("");
        } else if (!psw.equals(psw2)) {
            ToastUtils.showInCenter(R.string.inconsistent_input);
            mEditPassword2.setText("");
        } else {
            // Sends the hashed new and old passwords with the validation token and action id from
            // the Intent. On success the live login state decides the next page, and the toast
            // comes after navigation starts; on error the server message is shown and the screen
            // stays.
            NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ChangeUserInfoRsp response) {
                    if (AccountManager.getInstance().isLogin()) {
                        skipSetAvatar();//跳转到设置头像界面
                    } else {
                        skipLoginAct();//跳转到登陆界面
                    }
                    ToastUtils.show("设置密码成功");
                }

                @Override
                public void onErrorResponse(String msg, int e) {
                    ToastUtils.show(msg);
                }
            }, type, MD5Utils.getMD5ofStr(psw), MD5Utils.getMD5ofStr(oldPassword), validate, actionId);
        }
    }

    /**
     * Written by the two watchers; both start false, so the button counts as disabled until each
     * field reaches a valid length.
     */
    private boolean hasPwdInput = false;
    private boolean hasPwdInput2 = false;

    private void notifyInputChanged() {
        // Needs both fields in range; e.g. 8 and 5 characters leave the button disabled.
        mButton.setEnabled(hasPwdInput && hasPwdInput2);
    }
}
