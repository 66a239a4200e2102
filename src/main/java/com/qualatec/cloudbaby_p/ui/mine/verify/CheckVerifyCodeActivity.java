/*
 * Lets a user request an SMS verification code and set a new password with it, in a mode chosen by
 * the REQUEST_CODE extra (forgot password, invite family or the layout's default). The phone
 * number comes from the editable field when it is visible, and otherwise from the "userId" extra
 * shown in a label. getAuthCode sends the code request and starts a countdown on the handler,
 * which shares the time counter with checkBtnAuth and checkBtnAuth1 to decide when the code button
 * may be enabled again. next calls TWLoginManager.resetPwd and then routes to the avatar screen or
 * to login. validateCode and startSettingPsw hand a checked code to ActivitySetNewPwd.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivitySetNewPwd;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivityUploadAvatar;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.twlogin.TWLoginManager;
import com.qualatec.twlogin.listener.CommonListener;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;

/**
 * 获取验证码并重置密码
 **/
public class CheckVerifyCodeActivity extends ActivityBase {

    public static final String REQUEST_CALL_NAME = "requestCallName";

    /**
     * Intent extra key holding one of the LOGIC_CODE_ values; onInitData reads it with 0 as the
     * default, and startSettingPsw passes it on.
     */
    public static final String REQUEST_CODE = "requestCode";

    /**
     * 忘记密码
     */
    public static final int LOGIC_CODE_FORGOT_PASSWORD = 100001;

    /**
     * 邀请家人
     */
    public static final int LOGIC_CODE_INVITE_FAMILY = 100002;

    /**
     * 用户注册
     */
    public static final int LOGIC_CODE_REGISTER = 100003;

    private static final String TAG = CheckVerifyCodeActivity.class.getSimpleName();
    @ViewInject(R.id.btn_auth_next)
    private TextView mBtnNext;
    @ViewInject(R.id.tv_notice_contact)
    private TextView mNoticeContact;
    private SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeRsp;
    private SpannableString ss;
    @ViewInject(R.id.btn_auth_getauth)
    private TextView mBtnAuth;
    @ViewInject(R.id.edit_authnumber)
    private EditText mValidateNumber;
    private SendSMSVerifyCodeV2Req sendCodeReq;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    private CheckVerifyCodeReq checkCodeReq;
    private CheckVerifyCodeRsp mCheckVerifyCodeRsp;
    @ViewInject(R.id.edit_auth_phoneNumber)
    private EditText phoneNumber;
    @ViewInject(R.id.tv_phoneNumber)
    private TextView tv_phoneNumber;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the code button for whichever phone source is visible. The label's first
        // text is set in onInitData before its watcher is attached, so that watcher never sees it
        // and this check covers it.
        if (phoneNumber.getVisibility() == View.VISIBLE) {
            checkBtnAuth();
        } else if (tv_phoneNumber.getVisibility() == View.VISIBLE) {
            checkBtnAuth1();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so that handleMessage never runs against this screen's
        // views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInitView() {
        // The contact number sits at characters 16 to 28 (end exclusive) of this text, and both
        // spans and the substring in onClick use those indices, so editing the text means updating
        // all of them.
        ss = new SpannableString("如果获取不到验证码，请联系管理员0100-5550100");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 16, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the same cyan as the color span and without the default
                // underline.
                ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String number = ss.toString().substring(16, 28);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                // Dials directly with ACTION_CALL; the start is wrapped in try so that a failure
                // to launch the call, such as a missing call permission, does not crash the
                // screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }, 16, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoticeContact.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mNoticeContact.setMovementMethod(LinkMovementMethod.getInstance());
        mValidateNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only when the code has at least 6 characters and the password
                // has 6 to 16; for example, code 123456 with a 5-character password keeps it
                // disabled. The password watcher runs the same test, so an edit to either field
                // re-evaluates it.
                if (mValidateNumber.getText().length() >= 6 && et_new_pwd.getText().length() >= 6 && et_new_pwd.getText().length() <= 16) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mValidateNumber.getText().length() >= 6 && et_new_pwd.getText().length() >= 6 && et_new_pwd.getText().length() <= 16) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @OnClick(R.id.btn_auth_getauth)
    public void getAuthCode(View view) {
        // The editable field replaces userName only while it is visible; otherwise userName keeps
        // the full "userId" extra, even though the label shows at most its first 11 characters.
        if (phoneNumber.getVisibility() == View.VISIBLE) userName = phoneNumber.getText().toString().trim();
        // isMobile wants 11 digits that start with 1 followed by a digit from 3 to 9, so a number
        // such as 12000000000 is refused here with a toast.
        if (!PatternUtil.isMobile(userName)) {
            ToastUtils.showInCenter("手机号码有误，请重试");
        } else {
            TWLoginManager.getSMSValidateCode(getAuthCodeListener, userName, 0);
            // The countdown starts at once, before the server answers, and a failure callback
            // stops it.
            handler.sendEmptyMessage(CHANGETIME);
        }
    }

