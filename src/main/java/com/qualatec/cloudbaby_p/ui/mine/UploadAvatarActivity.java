/*
 * Offers a button that opens AlbumActivity with "clip_pic" set to true under request 203, and
 * takes back a picture path. The file is uploaded through UploadFileManager. The returned URL is
 * then sent to the server as an Avatar change through NetManager's changeUserInfoRequest. After
 * the server replies, the URL is stored in AccountManager and shown in the circular image.
 * Skipping through the right title button, an upload failure, a server error and a server success
 * each open ActivityMainTab and finish this screen.
 */
package com.qualatec.cloudbaby_p.ui.mine;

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
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class UploadAvatarActivity extends TitleActivity {

    @ViewInject(R.id.btn_choose_avator)
    private Button button;

    @ViewInject(R.id.imgView_upload_avatar)
    private CircleUrlImageView avatarImage;

    @Override
    public void onInitTitle() {
        setTitleText("上传图片");
        setRightText("跳过");
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @OnClick(R.id.btn_choose_avator)
    public void chooseAvator(View view){
        enterChooseImage();
    }

    @Override
    public void onRightClick(View view) {
        // Sends the skip event and goes straight to the main tab without any upload.
        UMengEvent.SET_PICTURE_INGORE.sendEvent();
        Intent intent = new Intent(this,ActivityMainTab.class);
        startActivity(intent);
        finish();


    }

    private void enterChooseImage(){
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("clip_pic",true);
        // Request code 203 must match the case in onActivityResult.
        startActivityForResult(intent,203);
    }
    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 203://选捕照服务器相片
                // Sent for every result of request 203, including a cancelled pick.
                UMengEvent.SET_PICTURE.sendEvent();

                String path = null;
                // AlbumActivity.RESULT_CAMERA carries a camera file in "camera_file", and RESULT_OK
                // carries a picked picture in "selected_pic". Any other code leaves path null, so
                // nothing is uploaded.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {// 拍摄
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }
                // A null or empty path skips both the dialog and the upload.
                if(Check.isNotEmpty(path)){
                    DialogUtils.getInstance().showProgressDialog("头像上传中...",getSupportFragmentManager());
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

    /**
     * The local picture file is deleted in both callbacks, once its upload has ended.
     */
    private void requestAliServer(final String path){
        UploadFileManager.getInstance().uploadAvatar(new UploadFileManager.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                requestUploadAvatar(url);
                FileUtils.delete(path);
            }

            @Override
            public void onFailure(OSSException e) {
                FileUtils.delete(path);
                startMainActivity();
                // On upload failure the avatar is not changed; the main tab opens and the dialog
                // is dismissed.
                DialogUtils.getInstance().dismissProgressDialog();
            }
        },path);
    }

    private void requestUploadAvatar(final String url) {
        // Shows the progress dialog while the uploaded URL is sent to the server.
        DialogUtils.getInstance().showProgressDialog("正在上传图像中.....", getSupportFragmentManager());
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
            @Override
            public void onResponse(ChangeUserInfoRsp response) {
                DialogUtils.getInstance().dismissProgressDialog();
                // The URL is stored locally and shown only after the server has accepted the
                // change.
                AccountManager.getInstance().setAvatar(url);
                avatarImage.setUrl(url);
                startMainActivity();

            }

            @Override
            public void onErrorResponse(String msg, int code) {
                DialogUtils.getInstance().dismissProgressDialog();
                ToastUtils.show("上传服务器出错");
                startMainActivity();
            }
        }, ChangeUserInfoType.Avatar, url, "", "", 0L);
    }


    /**
     * Finishing here means going back from the main tab does not return to this screen.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, ActivityMainTab.class);
        startActivity(intent);
        finish();
    }

}
