/*
 * Avatar step that always ends by opening the main tab as a new task. "Choose" opens AlbumActivity
 * with cropping requested, and the result path it returns is uploaded through UploadFileManager
 * for the current user. The URL from that upload is then sent with changeUserInfoRequest, and only
 * a success there updates the cached avatar. The upload's success and failure paths, both server
 * callbacks and the "跳过" skip button all lead to startMainActivity.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class UploadAvatarActivity extends TitleActivity {
    @ViewInject(R.id.imgView_upload_avatar)
    private CircleUrlImageView avatarImage;

    @ViewInject(R.id.btn_choose_avator)
    private Button button;

    @Override
    public void onInitTitle() {
        setTitleText("上传图片");
        // The right title text acts as a skip button and is handled in onRightClick.
        setRightText("跳过");
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @OnClick(R.id.btn_choose_avator)
    public void chooseAvator(View view) {
        enterChooseImage();
    }

    @Override
    public void onRightClick(View view) {
        UMengEvent.SET_PICTURE_INGORE.sendEvent();
        startMainActivity();
    }

    private void enterChooseImage() {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("clip_pic", true);
        // Request code 203 is matched in onActivityResult to tell this result apart.
        startActivityForResult(intent, 203);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 203:
                // The event is sent for every result with this code, including a cancelled pick.
                UMengEvent.SET_PICTURE.sendEvent();
                String path = null;
                // RESULT_CAMERA is returned for a camera shot, RESULT_OK for a picked picture
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }
                if (Check.isNotEmpty(path)) {
                    DialogUtils.getInstance().showProgressDialog("头像上传中...", getSupportFragmentManager());
                    requestAliServer(path);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_avator;
    }

    private void requestAliServer(String path) {
        UploadFileManager.getInstance(ApplicationP.get()).uploadAvatar(new UploadFileManager.UploadCallback() {
            @Override
            public void onProgress(long current, long total) {
            }
            @Override
            public void onSuccess(String url) {
                // The local image file is deleted after a successful upload and also after a
                // failed one.
                requestUploadAvatar(url);
                FileUtils.delete(path);
            }

            @Override
            public void onFailure(Exception e) {
                FileUtils.delete(path);
                // On failure the user still goes on to the main tab with no avatar set.
                startMainActivity();
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onError(String e) {
            }
        }, path, AccountManager.getInstance().getUserId());
    }

    private void requestUploadAvatar(final String url) {
        DialogUtils.getInstance().showProgressDialog("正在上传图像中.....", getSupportFragmentManager());
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
            @Override
            public void onResponse(ChangeUserInfoRsp response) {
                DialogUtils.getInstance().dismissProgressDialog();
                // The cached avatar is set only after the server accepts the new URL.
                AccountManager.getInstance().setAvatar(url);
                avatarImage.setUrl(url);
                startMainActivity();
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                DialogUtils.getInstance().dismissProgressDialog();
                // A server error is toasted but still leads on to the main tab.
                ToastUtils.show("上传服务器出错");
                startMainActivity();
            }
        }, ChangeUserInfoType.Avatar, url, "", "", 0L);
    }

    private void startMainActivity() {
        Intent intent = new Intent(UploadAvatarActivity.this, ActivityMainTab.class);
        // NEW_TASK together with CLEAR_TASK clears the back stack, so the main tab becomes the
        // root and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
