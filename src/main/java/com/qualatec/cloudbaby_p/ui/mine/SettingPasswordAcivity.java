/*
 * Sets a new password, either as a reset after SMS verification when no one is logged in, or as a
 * password set by a logged-in user, who may skip it. Each of the two fields must hold 6 to 16
 * characters before the confirm button is enabled. On confirm the password is checked with
 * ValidateUtils and against the second field. Then the MD5 hashes of the new and old passwords are
 * sent with the change type and actionId. On success a logged-in user goes on to avatar upload and
 * anyone else goes to login.
 */
package com.qualatec.cloudbaby_p.ui.mine;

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
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class SettingPasswordAcivity extends TitleActivity{

    @ViewInject(R.id.ImgView_seePassword)
    private ImageView mImgViewEye;
    @ViewInject(R.id.edit_set_password)
    private EditText mEditPassword;
    @ViewInject(R.id.edit_set_password_2)
    private EditText mEditPassword2;
    @ViewInject(R.id.btn_sure)
    private Button mButton;
    @ViewInject(R.id.tv_settingPw)
    private TextView prompt;

    /**
     * Starts true, so the first tap on the eye icon switches both fields to masked input.
     */
    private boolean isShowPassword = true;
    /**
     * Read from AccountManager in onInitData; it chooses the title, the skip button and the change
     * type.
     */
    private boolean isLogin = false;

    /**
     * Taken from the "password" extra; the sender of this screen does not set it, and its MD5 hash
     * is sent as the old password.
     */
    private String oldPassword;
    private final static int PWD_MIN_LENGTH = 6;
    private final static int PWD_MAX_LENGTH = 16;
    private boolean hasPwdInput = false;
    private boolean hasPwdInput2 = false;
    /**
     * Filled from the "actionId" extra with a default of 0, so a missing extra sends 0.
     */
    private Long actionId;
    private String validate;
    private String userId;

    @Override
    public void onInitTitle() {
        setBackBtn();
        // Only the logged-in variant gets the skip text; tapping it reaches onRightClick, which
        // goes to avatar upload.
        if (!isLogin) {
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
                // 输入完成后检查数据
                hasPwdInput = s.length() <= PWD_MAX_LENGTH && s.length() >= PWD_MIN_LENGTH;
                // Both watchers update their own flag and then share notifyInputChanged, so the
                // button reflects the two fields together.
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
                // 输入完成后检查数据
                hasPwdInput2 = s.length() <= PWD_MAX_LENGTH && s.length() >= PWD_MIN_LENGTH;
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
        isLogin = AccountManager.getInstance().isLogin();
        oldPassword = getIntent().getStringExtra("password");
    }

    @Override
    public void onRightClick(View v) {
        UMengEvent.MODIFY_PASSWD_INGORE.sendEvent();
        skipSetAvatar();
    }

    /**
     * Finishes this screen so back from avatar upload does not return to password setting.
     */
    private void skipSetAvatar(){
        Intent upload = new Intent(SettingPasswordAcivity.this, UploadAvatarActivity.class);
        startActivity(upload);
        finish();
    }

    /**
     * Opens login without finishing this screen.
     */
    private void skipLoginAct(){
        ActivityLoginYbb.startLogin(SettingPasswordAcivity.this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_settingpw;
    }

    @OnClick(R.id.ImgView_seePassword)
    public void showPassword(View view){
        isShowPassword = !isShowPassword;
        if(isShowPassword) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEditPassword2.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mImgViewEye.setImageResource(R.drawable.login_eye_press);
        }
        else {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPassword2.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mImgViewEye.setImageResource(R.drawable.login_eye_nor);
        }
        // Changing the input type moves the cursor, so the cursor is put back at the end of the
        // first field; the second field is left as it is.
        mEditPassword.setSelection(mEditPassword.getText().length());
    }

    @OnClick(R.id.btn_sure)
    public void surePassword(View view){
        UMengEvent.MODIFY_PASSWD_OK.sendEvent();
        // Defaults to the SMS reset type and switches to the plain password type when a user is
        // logged in.
        ChangeUserInfoType type = ChangeUserInfoType.PasswordSMS;
        String psw = mEditPassword.getText().toString();
        String psw2 = mEditPassword2.getText().toString();

        if (isLogin) {
            type = ChangeUserInfoType.Password;
        }
        // The length check only enables the button, and ValidateUtils applies the full format
        // rule; clearing the field also resets hasPwdInput through its watcher, which disables the
        // button.
        if (!ValidateUtils.ValidatePassword(psw)) {
            ToastUtils.showInCenter(R.string.format_dialog_txt);
            mEditPassword.setText("");
        } else if (!psw.equals(psw2)) {
            ToastUtils.showInCenter(R.string.inconsistent_input);
            // On a mismatch only the second field is cleared, so the user retypes just the
            // confirmation.
            mEditPassword2.setText("");
        } else {
            NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ChangeUserInfoRsp response) {
                    // Login status is checked again when the reply arrives instead of using the
                    // cached isLogin.
                    if (AccountManager.getInstance().isLogin()) {
                        skipSetAvatar();
                   } else {
                        skipLoginAct();
                    }
                    ToastUtils.show("设置密码成功");
                }

                @Override
                public void onErrorResponse(String msg, int code) {
                    ToastUtils.show("设置密码失败");
                }
            }, type, MD5Utils.getMD5ofStr(psw), MD5Utils.getMD5ofStr(oldPassword), "", actionId);
        }
    }

    private void notifyInputChanged() {
        // The button is enabled only when both fields are 6 to 16 characters long; whether the two
        // match is checked on submit.
        mButton.setEnabled(hasPwdInput && hasPwdInput2);
    }
}
