/*
 * Changes the user's password from an old and a new entry. The confirm button is enabled once the
 * new password has at least 6 characters, and the eye button toggles whether the new password is
 * shown. On confirm, the old password must not be empty and the new one must pass ValidateUtils
 * and be 6 to 16 characters long. Both go to the server as MD5 hashes; on success the app posts
 * RestartEvent, logs out, posts ChangePw and opens the login screen, and on error it re-enables
 * the button and shows a prompt dialog.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.data.event.ChangePw;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

import de.greenrobot.event.EventBus;

public class ChangePswActivity extends TitleActivity {

    private String TAG=ChangePswActivity.class.getSimpleName();

    @ViewInject(R.id.old_psw)
    private EditText oldPsw;

    @ViewInject(R.id.newpsw)
    private EditText newPsw;

    @ViewInject(R.id.ic_eye_imgbtn)
    private ImageButton mImgViewEye;

    @ViewInject(R.id.confirm_psw)
    private Button confirmPsw;

    private static final int PWD_MIN_LENGTH = 6;

    /**
     * Starts true, so the first tap of the eye switches the new password to hidden input.
     */
    private boolean isShowPassword = true;


    @Override
    public void onInitTitle() {
        setTitleID(R.string.set_newpsw);
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_changepsw;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    @Override
    public void onInitView() {
        newPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Length counts the raw text here, including spaces that confirmPsw later trims
                // off.
                notifyInputChanged(s.length() >= PWD_MIN_LENGTH);
            }
        });
    }
    private void notifyInputChanged(boolean enable) {
        confirmPsw.setEnabled(enable);
    }

    /**
     * 显示密码按钮
     * @param v
     */
    @OnClick(R.id.ic_eye_imgbtn) public void showPassword(View v){
        isShowPassword = !isShowPassword;
        if (isShowPassword){
            newPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mImgViewEye.setImageResource(R.drawable.login_eye_press);
        }else {
            newPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mImgViewEye.setImageResource(R.drawable.login_eye_nor);
        }
        // Puts the cursor back at the end of the text once the input type has changed.
        newPsw.setSelection(newPsw.getText().length());
    }

    @OnClick(R.id.confirm_psw) public void confirmPsw(View v){
        // Both entries are trimmed, so surrounding spaces are neither validated nor hashed.
        final String oPsw = oldPsw.getText().toString().trim();
        final String nPsd=newPsw.getText().toString().trim();
        if(TextUtils.isEmpty(oPsw)){
            ToastUtils.showInCenter(R.string.login_old_password);
        }else if(!ValidateUtils.ValidatePassword(nPsd)||nPsd.length()<PWD_MIN_LENGTH||nPsd.length()>16){
            ToastUtils.showInCenter(R.string.format_dialog_txt);
            newPsw.setText("");
        }else if(TextUtils.isEmpty(nPsd)){
            ToastUtils.showInCenter(R.string.login_new_password);
        }
      else{
            // Disabled while the request is pending so it cannot be sent twice; only the error
            // path enables it again.
            confirmPsw.setEnabled(false);
            NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ChangeUserInfoRsp response) {
                    ToastUtils.show("修改密码成功");
                    EventBus.getDefault().post(new RestartEvent());
                    // Logs out before the login screen opens, so the user must sign in with the
                    // new password.
                    AccountManager.getInstance().logout();
                    JumpToLogin();

                }
                @Override
                public void onErrorResponse(String msg, int code) {
                       confirmPsw.setEnabled(true);
                       // The dialog is shown inside a try because the activity may already be
                       // destroyed when the error arrives; the IllegalStateException is then only
                       // logged.
                       try {
                           DialogUtils.getInstance()

                                   .showPromptDialog(getSupportFragmentManager(),getString(R.string.wrongpsw_dialog_txt));



                       }catch (IllegalStateException e){
                           DLog.e(TAG,"Activity has been destroy");
                       }
                }
            },ChangeUserInfoType.Password,MD5Utils.getMD5ofStr(nPsd),MD5Utils.getMD5ofStr(oPsw),"",0L);
        }
    }
    private void JumpToLogin(){
        EventBus.getDefault().post(new ChangePw());
        ActivityLoginYbb.startLogin(this);
    }
}
