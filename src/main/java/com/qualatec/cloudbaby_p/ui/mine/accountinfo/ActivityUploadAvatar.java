/*
 * Lets the user pick an avatar after the password screen, or skip straight to the main tab.
 * Choosing opens the album with request code 203. The returned image path is uploaded as a file,
 * the resulting URL is sent in a change-user-info request, and the account's stored avatar is
 * updated. Skipping, a failed file upload, and either answer to the request all end by opening the
 * main tab with CLEAR_TOP and finishing this screen.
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
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;

public class ActivityUploadAvatar extends ActivityBase {


    private ChangeUserInfoRsp mChangeUserInfoRsp;
    /**
     * Non-null while the change request is pending; both callbacks clear it, so a second call in
     * the meantime sends nothing.
     */
    private ChangeUserInfoReq req;
    @ViewInject(R.id.btn_choose_avator)
    private Button button;
    @ViewInject(R.id.imgView_upload_avatar)
    private CircleUrlImageView avatarImage;

    @Override
    public void onInitView() {
        // Skip link: goes to the main tab without setting an avatar.
        findViewById(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUploadAvatar.this, ActivityMainTab.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }


    @OnClick(R.id.btn_choose_avator)
    public void chooseAvator(View view) {
        enterChooseImage();
    }

    private void enterChooseImage() {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Passes the "clip_pic" flag to the album screen; 203 identifies this result in
        // onActivityResult.
        intent.putExtra("clip_pic", true);
        startActivityForResult(intent, 203);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 203:
                // The statistics event is sent for every result with this code, including a
                // cancelled pick.
                UMengEvent.SET_PICTURE.sendEvent();
                String path = null;
                // AlbumActivity.RESULT_CAMERA reads "camera_file" and RESULT_OK reads "selected_pic".
                // Any other result leaves path null and uploads nothing.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }
                // A null or empty path, as after a cancelled pick, skips the upload and leaves
                // this screen open.
                if (Check.isNotEmpty(path)) {
                    DialogUtils.getInstance().showProgressDialog("头像上传中...", getSupportFragmentManager());
                    requestAliServer(path);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestAliServer(final String path) {
        UploadFileManager.getInstance(ApplicationP.get()).uploadAvatar(new UploadFileManager.UploadCallback() {

            @Override
            public void onSuccess(String url) {
                // The URL from the file upload becomes the new avatar value; the local file is
                // deleted whether the upload succeeded or failed.
                requestUploadAvatar(url);
                FileUtils.delete(path);
            }

            @Override
            public void onFailure(Exception e) {
                FileUtils.delete(path);
                // A failed file upload still moves on to the main tab, leaving the avatar unset.
                startMainActivity();
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onError(String code) {

            }

            @Override
            public void onProgress(long currentSize, long totalSize) {


            }
        }, path, AccountManager.getInstance().getUserId());

    }

    /**
     * @Description: 上传头像
     */
    private void requestUploadAvatar(final String url) {
        // Shows its own progress text; both request callbacks dismiss the dialog before leaving.
        DialogUtils.getInstance().showProgressDialog("正在上传图像中.....", getSupportFragmentManager());

        if (req == null) {
            req = new ChangeUserInfoReq();
            // Only the type and the new URL carry data; the other fields are filled with empty
            // values and 0.
            req.setType(ChangeUserInfoType.Avatar);
            req.setNewValue(url);
            req.setOldValue("");
            req.setVerifyCode("");
            req.setActionId(0L);


            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();

                    // Stores the URL on the account and shows it in the image view before leaving.
                    AccountManager.getInstance().setAvatar(url);
                    avatarImage.setUrl(url);
                    startMainActivity();
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    // A server error is reported by a toast but still leads to the main tab.
                    ToastUtils.show("上传服务器出错");
                    startMainActivity();
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);

        }


    }


    private void startMainActivity() {
        Intent intent = new Intent(this, ActivityMainTab.class);
        // CLEAR_TOP removes the activities above an existing main tab, and finish drops this
        // screen from the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_upload_avatar;
    }
}
