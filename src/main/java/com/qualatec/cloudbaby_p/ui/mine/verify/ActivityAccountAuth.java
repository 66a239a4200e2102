/*
 * Registers a new account by phone number. The user requests an SMS code, which disables the
 * button for a 60-second countdown run by a Handler, then enters a password and the code.
 * Confirming validates the input and calls registerByPhone. On success, the phone number is
 * flagged in shared preferences and the app logs in with the same credentials. The login's account
 * id and once-token are exchanged through a Thrift request for a login response, which is recorded
 * in AccountManager before the main tab opens in a fresh task. Register failure shows a prompt;
 * login failure sends the user to the login screen.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify;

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

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.twlogin.LoginInfo;
import com.qualatec.twlogin.TWLoginManager;
import com.qualatec.twlogin.listener.CommonListener;
import com.qualatec.twlogin.listener.LoginListener;
import com.qualatec.twlogin.listener.RegisterListener;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;
import com.qualatec.ybb.thrift.common.ids.VerifyOnceTokenReq;
import com.qualatec.ybb.thrift.common.ids.VerifyOnceTokenRsp;

public class ActivityAccountAuth extends ActivityBase {

    private EditText et_phone_number, et_new_pwd;
    private ImageButton ic_eye_imgbtn;
    private EditText et_authnumber;
    private Button btn_auth_getauth;
    /**
     * Starts true, so the first showPassword tap switches the field to hidden password input.
     */
    private boolean isShow = true;
    private Button btn_confirm_pwd;
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 16;
    private static final int STOP = 0;
    private static final int CHANGETIME = 1;
    private static final int INTERVAL = 60;
    /**
     * Counts down from INTERVAL while the code button is disabled; it equals INTERVAL only when no
     * countdown is running, which checkBtnAuth relies on.
     */
    private int time = INTERVAL;

    private String phoneNumber;
    private String authNumber;
    private String password;   // 密码
    private SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeRsp;
    private CheckVerifyCodeRsp mCheckVerifyCodeRsp;
    private VerifyOnceTokenReq onceTokenReq;
    private VerifyOnceTokenRsp mVerifyOnceTokenRsp;
    private SendSMSVerifyCodeV2Req sendCodeReq;
    private CheckVerifyCodeReq checkCodeReq;
    private boolean isRegister;  // 是否注册成功

    @Override
    public int getContentView() {
        return R.layout.activity_account_auth;
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so the handler never updates buttons after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInitView() {
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the get-code button on every edit, but only while no countdown is
                // running.
                checkBtnAuth();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_authnumber = (EditText) findViewById(R.id.et_authnumber);
        ic_eye_imgbtn = (ImageButton) findViewById(R.id.ic_eye_imgbtn);
        btn_auth_getauth = (Button) findViewById(R.id.btn_auth_getauth);
        btn_confirm_pwd = (Button) findViewById(R.id.btn_confirm_pwd);
        btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty phone, empty password, empty code, password
                // format, then length. Only the first failure is reported.
                phoneNumber = et_phone_number.getText().toString().trim();
                password = et_new_pwd.getText().toString().trim();
                authNumber = et_authnumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showInCenter("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showInCenter("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(authNumber)) {
                    ToastUtils.showInCenter("验证码不能为空");
                    return;
                }
                // A rejected password is cleared so the user retypes it from scratch; the length
                // check below does the same.
                if (!ValidateUtils.ValidatePassword(password)) {
                    ToastUtils.showInCenter(R.string.format_dialog_txt);
                    et_new_pwd.setText("");
                    return;
                }
                // Accepts 6 to 16 characters inclusive; for example, a 5-character password that
                // passes ValidatePassword is still rejected here.
                if (password.length() < PWD_MIN_LENGTH || password.length() > PWD_MAX_LENGTH) {
                    ToastUtils.showInCenter(R.string.format_password_length);
                    et_new_pwd.setText("");
                    return;
                }
                // 验证code是否正确
                validateCode(phoneNumber, password, phoneNumber, authNumber);
            }

        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    // 获取验证码监听
    CommonListener getAuthCodeListener = new CommonListener() {
        @Override
        public void onSuccess() {
            ToastUtils.show("验证码发送成功，请等待短信...");
        }

        @Override
        public void onFailure(int retCode, String errorMessage) {
            // retCode 6 shows the server's message, 4 shows nothing, and any other code shows a
            // generic failure toast.
            if (6 == retCode) {
                ToastUtils.showInCenter(errorMessage);
            } else if (4 != retCode)
                ToastUtils.showInCenter("获取验证码失败，请重试！");
            // On any failure the pending tick is dropped and STOP is posted after 500 ms, which
            // re-enables the button and resets time to INTERVAL.
            handler.removeMessages(CHANGETIME);
            handler.sendEmptyMessageDelayed(STOP, 500);
        }
    };
    // 注册监听
    RegisterListener mRegisterListener = new RegisterListener() {
        @Override
        public void onSuccess(long accountId) {
            // 注册成功，需要重新登录
            SharedPreferencesUtils.setParam(ActivityAccountAuth.this, phoneNumber, true);
            // Logs in with the same phone and password; the progress dialog from validateCode
            // stays up through this step.
            TWLoginManager.login(ActivityAccountAuth.this.mLoginListener,
                    phoneNumber, password, "");
        }

        @Override
        public void onFailure(int retCode, String errMsg) {
            // Dismisses the progress dialog that validateCode opened, then shows the server's
            // error text.
            DialogUtils.getInstance().dismissProgressDialog();
            DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), errMsg);
        }
    };
    // 登录需要获取用户ID
    LoginListener mLoginListener = new LoginListener() {


        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // auth登录获取登录信息
            requestVerifyOnceToken((int) loginInfo.accountId, loginInfo.onceToken);
        }

        @Override
        public void onFailure(int retCode, String errMsg) {
            // The account already exists at this point, so a failed automatic login sends the user
            // to the manual login screen instead of retrying.
            DialogUtils.getInstance().dismissProgressDialog();
            ToastUtils.showInCenter("注册成功,请登录");
            ActivityLoginYbb.startLogin(ActivityAccountAuth.this);
        }

    };
    /**
     * Drives the countdown: each CHANGETIME shows the remaining seconds and schedules the next
     * tick one second later.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGETIME:
                    btn_auth_getauth.setText("重新获取" + time);
                    btn_auth_getauth.setEnabled(false);
                    // Post-decrement trace: when time is 1, the button shows 1, the test 1 > 1
                    // fails, time becomes 0, and STOP follows one second later. This gives 60
                    // visible ticks.
                    if (time-- > 1) {
                        handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(STOP, 1000);
                    }
                    break;
                case STOP:
                    // Re-enables the button only if the phone field still holds exactly 11
                    // characters.
                    btn_auth_getauth.setEnabled(et_phone_number.getText().toString().trim().length() == 11);
                    btn_auth_getauth.setText("获取验证码");
                    time = INTERVAL;
                    break;
                default:
                    break;
            }
        }

    };

    @OnClick(R.id.btn_auth_getauth)
    public void getAuthCode(View view) {
        //根据手机号获取验证码
        String phone = et_phone_number.getText().toString().trim();
        // The phone number is validated before any request, so an invalid number starts no
        // countdown.
        if (!PatternUtil.isMobile(phone)) {
            ToastUtils.showInCenter("手机号码有误，请重试");
            return;
        }
        TWLoginManager.getSMSValidateCode(getAuthCodeListener, phone, 0);
        // The countdown starts right away without waiting for the SMS result; a failure cancels it
        // through getAuthCodeListener.
        handler.sendEmptyMessage(CHANGETIME);
    }

    public void validateCode(String phoneAccount, String pwd, String content, String validateCode) {
        // The phone number is passed as both the account and the content argument. The progress
        // dialog is closed by the register-failure, login-failure or once-token callbacks.
        TWLoginManager.registerByPhone(mRegisterListener, phoneAccount, pwd, content, validateCode);
        DialogUtils.getInstance().showProgressDialog("帐号认证中...", getSupportFragmentManager());
    }


    public void showPassword(View view) {
        isShow = !isShow;
        if (isShow) {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_show);
        } else {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_hide);
        }
        // Moves the cursor to the end after the input type changes, using the trimmed text length.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
    }

    /**
     * Called only from the login success callback, with the account id and once-token it returns.
     */
    private void requestVerifyOnceToken(int dataAccountId, String onceToken) {
        // A non-null onceTokenReq means a request is still in flight, and repeat calls are ignored. Both
        // callbacks clear it so the request can be sent again.
        if (null == onceTokenReq) {
            onceTokenReq = new VerifyOnceTokenReq();
            onceTokenReq.setAccountId(dataAccountId);
            onceTokenReq.setOnceToken(onceToken);
            ThriftRequest<VerifyOnceTokenRsp> request = new ThriftRequest<VerifyOnceTokenRsp>(onceTokenReq, new SimpleResponseAdapter<VerifyOnceTokenRsp>() {
                @Override
                public void onResponse(ThriftRequest<VerifyOnceTokenRsp> request, VerifyOnceTokenRsp response) {
                    onceTokenReq = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    mVerifyOnceTokenRsp = response;
                    // A response without a login payload only shows a toast and keeps the user on
                    // this screen.
                    if (null == response.getOnceTokenLoginRsp()) {
                        ToastUtils.showInCenter("本地校验失败...");
                        return;
                    }
                    AccountManager.getInstance().registerLoginSuccess(response.getOnceTokenLoginRsp());
                    Intent intent = new Intent(ActivityAccountAuth.this, ActivityMainTab.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing task, so back
                    // navigation cannot return to this registration screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    ActivityAccountAuth.this.finish();
                }

                @Override
                public void onErrorResponse(String msg, int errorCode) {
                    onceTokenReq = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), msg);
                }

            }, new SimpleValidation());

            // The activity is passed along with the request, and either callback clears
            // onceTokenReq.
            RequestUtil.sendRequest(request, this);

        }
    }

    private void checkBtnAuth() {
        // btn_auth_getauth is assigned after the text watcher is added, so the null checks cover
        // edits made before then.
        if (INTERVAL == time && et_phone_number != null && btn_auth_getauth != null) {
            if (et_phone_number.getText().toString().trim().length() == 11) {
                btn_auth_getauth.setEnabled(true);
            } else {
                btn_auth_getauth.setEnabled(false);
            }
        }
    }

    private void notifyInputChanged(boolean enable) {
        btn_confirm_pwd.setEnabled(enable);
    }

}
