/*
 * Sign-in screen that takes a phone number, an invite code and a verification code. onInitView
 * looks up the fields and buttons and attaches a listener to the confirm button. That listener
 * checks the three inputs in order and shows a centred toast for the first empty one.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class ActivityLoginByInviteCode extends ActivityBase {
    private EditText et_username_phone;
    private EditText et_invite_code;
    private EditText edit_authnumber;
    private Button btn_auth_getauth;
    private Button btn_confirm;
    @Override
    public void onInitView() {
        et_username_phone = (EditText) findViewById(R.id.et_username_phone);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        edit_authnumber = (EditText) findViewById(R.id.edit_authnumber);
        btn_auth_getauth = (Button) findViewById(R.id.btn_auth_getauth);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so whitespace-only input counts as empty.
                String userName = et_username_phone.getText().toString().trim();
                String inviteCode = et_invite_code.getText().toString().trim();
                String authNumber = edit_authnumber.getText().toString().trim();
                // Only the first missing field is reported, in the order phone, invite code,
                // verification code.
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.showInCenter("请输入手机号");
                } else if(TextUtils.isEmpty(inviteCode)) {
                    ToastUtils.showInCenter("请输入邀请码");
                } else if(TextUtils.isEmpty(authNumber)) {
                    ToastUtils.showInCenter("请输入手机号");
                }
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite_code_login;
    }
}
