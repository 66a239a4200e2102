/*
 * First step of password recovery: the user enters an 11-digit phone number, requests an SMS code
 * and types it in. Requesting a code starts a 60-second countdown run by the handler; the
 * countdown shares the time field with checkBtnAuth, which leaves the request button alone while
 * the countdown runs. The SMS response gives an actionId, which validateCode sends with the typed
 * code. On success the actionId, phone and code are passed to SettingPasswordAcivity, and this
 * screen finishes.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeRsp;

public class ForgetPasswordActivity extends TitleActivity{

    private final static String TAG = ForgetPasswordActivity.class.getSimpleName();

    @ViewInject(R.id.btn_auth_getauth)
    private Button mBtnAuth;
    @ViewInject(R.id.btn_auth_next)
    private Button mBtnNext;

    @ViewInject(R.id.edit_auth_phoneNumber)
    private EditText phoneNumber;
    @ViewInject(R.id.edit_authnumber)
    private EditText mValidateNumber;

    /**
     * Message codes for the handler: CHANGETIME advances the countdown by one second, and STOP
     * restores the request button.
     */
    private final static int CHANGETIME = 1;
    private final static int STOP = 0;
    private final static int INTERVAL = 60;
    /**
     * Counts down from INTERVAL; it equals INTERVAL only while no countdown is running, which
     * checkBtnAuth uses as its idle test.
     */
    private int time = INTERVAL;

    /**
     * Stays 0 until an SMS request succeeds, and is sent with the code check and to the next
     * screen.
     */
    private long actionId;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.login_auth_code);
        setBackBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the request button on return, because the phone field may have changed
        // while the screen was away.
        checkBtnAuth();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown messages so the handler does not touch the views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mValidateNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only with at least 5 characters, for example a 6-digit code
                // enables it and a 4-digit one does not.
                if (mValidateNumber.getText().length() > 4) {
                    mBtnNext.setEnabled(true);
                }else{
                    mBtnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取验证码
     * @param view
     */
    @OnClick(R.id.btn_auth_getauth)
    public void getAuthCode(View view){
        DLog.d(TAG, "phoneNumber:" + phoneNumber.getText().toString());
        // The countdown starts right after this request is sent, without waiting for the reply;
        // the error callback below cancels it.
        NetManager.getInstance().sendShortMsgReq(new NetManager.Listener<SendSMSVerifyCodeRsp>() {
            @Override
            public void onResponse(SendSMSVerifyCodeRsp response) {
                actionId = response.getActionId();
                ToastUtils.show("请等待短信...");
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                if (DebugUtil.isDebuggable()) {
                    ToastUtils.show("retCode:"+retCode);
                } else if (Check.isNotEmpty(msg)){
                    ToastUtils.show(msg);
                }

                // Stops further ticks and resets the button after 500 ms, so the user can ask for
                // another code.
                handler.removeMessages(CHANGETIME);
                handler.sendEmptyMessageDelayed(STOP, 500);
            }
        }, phoneNumber.getText().toString());
        handler.sendEmptyMessage(CHANGETIME);
    }

    @OnClick(R.id.btn_auth_next)
    public void next(View view){
        validateCode(mValidateNumber.getText().toString());
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        // Going back from this screen opens the login screen in addition to the default back
        // handling.
        ActivityLoginYbb.startLogin(this);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        String userName = getIntent().getStringExtra("userId");
        if (!TextUtils.isEmpty(userName)) {
            // A prefilled user id is cut to its first 11 characters, for example a 13-character id
            // keeps only characters 1 to 11.
            phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
        }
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
    }

    /**
     * Enables the request button only for exactly 11 digits, and only while idle; during the
     * countdown the handler controls the button.
     */
    private void checkBtnAuth() {
        if (INTERVAL == time && phoneNumber != null && mBtnAuth != null) {
            if (phoneNumber.getText().length() == 11) {
                mBtnAuth.setEnabled(true);
            } else {
                mBtnAuth.setEnabled(false);
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_findpassword;
    }

    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGETIME:
                    mBtnAuth.setText("重新获取" + time);
                    mBtnAuth.setEnabled(false);
                    // Shows the current value and then decrements: from 60 the labels run 60 down
                    // to 1, then time reaches 0 and STOP fires a second later, giving 60
                    // one-second ticks.
                    if (time-- > 1) {
                        handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(STOP, 1000);
                    }
                    break;
                case STOP:
                    // Re-enables the button only if the phone field still holds 11 characters, and
                    // sets time back to INTERVAL so checkBtnAuth works again.
                    mBtnAuth.setEnabled(phoneNumber.getText().length() == 11);
                    mBtnAuth.setText("获取验证码");
                    time = INTERVAL;
                    break;
                default:
                    break;
            }
        }
    };

    public void startSettingPsw(){
        Intent intent = new Intent(ForgetPasswordActivity.this, SettingPasswordAcivity.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("userId", phoneNumber.getText().toString());
        intent.putExtra("validate", mValidateNumber.getText().toString());
        startActivity(intent);
        // Finishing removes this step, so backing out of the next screen does not return here.
        finish();
    }

    public void validateCode(String validateCode){
        // Any error, whatever the return code, is shown to the user as a wrong verification code.
        NetManager.getInstance().checkVerifyCodeReq(new NetManager.Listener<CheckVerifyCodeRsp>() {
            @Override
            public void onResponse(CheckVerifyCodeRsp response) {
                startSettingPsw();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.show("您输入的验证码错误！");
            }
        }, actionId, validateCode);
    }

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
}
