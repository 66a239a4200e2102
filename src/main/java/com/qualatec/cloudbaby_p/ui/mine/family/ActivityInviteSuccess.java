/*
 * Shows the login account and password of an invited family member and lets the inviter pass them
 * on by QQ, WeChat or SMS. onCreate builds the two share SDK clients. onInitData fills the name,
 * role and account fields from the intent extras and the current user, and onInitView writes those
 * fields into the labels, so the labels show empty text unless onInitData has already run. Each
 * share method builds its own message from the same fields, and the WeChat one adds a thumbnail
 * read by getThumbData.
 */
package com.qualatec.cloudbaby_p.ui.mine.family;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityInviteSuccess extends ActivityBase {

	private TextView tv_userinfo;
	/**
	 * These fields start as empty strings so the labels and messages still build when the intent
	 * carries no extras.
	 */
	private String phoneNumber="";
	private String userPhoneNum="";
	private String userName="";
	private String callName = "";
	private TextView tv_user_phone;
	private TextView tv_user_pwd;
	private ImageView iv_qq,iv_wechat,iv_msg;
	private Tencent mTencent;
	private IWXAPI wxapi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWXShareSDK();
		initQQShareSDK();
	}
	
	/**
	 * 初始化微信分享
	 */
	private void initWXShareSDK(){
		// The false argument turns off signature checking in the WeChat SDK client.
		wxapi=WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
	}
	/**
	 * 初始化QQ分享
	 */
	private void initQQShareSDK(){
		mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
	}
	
    @Override
    public void onInitView() {
    	new CommonTitleBar(this, "家庭成员");
    	tv_userinfo = (TextView)findViewById(R.id.tv_userinfo);
    	// The label joins the trimmed user name, the role name and a fixed suffix; with no extras
    	// only the suffix shows.
    	tv_userinfo.setText(userName+callName+"的帐号和密码");
    	tv_user_phone = (TextView)findViewById(R.id.tv_user_phone);
		tv_user_phone.setText(phoneNumber);
		tv_user_pwd = (TextView)findViewById(R.id.tv_user_pwd);
		// The password label shows userPhoneNum, which onInitData derives from the current user's
		// account name.
		tv_user_pwd.setText(userPhoneNum);
		iv_qq = (ImageView)findViewById(R.id.iv_qq);
		iv_wechat = (ImageView)findViewById(R.id.iv_wechat);
		iv_msg = (ImageView)findViewById(R.id.iv_msg);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			phoneNumber = bundle.getString("phoneNum");//登陆用的账号
			callName = bundle.getString("roleName");
			userName = AccountManager.getInstance().getCurrentUser().getUser().getName();
			// Drops the last two characters of the current user's name; for example, a
			// five-character name keeps its first three.
			userName = userName.substring(0, userName.length() - 2);
			userPhoneNum = AccountManager.getAccountNameIntimate(AccountManager.getInstance().
					getCurrentUser().getUser().getAccountName());//登陆用的密码
		}
	}
	  /**
     * 分享到QQ
     * @param v
     */
	public void onShareToQQ(View v){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "邀请您关注"+"\""+userName+"\"");
		// The password part of the summary comes from AccountManager.getAccountName, not from
		// userPhoneNum; the WeChat and SMS texts do the same.
		params.putString("summary", "下载云宝贝，马上查看！账号："+phoneNumber+" 密码："+AccountManager.getInstance().getAccountName()+"【云宝贝】");
		params.putString("appName","云宝贝家长版");
		params.putString("imageUrl","http://img.app-files.example/public-files/2016-4/o_1ahjb9s61c3a1ojj4p81bva1nhua.png");
		params.putString("targetUrl","http://www.app-download.example/download/home/");
		params.putInt("cflag",2);
		// The listener only reports the outcome as a long toast; on error it shows code, message
		// and detail joined by hyphens.
		mTencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				ToastShow.ShowLongMessage("发送成功", ActivityInviteSuccess.this);
			}

			@Override
			public void onError(UiError uiError) {
				ToastShow.ShowLongMessage("发送失败"+uiError.errorCode+"-"+uiError.errorMessage+"-"+uiError.errorDetail, ActivityInviteSuccess.this);
			}

			@Override
			public void onCancel() {
				ToastShow.ShowLongMessage("发送取消", ActivityInviteSuccess.this);
			}
		});
	}
	
	/**
     * 分享到微信
     * @param v
     */
	public void onShareToWX(View v){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.extInfo="邀请您关注"+"\""+userName+"\""+"\n"+"下载云宝贝，马上查看！账号："+phoneNumber+" 密码："+AccountManager.getInstance().getAccountName()+"【云宝贝】";
        webpage.webpageUrl="http://www.app-download.example/download/home/";
        WXTextObject textObj = new WXTextObject();
        textObj.text="下载云宝贝，马上查看！账号："+phoneNumber+" 密码："+AccountManager.getInstance().getAccountName()+"【云宝贝】";
        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.extInfo = "appdata," + textObj.text;
        // The message is built around the text object, then mediaObject is replaced by the web
        // page, so the web page object is what WeChat receives while the text serves as the
        // description.
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.thumbData = getThumbData(R.drawable.applogo_share);//缩略图
        msg.title = "邀请您关注"+"\""+userName+"\""; //分享标题weixin
        msg.description = textObj.text; //分享描述
        msg.mediaObject =webpage;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds keeps transactions from separate calls
        // distinct unless two fall in the same millisecond.
        req.transaction = "cloudbaby_p"+ System.currentTimeMillis(); //transaction字段用来唯一标识一个请求
        req.message = msg;
        // WXSceneSession sends to a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;//发送到微信会话
        wxapi.sendReq(req);
	}
	
	/**
	 * 分享到短信
	 * @param v
	 */
	public void onShareToSMS(View v){
		// The smsto URI addresses the message to the invited account's phone number; ACTION_SENDTO
		// opens a messaging app with the body filled in, and the user still has to send it.
		Uri smsToUri = Uri.parse("smsto:"+phoneNumber);  
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);    
		sendIntent.putExtra("sms_body", "邀请您关注"+"\""+userName+"\""+"\n"+"下载云宝贝，马上查看！账号："+phoneNumber+" 密码："+AccountManager.getInstance().getAccountName()+"下载地址：http://www.app-download.example/download/home/【云宝贝】");    
		startActivity(sendIntent); 
	}
    
    /**
     * Reads a raw resource into memory in 2048-byte chunks; a 5000-byte image takes reads of 2048,
     * 2048 and 904 bytes before read returns -1. On an IOException it logs and returns the bytes
     * read so far.
     */
    private byte[] getThumbData(int resid){
    	byte[] result = null;
    	InputStream inputStream = getResources().openRawResource(resid);
    	byte[] buffer = new byte[2048];
    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    	int len = 0;
    	try {
			while((len = inputStream.read(buffer)) != -1){
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the resource stream whether or not reading failed.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	result = outStream.toByteArray();
    	return result;
    }
    
	@Override
	public int getContentView() {
		return R.layout.activity_invite_success;
	}

}
