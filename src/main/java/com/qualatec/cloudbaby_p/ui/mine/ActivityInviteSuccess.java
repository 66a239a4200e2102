/*
 * Shows the invited family member's login details and offers to share them by SMS. onInitData
 * reads the invitee's phone and call name from the intent, and the current user's name and account
 * from AccountManager. onInitView then writes these into the text views, so it relies on
 * onInitData having run first.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_common.account.AccountManager;

/**
 * 邀请家人界面
 */
public class ActivityInviteSuccess extends ActivityBase {

	private ImageView iv_qq, iv_wechat, iv_msg;
	/** 被邀请人的手机号码 */
	private String phoneNumber;
	/** 被邀请人的称呼 */
	private String callName;
	/** 自己的昵称 */
	private String userName;
	/**自己的手机号*/
	private String userPhoneNum;
	private TextView tv_userinfo, tv_user_pwd, tv_user_phone;

	@Override
	public void onInitView() {

		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
		// If phoneNumber was empty these fields were never set, and String.format prints them as
		// null.
		tv_userinfo.setText(String.format("%s%s的帐号和密码", userName, callName));
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_phone.setText(phoneNumber);
		tv_user_pwd = (TextView) findViewById(R.id.tv_user_pwd);
		tv_user_pwd.setText(userPhoneNum);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
	}

	/**
	 * 发送分享
	 * @param v
	 */
	public void goShare(View v) {
		switch (v.getId()) {
		case R.id.iv_msg:
			// Only the SMS icon is handled; it opens the SMS composer addressed to the invitee
			// with preset text.
			Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra(Intent.EXTRA_TEXT, "我在使用新云宝贝......");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		phoneNumber = (String) intent.getExtras().get("phoneNumber");
		if(!TextUtils.isEmpty(phoneNumber)){
			callName = intent.getStringExtra("requestCallName");
			String userNameStr = AccountManager.getInstance().getCurrentUser().getUser().getName();
			// Drops the last two characters of the user's name; for example, a five-character name
			// keeps its first three.
			userName = userNameStr.substring(0, userNameStr.length() - 2);
			userPhoneNum = AccountManager.getInstance().getCurrentUser().getUser().getAccountName();
		}
		
	}

	@Override
	public int getContentView() {
		return R.layout.activity_invite_success;
	}

}