    CommonListener getAuthCodeListener = new CommonListener() {

        @Override
        public void onSuccess() {
            ToastUtils.show("验证码发送成功，请等待短信...");
        }

        @Override
        public void onFailure(int code, String msg) {
            // Code 6 shows the server's own message, code 4 shows nothing, and any other code
            // shows a generic failure.
            if (6 == code) {
                ToastUtils.showInCenter(msg);
            } else if (4 != code) {
                ToastUtils.showInCenter("获取验证码失败，请重试！");
            }
            // On every failure the pending tick is removed and STOP runs after 500 ms, which
            // restores the button text and resets the counter.
            handler.removeMessages(CHANGETIME);
            handler.sendEmptyMessageDelayed(STOP, 500);
        }
    };

    @OnClick(R.id.btn_auth_next)
    public void next(View view) {
        String newPwd = et_new_pwd.getText().toString().trim();
        String authCode = mValidateNumber.getText().toString().trim();
        // Only emptiness is checked here, because the length limits already keep the next button
        // disabled.
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showInCenter("密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showInCenter("验证码不能为空！");
            return;
        }

        // The progress dialog stays until one of resetPwdListener's callbacks dismisses it.
        DialogUtils.getInstance().showProgressDialog("请稍候...", getSupportFragmentManager());
        // userName is the phone field's text only if getAuthCode ran while that field was visible;
        // otherwise it is the extra's value.
        TWLoginManager.resetPwd(resetPwdListener, userName, newPwd, authCode);
    }

    CommonListener resetPwdListener = new CommonListener() {

        @Override
        public void onSuccess() {
            DialogUtils.getInstance().dismissProgressDialog();
            // A logged-in user goes on to the avatar screen, is marked as past first login and is
            // logged in again; otherwise the login screen opens. skipSetAvatar finishes this
            // activity, but the rest of the callback still runs.
            if (AccountManager.getInstance().isLogin()) {
                skipSetAvatar();// 跳转到头像设置
                AccountManager.getInstance().getAccountInfoBean().isFirstLogin = false;
                AccountManager.getInstance().login();
            } else {
                skipLoginAct();
            }
            ToastUtils.show("设置密码成功");
        }

        @Override
        public void onFailure(int code, String msg) {
            DialogUtils.getInstance().dismissProgressDialog();
            ToastUtils.show("设置密码失败");
        }
    };

    @OnClick(R.id.tv_pass)
    public void pass(View view) {
        // The skip link, made visible in invite-family mode, opens the avatar screen without
        // changing the password.
        skipSetAvatar();// 跳转到头像设置
    }
    /**
     * 跳转到头像设置
     */
    private void skipSetAvatar() {
        Intent intent = new Intent(this, ActivityUploadAvatar.class);
        startActivity(intent);
        // This screen closes so that back from the avatar screen does not return to it.
        finish();
    }

    /**
     * 跳转到登录
     */
    private void skipLoginAct() {
        ActivityLoginYbb.startLogin(this);
    }

