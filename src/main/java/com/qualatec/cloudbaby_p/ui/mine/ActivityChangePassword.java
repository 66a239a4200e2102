/*
 * Screen where a signed-in user changes their password. Each edit of the new-password field
 * enables the confirm button only at six or more characters; a tap then checks the three fields in
 * a fixed order and, if all pass, sends the change request with both passwords hashed. The req
 * field doubles as an in-flight guard, so one request runs at a time. Success logs the user out
 * and returns to login; failure only clears the guard.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.data.event.ChangePw;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

import de.greenrobot.event.EventBus;

public class ActivityChangePassword extends ActivityBase {

    private String TAG = ActivityChangePassword.class.getSimpleName();

    public static final String REQUEST_CODE = "requestCode";

    public static final int LOGIC_CODE_SETTING_PWD = 100001;

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private Button btn_confirm_pwd;

    private ChangeUserInfoReq req;
    private ChangeUserInfoRsp mChangeUserInfoRsp;

    /**
     * Lower bound shared by the button watcher and the click check; the upper bound of 16 is
     * written inline in the click check.
     */
    private static final int PWD_MIN_LENGTH = 6;

    @Override
    public void onInitView() {

        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btn_confirm_pwd = (Button) findViewById(R.id.btn_confirm_pwd);

        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, while the click handler trims. For example, "12345 "
                // enables the button but trims to five characters and then fails the length check.
                notifyInputChanged(s.length() >= PWD_MIN_LENGTH);
            }
        });

        btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed before any check, so input made only of spaces
                // counts as empty.
                String oldPwd = et_old_pwd.getText().toString().trim();
                String newPwd = et_new_pwd.getText().toString().trim();
                String confirmPwd = et_confirm_pwd.getText().toString().trim();
                // Only the first failing check shows a toast. The three empty-field cases return
                // early; the later cases end the handler by falling out of the if-else chain.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showInCenter(R.string.login_old_password);
                    return;
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showInCenter(R.string.login_new_password);
                    return;
                } else if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtils.showInCenter("请再次输入新密码");
                    return;
                } else if (!ValidateUtils.ValidatePassword(newPwd) || newPwd.length() < PWD_MIN_LENGTH || newPwd.length() > 16) {
                    ToastUtils.showInCenter(R.string.format_dialog_txt);
                    et_new_pwd.setText("");
                } else if (oldPwd.equals(newPwd)) {
                    ToastUtils.showInCenter("与修改前密码一致，请重新输入");
                } else if (!newPwd.equals(confirmPwd)) {
                    ToastUtils.showInCenter("两次输入密码不同，请重新输入");
                    et_confirm_pwd.setText("");
                } else {
                    // A password change sends an empty verification code and action id 0.
                    requestChangeUserInfo(ChangeUserInfoType.Password, newPwd, oldPwd, "", 0);
                }
            }
        });
    }

    private void requestChangeUserInfo(ChangeUserInfoType type, String newPwd, String oldPwd, String verifyCode, long actionId) {
        // A non-null req means a request is pending, so further taps are ignored until a callback
        // sets it back to null. The analytics event fires once per request sent, before any reply
        // arrives.
        if (req == null) {
            UMengEvent.MODIFY_PASSWD_OK.sendEvent();
            req = new ChangeUserInfoReq();
            req.setType(type);
            // Both the old and the new password go into the request as MD5Utils digests rather
            // than as the typed text.
            req.setNewValue(MD5Utils.getMD5ofStr(newPwd));
            req.setOldValue(MD5Utils.getMD5ofStr(oldPwd));
            req.setVerifyCode(verifyCode);
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req, new IResponseListener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp mChangeUserInfoRsp) {
                    req = null;
                    ToastUtils.show("修改密码成功");
                    // On success, a restart event is broadcast, then the session is cleared by
                    // logout, then JumpToLogin posts ChangePw and opens the login screen.
                    EventBus.getDefault().post(new RestartEvent());
                    AccountManager.getInstance().logout();
                    JumpToLogin();
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    ToastUtils.show("修改密码失败，请重试!");
                    // On failure the user stays signed in; only the guard is cleared, so the
                    // button can send again.
                    req = null;
                }

                @Override
                public Class<ChangeUserInfoRsp> getResponseClass() {
                    return ChangeUserInfoRsp.class;
                }
            }, new SimpleValidation<ChangeUserInfoRsp>());
            RequestUtil.sendRequest(request, this);
        }
    }

    private void JumpToLogin() {
        EventBus.getDefault().post(new ChangePw());
        ActivityLoginYbb.startLogin(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    /**
     * The only place in this class that changes the confirm button's enabled state.
     */
    private void notifyInputChanged(boolean enable) {
        btn_confirm_pwd.setEnabled(enable);
    }

}
