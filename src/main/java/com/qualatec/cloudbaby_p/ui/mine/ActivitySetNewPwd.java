/*
 * Lets the user type a new password and submits it as a change-user-info request, with both the
 * new and old passwords MD5-hashed. The confirm button is enabled only while the field holds 6 to
 * 16 characters. onInitData reads the action id, verification code and old password from the
 * launching intent. It also records whether the account is logged in, which picks the Password or
 * PasswordSMS change type. After a successful response a logged-in user goes on to avatar upload
 * and everyone else goes to the login screen.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class ActivitySetNewPwd extends ActivityBase {
	
	private EditText et_new_pwd;
	/**
	 * Read from the "password" extra with "" as default, then hashed the same way as the new
	 * password before sending.
	 */
	private String oldPassword;
	
	/**
	 * 登录成功后修改密码需要的actionID
	 */
	private Long actionId;
	private Button btn_confirm_pwd;
	
	@Override
	public int getContentView() {
		return R.layout.activity_set_new_password;
	}

	
	/**
	 * Starts true, so the first showPassword call flips it to false and applies the masked input
	 * type.
	 */
	private  boolean isShowPassword = true;
	private  ImageButton ic_eye_imgbtn;
	/**
	 * Snapshot taken in onInitData; true selects ChangeUserInfoType.Password, false keeps
	 * PasswordSMS.
	 */
	private boolean isLogin = false;
	
	/**
	 * 修改密码第一步中验证信息是未登录时的验证码	
	 */
	private String verifyCode = "";
	private String validate;
	
	/**
	 * 用户ID
	 */
	private String userId;

	@Override
	public void onInitView() {

		ic_eye_imgbtn = (ImageButton) findViewById(R.id.ic_eye_imgbtn);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		
		et_new_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both bounds are inclusive and the untrimmed length is counted: 5 characters
				// disables the button, 6 or 16 enable it, 17 disables it again.
				boolean isEnable = (s.length() >= 6 && s.length() <= 16);
				notifyInputChanged(isEnable);
			}
		});

		btn_confirm_pwd  = (Button) findViewById(R.id.btn_confirm_pwd);
		btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed before validation and hashing, so "  abc123 " is sent as "abc123" even
				// though the watcher counted the spaces.
				String newPwd = et_new_pwd.getText().toString().trim();
				ChangeUserInfoType type = ChangeUserInfoType.PasswordSMS;
				if(isLogin) {
					type = ChangeUserInfoType.Password;
				}
				if(!ValidateUtils.ValidatePassword(newPwd)) {
					ToastUtils.showInCenter(R.string.format_dialog_txt);
					// Clearing the field fires afterTextChanged with length 0, which also disables
					// the confirm button.
					et_new_pwd.setText("");
				}else {
					// actionId is a Long unboxed into the long parameter; onInitData fills it
					// through getLongExtra, which yields 0 when the extra is absent.
					requestChangeUserInfo(type, newPwd,oldPassword,verifyCode,actionId);
				}
			}
		});
	
	}
	
	/**
	 * Non-null while a request is in flight: requestChangeUserInfo sends nothing while it is set,
	 * and both callbacks reset it to null so a later tap can retry.
	 */
	private ChangeUserInfoReq req;
	private ChangeUserInfoRsp   mChangeUserInfoRsp;
	private void requestChangeUserInfo(ChangeUserInfoType type , final String newPwd ,String oldPwd,String verifyCode, long actionId) {
		
		if(req == null)
		{
			req = new ChangeUserInfoReq();
			req.setType(type);
			// Both values go through MD5; an empty old password is hashed too, not sent as "".
			req.setNewValue(MD5Utils.getMD5ofStr(newPwd));
			req.setOldValue(MD5Utils.getMD5ofStr(oldPwd));
			req.setVerifyCode(verifyCode);
			req.setActionId(actionId);
			ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<>(req, new IResponseListener<ChangeUserInfoRsp>() {
				@Override
				public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp mChangeUserInfoRsp) {
					req = null;
					/**
					 * 已登录时跳转到上传头像界面，否则跳转到登录界面。
					 */
					if(AccountManager.getInstance().isLogin()){
						skipSetAvatar();
					}else {
						skipLoginAct();
					}
					ToastUtils.show("设置密码成功");
				}
				@Override
				public void onErrorResponse(String msg, int retCode) {
					ToastUtils.show("设置密码失败");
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
	
	
	
	private void notifyInputChanged(boolean enable){
		btn_confirm_pwd.setEnabled(enable);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public void onInitData(Bundle savedInstanceState) {
		actionId = getIntent().getLongExtra("actionId", 0) ;
		// Taken from the "validate" extra; a missing extra replaces the "" default with null.
		verifyCode = getIntent().getStringExtra("validate");
		userId = getIntent().getStringExtra("userId");
		isLogin = AccountManager.getInstance().isLogin();
		oldPassword = getIntent().getExtras().getString("password", "");
	}
	
	
	/**    跳转到上传头像界面     **/ 
	private void skipSetAvatar() {
		Intent intent = new Intent(this,ActivityUploadAvatar.class);
		startActivity(intent);
		// Finishing removes this screen so Back from the avatar screen does not return here;
		// skipLoginAct does not finish.
		finish();
	}
	
	/**    跳转到登录界面     **/
	private void skipLoginAct() {
		ActivityLoginYbb.startLogin(this);
	}
	
	/**
	 * 显示与隐藏密码
	 */
	public void showPassword(View view){
		
		isShowPassword = !isShowPassword;
		
		// The visible-password variation shows plain characters with the pressed eye icon, and the
		// password variation masks them with the normal eye icon.
		if (isShowPassword) {
			et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			ic_eye_imgbtn.setImageResource(R.drawable.login_eye_press1);
		} else {
			et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ic_eye_imgbtn.setImageResource(R.drawable.login_eye_nor1);
		}
		// 切换后将EditText光标置于末尾
		et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
	
	}

}
