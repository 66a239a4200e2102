/*
 * Lets the signed-in user change their password by typing the old and the new one. A text watcher
 * on the new-password field enables the confirm button once six characters are present. The
 * confirm handler checks both fields, then sends MD5 hashes of the new and old password through
 * NetManager. On success a ChangePw event is posted and the login screen opened; on failure the
 * server message is shown and the button re-enabled. showPassword switches the new-password field
 * between masked and visible text.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.ChangePw;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

import de.greenrobot.event.EventBus;

/**
 *修改密码
 */
public class ActivityChangePassword extends ActivityBase {

	private EditText et_old_pwd;
	private EditText et_new_pwd;

	/**是否以明文显示密码*/
	private boolean isShowPassword = true;

	private ChangeUserInfoReq req;
	private ChangeUserInfoRsp mChangeUserInfoRsp;
	//验证有关
	private EditText et_auth;
	private NetWorkOptionalImageView btn_auth_getauth;
	private Button btn_confirm_pwd;
	//显示隐藏密码
	private ImageButton ic_eye_imgbtn;

	//账户名
	private String accountName;

	/**
	 * Shared by the watcher and the click check, whose upper bound is 16: 5 characters keep the
	 * button disabled, 6 enable it, and 17 enable it but are rejected on click.
	 */
	private static final int PWD_MIN_LENGTH = 6;

	// 逻辑码 : 设置密码
	public static final int LOGIC_CODE_SETTING_PWD = 100001;
	private String TAG = ActivityChangePassword.class.getSimpleName();

	public static final String REQUEST_CODE = "requestCode";

	@Override
	public void onInitView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_auth = (EditText) findViewById(R.id.et_auth);
		btn_auth_getauth = (NetWorkOptionalImageView) findViewById(R.id.btn_auth_getauth);
		btn_confirm_pwd = (Button) findViewById(R.id.btn_confirm_pwd);
		ic_eye_imgbtn = (ImageButton) findViewById(R.id.ic_eye_imgbtn);

		//新密码输入框监听，长度足够时才可确认
		et_new_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") done on invalid input, which
				// drops the length to 0 and disables the button again.
				ActivityChangePassword.this.notifyInputChanged(s.length() >= PWD_MIN_LENGTH);
			}
		});

		// Checks stop at the first failure, in this order: old empty, new empty, new failing
		// ValidatePassword or outside 6 to 16 characters, then new equal to old.
		btn_confirm_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so leading or trailing spaces are neither checked nor
				// hashed.
				final String oldPwd = et_old_pwd.getText().toString().trim();
				final String newPwd = et_new_pwd.getText().toString().trim();
				et_auth.getText().toString().trim();
				//验证密码****************************************
				if (TextUtils.isEmpty(oldPwd)) {
					ToastUtils.showInCenter(R.string.login_old_password);
				} else if (TextUtils.isEmpty(newPwd)) {
					ToastUtils.showInCenter(R.string.login_new_password);
				} else if (!ValidateUtils.ValidatePassword(newPwd)
						|| newPwd.length()<PWD_MIN_LENGTH || newPwd.length()>16) {
					ToastUtils.showInCenter(R.string.format_dialog_txt);
					// Clearing the field also disables the confirm button through the text
					// watcher.
					et_new_pwd.setText("");
				} else {
					// Compared as plain text before hashing, so an unchanged password never
					// reaches the server.
					if(oldPwd.equals(newPwd)){
						ToastUtils.showInCenter("与修改前密码一致，请重新输入");
					}else{
						// Disabled while the request runs so repeated taps cannot send it twice;
						// only the error path enables it again, since success leaves the screen.
						btn_confirm_pwd.setEnabled(false);
						// Passes the Password change type, the MD5 of the new then the old
						// password, an empty string and 0L; only the hashes of the passwords are
						// passed here.
						NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
							@Override
							public void onResponse(ChangeUserInfoRsp response) {
								ToastUtils.show("修改密码成功");
								JumpToLogin();
							}

							@Override
							public void onErrorResponse(String msg, int code) {
								ToastUtils.show(msg);
								btn_confirm_pwd.setEnabled(true);

							}
						}, ChangeUserInfoType.Password, MD5Utils.getMD5ofStr(newPwd), MD5Utils.getMD5ofStr(oldPwd), "", 0L);
					}

				}

			}
		});
	}

	private void requestChangeUserInfo(ChangeUserInfoType type, String newPwd,
									   String oldPwd, String verifyCode, long actionId) {
		if (req == null) {
			UMengEvent.MODIFY_PASSWD_OK.sendEvent();

			req = new ChangeUserInfoReq();
			req.setType(type);
			req.setNewValue(MD5Utils.getMD5ofStr(newPwd));
			req.setOldValue(MD5Utils.getMD5ofStr(oldPwd));
			req.setVerifyCode(verifyCode);
			req.setActionId(actionId);
			ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(
					req, new SimpleResponseAdapter<ChangeUserInfoRsp>() {
				@Override
				public void onResponse(
						ThriftRequest<ChangeUserInfoRsp> request,
						ChangeUserInfoRsp mChangeUserInfoRsp) {
					req = null;
					ToastUtils.show("修改密码成功");
					JumpToLogin();
				}

				@Override
				public void onErrorResponse(String msg, int retCode) {
					ToastUtils.show("修改密码失败，请重试!");
					req = null;
				}
			}, new SimpleValidation());
			RequestUtil.sendRequest(request, this);
		}
	}

	/**
	 * Posts ChangePw, opens the login screen and closes this one, so after a successful change the
	 * user lands on the login screen.
	 */
	private void JumpToLogin() {
		EventBus.getDefault().post(new ChangePw());
		ActivityLoginYbb.startLogin(this);
		finish();
	}

	private void notifyInputChanged(boolean enable) {
		btn_confirm_pwd.setEnabled(enable);
	}

	/**
	 * Flips isShowPassword and sets the field's input type and eye icon to match; since the flag
	 * starts true, the first call masks the field.
	 */
	public void showPassword(View view) {
		isShowPassword = !isShowPassword;
		if (isShowPassword) {
			et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			ic_eye_imgbtn.setImageResource(R.drawable.login_eye_show);

		} else {
			et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ic_eye_imgbtn.setImageResource(R.drawable.login_eye_hide);
		}
		// Places the cursor at the trimmed text length, which never exceeds the full length, so
		// the index stays in range; with "abc123  " it lands after the "3".
		et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		new CommonTitleBar(this, "修改密码");
		accountName = AccountManager.getInstance().getAccountName();

	}

	@Override
	public int getContentView() {
		return R.layout.activity_change_password1;
	}

}
