/*
 * Lets the user set a new password that is confirmed by an SMS code sent to the phone number from
 * the launching intent. onInitData reads the number, the old password and the request code, and
 * derives the SMS type from the code. getAuthCode sends the code request and starts a 60-second
 * countdown on the get-code button through the shared handler and time field. The confirm button
 * runs local checks, then sends the hashed password with the typed code and the actionId from the
 * send. Each request field blocks a second request while one is pending, and on success the screen
 * opens avatar upload when logged in, or login otherwise.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivityUploadAvatar;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;

public class ActivityGetAuthSetNewPwd extends ActivityBase{
    public static final String REQUEST_CODE = "requestCode";
    /**
     * Request code for the invite-family flow; subtracting 100000 in onInitData gives SMS type 2.
     */
    public static final int LOGIC_CODE_INVITE_FAMILY = 100002;

    /**
     * Minimum password length: it enables the confirm button and is checked again on confirm,
     * where the upper limit is 16.
     */
    private static final int PWD_MIN_LENGTH = 6;
    /**
     * Flipped before it is read in showPassword, so the first tap applies the hidden-text input
     * type.
     */
    private boolean isShowPassword = true;
    private EditText et_new_pwd;
    private Button mBtnAuth, btn_confirm_pwd;
    private SendSMSVerifyCodeV2Req sendCodeReq;
    /**
     * Holds the password-change request while it is pending and is null otherwise.
     */
    private ChangeUserInfoReq checkCodeReq;
    private SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeRsp;
    private CheckVerifyCodeRsp mCheckVerifyCodeRsp;
    private String phoneNumber = ""; // 手机号码
    private short optType; // 下发验证码类型  注册，忘记密码等
    private int requestCode; // 请求类型:跳转过来的界面
    private long actionId; // 下发验证码到客户端的请求事件id，校验验证码时回传
    private EditText et_authnumber;
    /**
     * Old password from the intent; a new password equal to it is rejected on confirm.
     */
    private String pwd;
    private ImageButton ic_eye_imgbtn;

    @Override
    public void onInitView() {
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
                // Enables confirm at 6 characters, counting spaces; the full rules run only when
                // confirm is tapped.
                notifyInputChanged(s.length() >= PWD_MIN_LENGTH);
            }
        });

        mBtnAuth = (Button) findViewById(R.id.btn_auth_getauth);
        et_authnumber = (EditText) findViewById(R.id.et_authnumber);
        ic_eye_imgbtn = (ImageButton) findViewById(R.id.ic_eye_imgbtn);
        btn_confirm_pwd = (Button) findViewById(R.id.btn_confirm_pwd);
        btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = et_new_pwd.getText().toString().trim();
                String authNumber = et_authnumber.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty password, empty code,
                // same as the old password, then format and length 6 to 16. Only the last one
                // clears the password field.
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showInCenter("请设置新密码");
                } else if (TextUtils.isEmpty(authNumber)) {
                    ToastUtils.showInCenter("请输入验证码");
                }else if(newPwd.equals(pwd)){
                    ToastUtils.showInCenter("与修改前密码一致，请重新输入");
                } else if (!ValidateUtils.ValidatePassword(newPwd) || newPwd.length() < PWD_MIN_LENGTH || newPwd.length() > 16) {
                    ToastUtils.showInCenter(R.string.format_dialog_txt);
                    et_new_pwd.setText("");
                } else {
                    requestCheckNewPwd(newPwd, et_authnumber.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // getExtras() must be non-null here, so the screen has to be launched with extras.
        phoneNumber = getIntent().getExtras().getString("phoneNumber");
        pwd = getIntent().getExtras().getString("password");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        // The SMS type is the request code minus 100000, e.g. LOGIC_CODE_INVITE_FAMILY 100002
        // gives 2.
        optType = (short) (requestCode - 100000);
    }

    private void notifyInputChanged(boolean enable) {
        btn_confirm_pwd.setEnabled(enable);
    }

    /**
     * Takes a View so it can act as a click handler; each call flips the visibility state and
     * swaps the eye icon to match.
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

        // Puts the cursor back after the text once the input type changes; the trimmed length
        // never exceeds the real length, so the index is in range.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
    }

    /**
     * 获取验证码的网络请求
     * @param phone   手机号码
     * @param optType 下发验证码类型  注册，忘记密码等
     */
    private void requestGetVerifyCode(String phone, short optType) {
        // A non-null sendCodeReq means a send is in flight, so repeated taps are ignored until a callback
        // clears it.
        if (sendCodeReq == null) {
            sendCodeReq = new SendSMSVerifyCodeV2Req();
            sendCodeReq.setOptType(optType);
            sendCodeReq.setPhoneNumber(phone);
            ThriftRequest<SendSMSVerifyCodeV2Rsp> request = new ThriftRequest<>(sendCodeReq, new SimpleResponseAdapter<SendSMSVerifyCodeV2Rsp>() {
                @Override
                public void onResponse(ThriftRequest<SendSMSVerifyCodeV2Rsp> request, SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeV2Rsp) {
                    sendCodeReq = null;
                    // Kept for requestCheckNewPwd, which must send this id back with the typed
                    // code.
                    actionId = mSendSMSVerifyCodeV2Rsp.getActionId();
                    ToastUtils.show("验证码获取成功，请等待短信...");
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    sendCodeReq = null;
                    ToastUtils.show("获取验证码失败，请重试！");
                    // Cancels the pending countdown tick, and STOP resets the button and time 500
                    // ms later.
                    handler.removeMessages(CHANGETIME);
                    handler.sendEmptyMessageDelayed(STOP, 500);
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
            // The countdown starts at once, before any response, so the button stays disabled
            // while the request runs.
            handler.sendEmptyMessage(CHANGETIME);
        }
    }

    /**
     * 请求检查新设置密码
     */
    private void requestCheckNewPwd(String newPwd, String validateCode) {
        // A non-null checkCodeReq means a check is in flight, so repeated confirms are ignored.
        if (checkCodeReq == null) {
            // The server checks the code and sets the new password in the same request.
            checkCodeReq = new ChangeUserInfoReq();
            checkCodeReq.setType(ChangeUserInfoType.PasswordSMS);
            // Only the MD5 hash of the new password is sent. actionId is still 0 unless a code was
            // sent on this screen.
            checkCodeReq.setNewValue(MD5Utils.getMD5ofStr(newPwd));
            checkCodeReq.setActionId(actionId);
            checkCodeReq.setVerifyCode(validateCode);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<>(checkCodeReq, new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
                    checkCodeReq = null;
                    ToastUtils.show("设置新密码成功");
                    // 重新设置头像
                    if (AccountManager.getInstance().isLogin()) {
                        skipSetAvatar();
                    } else {
                    // 重新登陆设置密码
                        skipLoginAct();
                    }
                }
                @Override
                public void onErrorResponse(String msg, int retCode) {
                    checkCodeReq = null;
                    ToastUtils.show("您输入的验证码错误！");
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }

    private void skipSetAvatar() {
        Intent intent = new Intent(ActivityGetAuthSetNewPwd.this,ActivityUploadAvatar.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back does not return to it.
        finish();
    }

    // 重新登陆设置密码
    private void skipLoginAct() {
        Intent intent = new Intent(ActivityGetAuthSetNewPwd.this, ActivityLoginYbb.class);
        startActivity(intent);
        finish();
    }

    /**
     * Message codes for the countdown handler; INTERVAL is the countdown length in seconds and
     * also the idle value of time.
     */
    private final static int CHANGETIME = 1;
    private final static int STOP = 0;
    private final static int INTERVAL = 60;
    private int time = INTERVAL; // 获取验证码时间
    // 验证按钮的获取验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP:
                    mBtnAuth.setEnabled(true);
                    mBtnAuth.setText("获取验证码");
                    time = INTERVAL;
                    break;
                case CHANGETIME:
                    // From 60 the label shows 60, then time-- > 1 tests 60 and leaves 59 for the
                    // tick a second later. At 1 the test fails and time becomes 0, and STOP
                    // follows one second later to restore the label and reset time to 60.
                    mBtnAuth.setText("重新获取" + time);
                    mBtnAuth.setEnabled(false);
                    if (time-- > 1) {
                        handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(STOP, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_set_new_pwd;
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so none reach the views after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the number and SMS type set in onInitData; the request guard ignores taps while a send
     * is pending.
     */
    public void getAuthCode(View view) {
        requestGetVerifyCode(phoneNumber, optType);
    }
}
