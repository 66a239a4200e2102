/*
 * Lets the user pick an avatar through AlbumActivity, or skip straight to the main tab screen. A
 * chosen image path goes to requestAliServer, which uploads the file through UploadFileManager and
 * deletes the local copy. The returned URL is then sent as an Avatar change-user-info request; on
 * success it is stored in AccountManager and shown in the image view. Once a path is chosen, every
 * upload or request outcome ends in startMainActivity, which finishes this screen.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class ActivityUploadAvatar extends ActivityBase {

	@ViewInject(R.id.btn_choose_avator)
	private Button button ;
	
	@ViewInject(R.id.imgView_upload_avatar)
	private CircleUrlImageView avatarImage;
	
	
	@Override
	public int getContentView() {
		return R.layout.activity_upload_avatar;
	}

	@Override
	public void onInitView() {
	    
	    // The skip link opens the main tab screen and finishes, bypassing any upload.
	    findViewById(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUploadAvatar.this,ActivityMainTab.class);
                startActivity(intent);
                finish();
            }
        });
	}
	
	
	@OnClick(value = R.id.btn_choose_avator)
	public void chooseAvator(View v) {
		enterChooseImage();
	}
	
	/**    
	 *      启动相册选取头像
	 * **/
	private void enterChooseImage() {
		Intent it = new Intent(ActivityUploadAvatar.this, AlbumActivity.class);
		it.putExtra("clip_pic", true);
		// Request code 203 must match the case handled in onActivityResult.
		startActivityForResult(it, 203);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 203:
                UMengEvent.SET_PICTURE.sendEvent();
                //文件保存路径
                String path = null;
                // Camera results and album results carry the path under different extras; any
                // other result code leaves path null, so nothing uploads and the screen stays
                // open.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    //拍照选取
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == Activity.RESULT_OK) {
                    //相册选取
                    path = data.getStringExtra("selected_pic");
                }
                if (Check.isNotEmpty(path)) {
                	// This progress dialog is dismissed by the upload failure callback or by
                	// either response callback of requestUploadAvatar.
                	DialogUtils.getInstance().showProgressDialog("头像上传中...", getSupportFragmentManager());
                	requestAliServer(path);
                }
                break;
        }
        // Called for every request code, including 203.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * 上传头像图片
	 * @param path 图片保存路径
	 */
	private void requestAliServer(final String path) {
		UploadFileManager.getInstance().uploadAvatar(new UploadFileManager.UploadCallback() {
			
			@Override
			public void onSuccess(String url) {
				// The local file is deleted once the upload has produced its URL, after the server
				// request is started.
				requestUploadAvatar(url);
				FileUtils.delete(path);
			}
			
			@Override
			public void onFailure(OSSException e) {
				// 若失败直接进入主界面
				FileUtils.delete(path);
				startMainActivity();
				// Dismissed after startMainActivity has already called finish.
				DialogUtils.getInstance().dismissProgressDialog();
			}
		} , path);
		
	}
	
	/**    请求上传头像的URL到服务器     **/
	private  ChangeUserInfoReq req;
	private ChangeUserInfoRsp mChangeUserInfoRsp;
	private void requestUploadAvatar(final String url) {
		
		DialogUtils.getInstance().showProgressDialog("正在上传图像中.....", getSupportFragmentManager());
		
		// Acts as an in-flight guard: while req is set a second call sends nothing, and both
		// callbacks clear it.
		if(req == null)
		{
			req = new ChangeUserInfoReq();
			req.setType(ChangeUserInfoType.Avatar);
			req.setNewValue(url);
			// The Avatar type sends only the URL; old value and verification code are blank and
			// action id is 0.
			req.setOldValue("");
			req.setVerifyCode("");
			req.setActionId(0);
			ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<>(req, new IResponseListener<ChangeUserInfoRsp>() {
				@Override
				public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp mChangeUserInfoRsp) {
					req = null;
					DialogUtils.getInstance().dismissProgressDialog();
					// 同步头像到用户信息
					AccountManager.getInstance().setAvatar(url);
					//设置头像
					avatarImage.setUrl(url);
					
					startMainActivity();
				}
				@Override
				public void onErrorResponse(String msg, int retCode) {
					// Cleared before anything else so a later call is not blocked.
					req = null;
					DialogUtils.getInstance().dismissProgressDialog();
					// The error is only reported; navigation to the main screen still follows.
					ToastUtils.show("上传服务器出错");
					// 不管上传是否成功，都跳过这个界面进入主界面
					startMainActivity();
				}
				@Override
				public Class<ChangeUserInfoRsp> getResponseClass() {
					return ChangeUserInfoRsp.class;
				}
			}, new SimpleValidation<ChangeUserInfoRsp>());
			RequestUtil.sendRequest(request, this);
		}
	}
	
	/**    跳转到主界面     **/
    private void startMainActivity() {
        Intent intent = new Intent(ActivityUploadAvatar.this, ActivityMainTab.class);
        startActivity(intent);
        // Finishing keeps Back on the main screen from returning to avatar upload.
        finish();
    }
}
