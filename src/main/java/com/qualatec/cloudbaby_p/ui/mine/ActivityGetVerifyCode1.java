/*
 * Requests an SMS verification code for a phone number, checks the code the user types, and then
 * opens the new-password screen with the results. onInitData reads the request code, user id and
 * password and chooses between the editable number field and a read-only number view. getAuthCode
 * sends the code request and starts a 60-second countdown through the shared handler and time
 * field. next sends the typed code with the returned actionId, and on success startSettingPsw
 * passes everything on and finishes. checkBtnAuth and checkBtnAuth1 enable get-code only for an
 * 11-character number while no countdown runs.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivitySetNewPwd;
import com.qualatec.cloudbaby_p.ui.mine.verify.CheckVerifyCodeActivity;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;

public class ActivityGetVerifyCode1 extends ActivityBase {

	private static final String TAG = CheckVerifyCodeActivity.class.getSimpleName();
	/**
	 * Request codes from the launching intent; minus 100000 they give 1, 2 and 3.
	 */
	public static final int LOGIC_CODE_FORGOT_PASSWORD = 100001;
	public static final int LOGIC_CODE_INVITE_FAMILY = 100002;
	public static final int LOGIC_CODE_REGISTER = 100003;

	public static final String REQUEST_CODE = "requestCode";
	public static final String REQUEST_CALL_NAME = "requestCallName";
	@ViewInject(R.id.edit_authnumber)
	private EditText mValidateNumber;
	@ViewInject(R.id.btn_auth_next)
	private Button mBtnNext;
	@ViewInject(R.id.btn_auth_getauth)
	private Button mBtnAuth;
	@ViewInject(R.id.tv_notice_contact)
	private TextView mNoticeContact;
	@ViewInject(R.id.edit_auth_phoneNumber)
	private EditText phoneNumber;
	@ViewInject(R.id.tv_phoneNumber)
	private TextView tv_phoneNumber;
	@ViewInject(R.id.tv_title)
	private TextView title;
	private SendSMSVerifyCodeV2Req sendCodeReq;
	private CheckVerifyCodeReq checkCodeReq;
	private SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeRsp;
	private CheckVerifyCodeRsp mCheckVerifyCodeRsp;
	/**
	 * Kept as a field because the span's click handler reads the number back out of this text.
	 */
	private SpannableString ss;
	/**
	 * Id returned by a successful send; it is sent back when checking the code and passed on to
	 * the next screen. It stays 0 until a send succeeds.
	 */
	private long actionId;
	private int requestCode;
	private String userName;
	private String password;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the get-code button for whichever number view is shown.
		if (phoneNumber.getVisibility() == View.VISIBLE)
			checkBtnAuth();
		else if (tv_phoneNumber.getVisibility() == View.VISIBLE)
			checkBtnAuth1();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onInitView() {
		// The offsets 16 to 29 used by both spans and by onClick mark the phone number in this
		// text: 16 characters come before it and it is 13 long. Changing the text means moving all
		// three.
		ss = new SpannableString("如果获取不到验证码，请联系管理员0100-55550100");
		// 号码部分设为青色
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 16, 29,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in the same cyan as the color span, without the usual underline.
				ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));
				ds.setUnderlineText(false);
			}

			public void onClick(View widget) {
				String number = ss.toString().substring(16, 29);
				// ACTION_CALL dials directly; if starting it throws, for example without the call
				// permission, the exception is caught and the tap does nothing.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}, 16, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mNoticeContact.setText(ss);
		mNoticeContact.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
		mNoticeContact.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
		mValidateNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Next is enabled from 6 characters of code upward; whether the code is right is
				// decided by the check request.
				if (mValidateNumber.getText().length() >= 6) {
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 获取验证码
	 *
	 * @param view
	 */
	@OnClick(R.id.btn_auth_getauth)
	public void getAuthCode(View view) {
		// Checks and sends the number typed into phoneNumber when it is shown, else userName from the intent.
		if (phoneNumber.getVisibility() == View.VISIBLE)
			userName = phoneNumber.getText().toString();
		// A number that fails this test only shows a toast, and no request is sent.
		if (!PatternUtil.isMobile(userName)){
			ToastUtils.showInCenter("手机号码有误，请重试");
		}else if (sendCodeReq == null) {
			// Register (100003) gives type 3; forgot password and invite family are both forced to
			// type 1.
			short optType = (short) (requestCode - 100000);
			if(requestCode == LOGIC_CODE_FORGOT_PASSWORD || requestCode == LOGIC_CODE_INVITE_FAMILY)
				optType = 1; // 忘记密码/邀请家人都发送绑定短信验证码
			sendCodeReq = new SendSMSVerifyCodeV2Req();
			sendCodeReq.setOptType(optType);
			sendCodeReq.setPhoneNumber(userName);
			ThriftRequest<SendSMSVerifyCodeV2Rsp> request = new ThriftRequest<>(sendCodeReq,
					new SimpleResponseAdapter<SendSMSVerifyCodeV2Rsp>() {
						@Override
						public void onResponse(ThriftRequest<SendSMSVerifyCodeV2Rsp> request,
								SendSMSVerifyCodeV2Rsp mSendSMSVerifyCodeV2Rsp) {
							sendCodeReq = null;
							// Saved for validateCode, which must send it back with the typed code.
							actionId = mSendSMSVerifyCodeV2Rsp.getActionId();
							ToastUtils.show("验证码发送成功，请等待短信...");
						}

						@Override
						public void onErrorResponse(String msg, int retCode) {
							sendCodeReq = null;
							// The error toast appends the server message and code. The countdown
							// is cut off and the button resets 500 ms later through STOP.
							ToastUtils.show("获取验证码失败，请重试！" + msg + retCode);
							handler.removeMessages(CHANGETIME);
							handler.sendEmptyMessageDelayed(STOP, 500);
						}
					}, new SimpleValidation());
			RequestUtil.sendRequest(request, this);
			// The countdown starts at once, so the button stays disabled while the request runs.
			handler.sendEmptyMessage(CHANGETIME);
		}
	}

	/**
	 * 验证
	 */
	@OnClick(R.id.btn_auth_next)
	public void next(View view) {
		validateCode(mValidateNumber.getText().toString());
	}

	public void validateCode(String validateCode) {
		// A non-null checkCodeReq means a check is in flight, so repeated taps are ignored.
		if (checkCodeReq == null) {
			checkCodeReq = new CheckVerifyCodeReq();
			// Pairs the code with the send that produced it; if no send succeeded, actionId is
			// still 0.
			checkCodeReq.setActionId(actionId);
			checkCodeReq.setContent(validateCode);
			ThriftRequest<CheckVerifyCodeRsp> request = new ThriftRequest<>(checkCodeReq,
					new SimpleResponseAdapter<CheckVerifyCodeRsp>() {
						@Override
						public void onResponse(ThriftRequest<CheckVerifyCodeRsp> request, CheckVerifyCodeRsp mCheckVerifyCodeRsp) {
							checkCodeReq = null;
							startSettingPsw();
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

	public void startSettingPsw() {
		Intent i = new Intent(ActivityGetVerifyCode1.this, ActivitySetNewPwd.class);
		// Passes on the checked actionId and code, with the number from whichever view is visible,
		// and the request code and password from this screen's intent.
		i.putExtra("actionId", actionId);
		if (phoneNumber.getVisibility() == View.VISIBLE)
			i.putExtra("userId", phoneNumber.getText().toString());
		else
			i.putExtra("userId", tv_phoneNumber.getText().toString());
		i.putExtra("validate", mValidateNumber.getText().toString());
		i.putExtra("requestCode", requestCode);
		i.putExtra("password", password);
		startActivity(i);

		// Finishing removes this screen from the back stack.
		finish();
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		requestCode = getIntent().getIntExtra("requestCode", 0);
		userName = getIntent().getStringExtra("userId");
		password = getIntent().getStringExtra("password");
		// Forgot password shows the number read-only under a title, and invite family also hides
		// ll_back. Register keeps the editable field from the layout. A longer id is cut to its
		// first 11 characters, so a 13-character id shows 11.
		switch (requestCode) {
		case LOGIC_CODE_FORGOT_PASSWORD: // 跳转登陆界面点击[忘记密码]
			title.setText("忘记密码");
			phoneNumber.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(userName))
				tv_phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
			break;
		case LOGIC_CODE_REGISTER:
			break;
		case LOGIC_CODE_INVITE_FAMILY:
			phoneNumber.setVisibility(View.GONE);
			(findViewById(R.id.ll_back)).setVisibility(View.GONE);
			if (!TextUtils.isEmpty(userName)) {
				tv_phoneNumber.setText(userName.substring(0, Math.min(userName.length(), 11)));
			}
			break;
		}

		// Each edit in the typed-number field rechecks the get-code button.
		phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkBtnAuth();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Attached after the setText above, so that text does not fire it; onResume runs
		// checkBtnAuth1 for the shown number instead.
		tv_phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnAuth1();
			}
		});
	}

	private void checkBtnAuth() {
		// time equal to INTERVAL means no countdown is running.
		if (INTERVAL == time && phoneNumber != null && mBtnAuth != null) // 按钮如果在倒计时中，不改变其状态
		{
			// Exactly 11 characters enables the button; PatternUtil checks the content only when
			// the button is tapped.
			if (phoneNumber.getText().length() == 11) {
				mBtnAuth.setEnabled(true);
			} else {
				mBtnAuth.setEnabled(false);
			}
		}
	}

	private void checkBtnAuth1() {
		// Applies the checkBtnAuth rule to the read-only number view.
		if (INTERVAL == time && tv_phoneNumber != null && mBtnAuth != null) // 按钮如果在倒计时中，不改变其状态
		{
			if (tv_phoneNumber.getText().length() == 11) {
				mBtnAuth.setEnabled(true);
			} else {
				mBtnAuth.setEnabled(false);
			}
		}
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

	private final static int CHANGETIME = 1; // 切换计时周期
	private final static int STOP = 0; // 停止计时
	private final static int INTERVAL = 60; // 倒计时秒数
	private int time = INTERVAL; // 剩余秒数
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP:
				// When a countdown ends, the button comes back enabled if the number is read-only
				// or the typed field holds 11 characters; a 10-character typed number leaves it
				// disabled.
				mBtnAuth.setEnabled(phoneNumber.getVisibility() != View.VISIBLE || phoneNumber.getText().length() == 11);
				mBtnAuth.setText("获取验证码");
				time = INTERVAL;
				break;
			case CHANGETIME:
				mBtnAuth.setText("重新获取" + time);
				mBtnAuth.setEnabled(false);
				// From 60 the label counts down to 1, one step per second. After the tick showing
				// 1, time is 0 and STOP follows a second later, setting time back to INTERVAL so
				// checkBtnAuth and checkBtnAuth1 act again.
				if (time-- > 1)
					handler.sendEmptyMessageDelayed(CHANGETIME, 1000);
				else
					handler.sendEmptyMessageDelayed(STOP, 1000);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to super, so the default back handling there does not run;
		// other keys go through as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_get_verifycode;
	}

}