    public void validateCode(String requestContent) {
        // A non-null checkCodeReq marks a check in flight, so repeated calls are ignored. Both callbacks
        // clear it so the next attempt can send.
        if (this.checkCodeReq == null) {
            this.checkCodeReq = new CheckVerifyCodeReq();
            // actionId is sent with the code check and is also forwarded to ActivitySetNewPwd.
            this.checkCodeReq.setActionId(actionId);
            this.checkCodeReq.setContent(requestContent);
            ThriftRequest<CheckVerifyCodeRsp> request = new ThriftRequest<CheckVerifyCodeRsp>(this.checkCodeReq, new SimpleResponseAdapter<CheckVerifyCodeRsp>() {
                @Override
                public void onResponse(ThriftRequest<CheckVerifyCodeRsp> request, CheckVerifyCodeRsp response) {
                    // Both callbacks clear checkCodeReq; success moves on to set a password, and
                    // an error shows a wrong-code toast and keeps the user on this screen.
                    checkCodeReq = null;
                    startSettingPsw();
                }

                @Override
                public void onErrorResponse(String error, int code) {
                    checkCodeReq = null;
                    ToastUtils.show("您输入的验证码错误！");
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }


    public void startSettingPsw() {
        Intent intent = new Intent(this, ActivitySetNewPwd.class);
        intent.putExtra("actionId", actionId);
        // userId comes from whichever phone source is visible, as in onResume; the typed code, the
        // request code and the "password" extra are forwarded too, and then this screen closes.
        if (phoneNumber.getVisibility() == View.VISIBLE) {
            intent.putExtra("userId", phoneNumber.getText().toString());
        } else {
            intent.putExtra("userId", tv_phoneNumber.getText().toString());
        }
        intent.putExtra("validate", mValidateNumber.getText().toString());
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    private long actionId;


    private int requestCode;
    private String userName;
    private String password;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.tv_pass)
    private TextView pass;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Without the extra the code is 0, which matches neither case below, so the title, skip
        // link and phone fields stay as the layout declares them.
        requestCode = this.getIntent().getIntExtra(REQUEST_CODE, 0);
        userName = getIntent().getStringExtra("userId");
        password = getIntent().getStringExtra("password");
        switch (requestCode) {
            case LOGIC_CODE_FORGOT_PASSWORD:
                title.setText("忘记密码");
                pass.setVisibility(View.GONE);
                phoneNumber.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userName)) {
                    // The label shows at most the first 11 characters, the length that
                    // checkBtnAuth1 requires; a 13-character id shows only its first 11.
                    tv_phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
                }
                break;
            case LOGIC_CODE_INVITE_FAMILY:
                title.setText("重置密码");
                pass.setVisibility(View.VISIBLE);
                phoneNumber.setVisibility(View.GONE);
                // Invite family hides the back control, and onKeyDown also bypasses the default
                // back handling, so this flow ends by setting a password or by skipping.
                findViewById(R.id.ll_back).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userName)) {
                    tv_phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
                }
                break;
        }
        // The editable field re-checks on every change, while the label uses afterTextChanged.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBtnAuth();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnAuth1();
            }
        });
    }

    /**
     * 验证码倒计时提醒
     */
    private static final int STOP = 0x00;
    private static final int CHANGETIME = 0x01;
    /**
     * Countdown length in one-second steps; time holds the next number to show.
     */
    private static final int INTERVAL = 60;
    private int time = INTERVAL;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP:
                    // Re-enables the code button when the phone source is the label or the field
                    // holds 11 characters, and resets time so that checkBtnAuth and checkBtnAuth1
                    // act again.
                    mBtnAuth.setEnabled(phoneNumber.getVisibility() != View.VISIBLE || phoneNumber.getText().length() == 11);
                    mBtnAuth.setText("获取验证码");
                    time = INTERVAL;
                    break;
                case CHANGETIME:
                    mBtnAuth.setText("重新获取" + time);
                    mBtnAuth.setEnabled(false);
                    // Post-decrement trace: showing 60 leaves time at 59 and schedules another
                    // tick, while showing 1 leaves time at 0 and schedules STOP. The label
                    // therefore counts from 60 down to 1, one step per second, before STOP runs.
                    if (time-- > 1)
                        handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
                    else
                        handler.sendEmptyMessageDelayed(STOP, 1000);
                    break;
            }
        }
    };
    /**
     * Performs one countdown decrement and sends the matching message without delay.
     */
    private class CalculateRunable implements Runnable {

        @Override
        public void run() {
            if (time-- > 1)
                handler.sendEmptyMessage(CHANGETIME);
            else
                handler.sendEmptyMessage(STOP);
        }
    }

    private void checkBtnAuth() {
        // The counter equals INTERVAL only while no countdown is running. Typing in the phone field
        // therefore cannot re-enable the button mid-countdown.
        if (INTERVAL == time) {
            if (phoneNumber != null && mBtnAuth != null) {
                if (phoneNumber.getText().length() == 11) {
                    mBtnAuth.setEnabled(true);
                } else {
                    mBtnAuth.setEnabled(false);
                }
            }
        }
    }

    private void checkBtnAuth1() {
        // Same gate as checkBtnAuth, applied to the label that shows the extra's number.
        if (INTERVAL == time) {
            if (tv_phoneNumber != null && mBtnAuth != null) {
                if (tv_phoneNumber.getText().length() == 11) {
                    mBtnAuth.setEnabled(true);
                } else {
                    mBtnAuth.setEnabled(false);
                }
            }
        }
    }

    public void showPassword(View view) {
        // isShowPassword starts true, so the first call hides the password.
        isShowPassword = !isShowPassword;
        if (isShowPassword) {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_show);
        } else {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ic_eye_imgbtn.setImageResource(R.drawable.login_eye_hide);
        }
        // Puts the cursor at the end of the trimmed text after the input type changes.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
    }

    @ViewInject(R.id.ic_eye_imgbtn)
    private ImageButton ic_eye_imgbtn;
    private boolean isShowPassword = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Forgot password and any other code get normal back handling; invite family returns
            // false without calling super, so the default back handling does not run.
            switch (requestCode) {
                case LOGIC_CODE_FORGOT_PASSWORD:
                    return super.onKeyDown(keyCode, event);
                case LOGIC_CODE_INVITE_FAMILY:
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_get_verifycode;
    }
}
