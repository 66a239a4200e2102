/*
 * SMS verification screen that runs in one of two modes, picked by the request code in the intent.
 * Forgot-password mode shows an editable phone field. Invite-family mode shows the number as
 * read-only text. Tapping the auth button sends a Thrift request whose operation type is derived
 * from the request code and starts a 60-second countdown on the button through the handler. The
 * server's actionId is stored and later sent with the typed code. A successful check opens
 * ActivitySetNewPwd and closes this screen. onDestroy removes all pending handler messages.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;

public class ActivityGetVerifyCode extends ActivityBase {
    private static final String TAG =ForgetPasswordActivity.class.getSimpleName();
    /**
     * STOP ends the countdown, CHANGETIME advances it by one tick, and INTERVAL is the countdown
     * length in ticks.
     */
    private static final int STOP = 0;
    private static final int INTERVAL = 60;
    private static final int CHANGETIME = 1;
    /**
     * Equals INTERVAL only while no countdown runs. checkBtnAuth and checkBtnAuth1 rely on this so
     * they never re-enable the button mid-countdown.
     */
    private int time = INTERVAL;// 定义一个倒计时的间隔
    /**
     * Countdown trace: with time at 60, the button shows 60, and 60 > 1, so time becomes 59 and
     * the next tick is queued one second later. At time 1 the button shows 1, the test fails, time
     * becomes 0, and STOP is queued one second later. The label therefore counts 60 down to 1, one
     * tick per second.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGETIME:
                    mBtnAuth.setText("重新获取" + time);
                    mBtnAuth.setEnabled(false);
                    if (time-- > 1) {
                        handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
                        break;
                    } else {
                        handler.sendEmptyMessageDelayed(STOP, 1000);
                    }
                    break;
                case STOP:
                    // In invite mode the phone field is hidden, so the button re-enables
                    // unconditionally. Otherwise it needs exactly 11 characters.
                    mBtnAuth.setEnabled(phoneNumber.getVisibility() != View.VISIBLE || phoneNumber.getText().length() == 11);
                    mBtnAuth.setText("获取验证码");
                    // Restoring INTERVAL lets checkBtnAuth and checkBtnAuth1 control the button
                    // again.
                    time = INTERVAL;
                    break;
            }
        }
    };
    @ViewInject(R.id.btn_auth_getauth)
    private Button mBtnAuth;
    @ViewInject(R.id.btn_auth_next)
    private Button mBtnNext;
    @ViewInject(R.id.tv_notice_contact)
    private TextView mNoticeContact;
    @ViewInject(R.id.edit_authnumber)
    private EditText mValidateNumber;
    /**
     * Held as a field so the click handler can read the number back out of the same text.
     */
    private SpannableString ss;

    @ViewInject(R.id.edit_auth_phoneNumber)
    private EditText phoneNumber;
    @ViewInject(R.id.tv_phoneNumber)
    private TextView tv_phoneNumber;

    /**
     * Read from the intent in onInitData, defaulting to 0. Subtracting 100000 gives the SMS
     * operation type.
     */
    private int requestCode;
    //短信验证码隐藏协议号
    private long actionId;
    //获取验证码协议类
    private SendSMSVerifyCodeV2Req sendCodeReq;
    private SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeRsp;
    //验证验证码协议类
    private CheckVerifyCodeReq checkCodeReq;
    private CheckVerifyCodeRsp mCheckVerifyCodeRsp;
    private String userName;
    private String password;

    public static final int LOGIC_CODE_FORGOT_PASSWORD = 100001;
    public static final int LOGIC_CODE_INVITE_FAMILY = 100002;
    public static final int LOGIC_CODE_REGISTER = 100003;
    public static final String REQUEST_CODE = "requestCode";
    public static final String REQUEST_CALL_NAME = "requestCallName";

    /**
     * Both checks run on resume. checkBtnAuth1 acts only when the read-only number is visible, and
     * because it runs second its result wins in invite mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkBtnAuth();
        checkBtnAuth1();
    }

    @Override
    public void onInitView() {
        // Indexes 16 to 29 cover the 13-character number at the end of this text. The colour span,
        // the click span and the substring below all use them, so editing the text means updating
        // all three.
        ss = new SpannableString("如果获取不到验证码，请联系管理员0123-45678900");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.classGroup_tv_cyan)), 16, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                String number = ss.toString().substring(16, 29);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        }, 16, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoticeContact.setText(ss);
        //如果不设置setHighlightColor,长按之后的背景会是灰色
        mNoticeContact.setHighlightColor(Color.TRANSPARENT);
        mNoticeContact.setMovementMethod(LinkMovementMethod.getInstance());


        mValidateNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables Next only for five or more characters, so a four-character entry such as
                // "1234" keeps it disabled.
                if (mValidateNumber.getText().length() > 4) {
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
        // Maps the request code to the operation type: 100001 gives 1, 100002 gives 2, and 100003
        // gives 3. A missing code (0) gives -100000.
        short codeNo = (short) (requestCode - 100000);
        // sendCodeReq is non-null only while a send is in flight, so repeated taps do not send a second
        // SMS. Both callbacks clear it.
        if (sendCodeReq == null) {
            sendCodeReq = new SendSMSVerifyCodeV2Req();
            sendCodeReq.setOptType(codeNo);
            // In forgot-password mode the typed number is sent. Otherwise the intent's full
            // userName is sent, not the truncated text shown on screen.
            sendCodeReq.setPhoneNumber(phoneNumber.getVisibility() == View.VISIBLE ? phoneNumber.getText().toString() : userName);
            ToastUtils.showInCenter(codeNo + "...." + userName);
            ThriftRequest<SendSMSVerifyCodeV2Rsp> request = new ThriftRequest<SendSMSVerifyCodeV2Rsp>(sendCodeReq,

                    new IResponseListener<SendSMSVerifyCodeV2Rsp>() {
                        @Override
                        public void onResponse(ThriftRequest<SendSMSVerifyCodeV2Rsp> request,
                                               SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeV2Rsp) {
                            sendCodeReq = null;
                            // Stored for validateCode and passed on to ActivitySetNewPwd. It stays
                            // 0 until a send succeeds.
                            actionId = mSendSMSVerifyCodeV2Rsp.getActionId();
                            ToastUtils.show("验证码发送成功，请等待短信...");
                        }

                        @Override
                        public void onErrorResponse(String msg,
                                                    int retCode) {
                            sendCodeReq = null;
                            ToastUtils.show("获取验证码失败，请重试！");
                            // On failure, pending ticks are dropped and STOP resets the button and
                            // time after 500 ms.
                            handler.removeMessages(CHANGETIME);
                            handler.sendEmptyMessageDelayed(STOP, 500);
                        }

                        @Override
                        public Class<SendSMSVerifyCodeV2Rsp> getResponseClass() {
                            return SendSMSVerifyCodeV2Rsp.class;
                        }
                    }, new SimpleValidation<SendSMSVerifyCodeV2Rsp>());
            // The countdown starts as soon as the request is sent, without waiting for the
            // response.
            RequestUtil.sendRequest(request, ActivityGetVerifyCode.this);
            // 开始倒计时
            handler.sendEmptyMessage(CHANGETIME);
        }
    }

    @OnClick(R.id.btn_auth_next)
    public void next(View view) {
        validateCode(mValidateNumber.getText().toString());
    }

    /**
     * 点击下一步,认证验证码的正确性
     */
    public void validateCode(String validateCode) {
        // As with sendCodeReq, this allows only one check request at a time, and both callbacks clear
        // checkCodeReq.
        if (checkCodeReq == null) {
            // Sends whatever actionId is current. If no send succeeded, that is the default 0.
            checkCodeReq = new CheckVerifyCodeReq();
            checkCodeReq.setActionId(actionId);
            checkCodeReq.setContent(validateCode);
            ThriftRequest<CheckVerifyCodeRsp> request = new ThriftRequest<CheckVerifyCodeRsp>(checkCodeReq,
                    new IResponseListener<CheckVerifyCodeRsp>() {
                        @Override
                        public void onResponse(ThriftRequest<CheckVerifyCodeRsp> request,
                                               CheckVerifyCodeRsp mCheckVerifyCodeRsp) {
                            checkCodeReq = null;
                            // Success goes straight on to the new-password screen.
                            startSettingPsw();// 此处执行修改密 码的功能
                        }

                        @Override
                        public void onErrorResponse(String msg,
                                                    int retCode) {
                            checkCodeReq = null;
                            ToastUtils.show("您输入的验证码错误！");
                        }

                        @Override
                        public Class<CheckVerifyCodeRsp> getResponseClass() {
                            return CheckVerifyCodeRsp.class;
                        }
                    }, new SimpleValidation<CheckVerifyCodeRsp>());
            RequestUtil.sendRequest(request, this);
        }
    }

    /**
     * 跳转设置密码 的界面
     */
    public void startSettingPsw() {
        // Passes the actionId, the number from whichever phone view is visible, the typed code and
        // the password from the intent. finish() removes this screen so Back does not return to
        // it.
        final Intent intent = new Intent(this, ActivitySetNewPwd.class);
        intent.putExtra("actionId", actionId);
        if (phoneNumber.getVisibility() == View.VISIBLE) {
            intent.putExtra("userId", phoneNumber.getText().toString());
        } else {
            intent.putExtra("userId", tv_phoneNumber.getText().toString());
        }
        intent.putExtra("validate", mValidateNumber.getText().toString());
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        userName = getIntent().getStringExtra("userId");
        password = getIntent().getStringExtra("password");
        // Any other code, including 0 or LOGIC_CODE_REGISTER, leaves both phone views visible.
        switch (requestCode) {
            case LOGIC_CODE_FORGOT_PASSWORD:
                tv_phoneNumber.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userName)) {
                    // Keeps at most the first 11 characters. For example, a 13-character userName
                    // is cut to its first 11, and the cursor is placed at the end of that text.
                    phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
                    phoneNumber.setSelection(userName.substring(0, Math.min(userName.length(), 11)).length());
                }
                break;
            case LOGIC_CODE_INVITE_FAMILY:
                phoneNumber.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userName)) {
                    tv_phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
                }
                break;
        }

        // The editable field is checked on every change. The read-only text is checked in
        // afterTextChanged.
        phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBtnAuth();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnAuth1();
            }
        });
    }

    /**
     * Acts only when idle (time == INTERVAL) and both views exist. It enables the button at
     * exactly 11 characters and disables it otherwise.
     */
    private void checkBtnAuth() {
        if (INTERVAL == time && null != phoneNumber
                && null != mBtnAuth) {
            if (phoneNumber.getText().length() == 11) {
                mBtnAuth.setEnabled(true);
            } else {
                mBtnAuth.setEnabled(false);
            }
        }

    }

    /**
     * Same rule as checkBtnAuth, but it applies only while the read-only number is visible, which
     * is invite-family mode.
     */
    private void checkBtnAuth1() {
        if (INTERVAL == time && null != tv_phoneNumber
                && tv_phoneNumber.getVisibility() == View.VISIBLE
                && null != mBtnAuth) {
            if (tv_phoneNumber.getText().length() == 11) {
                mBtnAuth.setEnabled(true);
            } else {
                mBtnAuth.setEnabled(false);
            }
        }
    }

    /**
     * Decrements time once and posts CHANGETIME or STOP with no delay, using the same
     * more-than-one test as the handler.
     */
    private class CalculateRunable implements Runnable {
        @Override
        public void run() {
            if (time-- > 1) {
                handler.sendEmptyMessage(CHANGETIME);
            } else {
                handler.sendEmptyMessage(STOP);
            }
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_get_verifycode;
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending messages keeps the countdown from touching views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
