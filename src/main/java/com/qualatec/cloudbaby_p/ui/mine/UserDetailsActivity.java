/*
 * Shows the logged-in user's avatar, account, name, school and classes, lets the user replace the
 * avatar, and offers a logout action sheet. onInitData fills the fields according to the role
 * value, and onInitView changes the layout for Parent. An avatar change runs through AlbumActivity
 * (request 203), an UploadFileManager upload and changeUserInfoRequest. The result is posted as an
 * AvatarUrl event that onEventMainThread applies on the main thread. Registration in onInitData
 * and unregistration in onDestroy bound when that event can arrive. mShowDialog delays the
 * progress dialog until onResumeFragments.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import de.greenrobot.event.EventBus;

public class UserDetailsActivity extends TitleActivity implements
        ActionSheet.ActionSheetListener {
    /**
     * Tag for the upload progress dialog. It is used both to avoid adding a second dialog and to
     * check that one exists before dismissing.
     */
    private static final String PROG_DIALOG_TAG = "progressDialogFragments";
    private static final String TAG = UserDetailsActivity.class.getSimpleName();
    @ViewInject(R.id.titleBar_left_btn)
    private ImageButton mLeftBtn;
    @ViewInject(R.id.userinfo_part2)
    private View part2;
    @ViewInject(R.id.userinfo_part3)
    private View part3;
    @ViewInject(R.id.userdetails_childInfo)
    private View childInfo;
    @ViewInject(R.id.divider_hide_line1)
    private View line1;
    @ViewInject(R.id.divider_hide_line2)
    private View line2;
    @ViewInject(R.id.user_image_avatar)
    private CircleUrlImageView userAvatar;

    @ViewInject(R.id.user_account)
    private TextView userAccount;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_campus)
    private TextView userCampus;
    @ViewInject(R.id.user_class)
    private TextView userClass;

    @ViewInject(R.id.user_class_right_arrow)
    private ImageView classArrow;

    @ViewInject(R.id.item_exitlogin)
    private View mLogout;

    @ViewInject(R.id.user_class_list_layout)
    private RelativeLayout userClassLayout;

    /**
     * Set when an upload starts and cleared in onResumeFragments. onActivityResult runs before the
     * fragments have resumed, so showing the dialog fragment is put off until then.
     */
    private boolean mShowDialog = false;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.user_info);
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_teacher_userinfo;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Registered here, and unregistered in onDestroy, so AvatarUrl events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
        AccountManager accountManager = AccountManager.getInstance();
        if(accountManager.isLogin()){
            //有登陆过
            UserInfoV1 userInfo = accountManager.getCurrentUser();//获取用户信息

            // Roles with value 1, value 2 or SchoolManager's value get avatar, account, name,
            // school and classes. Value 0 gets avatar, account, a trimmed name and school. Any
            // other role leaves the fields as the layout sets them.
            if(accountManager.getUserRole().getValue()== 1
                    ||accountManager.getUserRole().getValue()==2||
                    Role.SchoolManager.getValue()==accountManager.getUserRole().getValue()){
                // A failure while setting the avatar is only logged, so the text fields below are
                // still filled.
                try{
                    userAvatar.setUrl(userInfo.getUser().getAvatar());//头像设置
                }catch (Exception e){
                    DLog.i(TAG,"头像暂不显示",e);
                }
                userAccount.setText(userInfo.getUser().getAccountName());//设置用户账号
                userName.setText(userInfo.getUser().getName());
                userCampus.setText(userInfo.getSchoolName());
                // Class names are comma-separated. For "A,B" the split has length 2, so the text
                // is hidden and an arrow is shown; for "A" the text shows "A". A null or empty
                // value leaves the class field unset.
                if(Check.isNotEmpty(userInfo.getClassNames())){
                    String[] split = userInfo.getClassNames().split(",");
                    if(split.length>1){
                        userClass.setVisibility(View.GONE);
                        classArrow.setVisibility(View.VISIBLE);
                        userClassLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }else {
                        userClass.setVisibility(View.VISIBLE);
                        classArrow.setVisibility(View.GONE);
                        userClass.setText(userInfo.getClassNames());//设置班级
                    }

                }

            }else if(accountManager.getUserRole().getValue()==0){
                try{
                    userAvatar.setUrl(userInfo.getUser().getAvatar());//头像设置
                }catch (Exception e){
                    DLog.i(TAG,"头像暂不显示",e);
                }
                userAccount.setText(userInfo.getUser().getAccountName());//设置用户账号
                // Strips the "家长" text and trims. For example, " Tom家长 " trims to "Tom家长" and then
                // becomes "Tom". An empty name sets an empty string.
                String nameInfo = userInfo.getUser().getName().trim();//名称
              if(!TextUtils.isEmpty(nameInfo)){
                  String parentName = nameInfo.replace("家长", "").trim();
                  userName.setText(parentName);
              }else {
                  userName.setText("");
              }
                userCampus.setText(userInfo.getSchoolName());
            }


        }else {
            // Without a login, only a centred toast is shown and every field keeps its layout
            // value.
            ToastUtils.showInCenter(R.string.no_userinfo);
        }
    }

    @Override
    public void onInitView() {

        // Only the Parent role changes the layout: the top margins of part2 and part3 are set to
        // 0, the child info is shown and both divider lines are hidden.
        Role role = AccountManager.getInstance().getUserRole();

        switch (role){

            case Parent:
                LinearLayout.LayoutParams lp_part2 = (LinearLayout.LayoutParams) part2.getLayoutParams();
                lp_part2.topMargin = 0;
                LinearLayout.LayoutParams lp_part3 =(LinearLayout.LayoutParams) part3.getLayoutParams();
                lp_part3.topMargin = 0;
                childInfo.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);

                break;
            default:
                break;

        }
    }

    @OnClick(R.id.ll_user_image_avatar)
    public void changeAvatar(View view) {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("clip_pic", true);
        // Request code 203 must match the case in onActivityResult.
        startActivityForResult(intent, 203);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mShowDialog) {
            mShowDialog = false;
            // The tag lookup prevents a second progress dialog when one is already attached.
            if (getSupportFragmentManager().findFragmentByTag(
                    PROG_DIALOG_TAG) == null) {
                DialogUtils.getInstance().showProgressDialog("头像上传中...",
                        getSupportFragmentManager(), PROG_DIALOG_TAG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 203:// 选捕照服务器相片

                String path = null;
                if (resultCode == AlbumActivity.RESULT_CAMERA) {// 拍摄
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }

                // A null or empty path starts nothing and leaves mShowDialog false.
                if (path != null && !"".equals(path)) {
                    // Raised before the upload, so onResumeFragments shows the dialog when this
                    // activity comes back to the front.
                    mShowDialog = true;
                    // path is assigned more than once, so it cannot be captured by the anonymous
                    // callback; this final copy is captured instead.
                    final String finalPath = path;
                    UploadFileManager.getInstance().uploadAvatar(new UploadFileManager.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            requestUploadAvatar(url);
                            FileUtils.delete(finalPath);
                        }

                        @Override
                        public void onFailure(OSSException e) {
                            FileUtils.delete(finalPath);
                            // On upload failure the file is deleted and the dialog closed, with no
                            // message and no server request.
                            dismissProgressDialog();
                        }
                    }, path);

                }

                break;
        }

    }

    /**
     * Dismisses while the activity is finishing, or when the tagged dialog is present.
     */
    private void dismissProgressDialog() {
        if (isFinishing()
                || getSupportFragmentManager().findFragmentByTag(
                PROG_DIALOG_TAG) != null) {
            DialogUtils.getInstance().dismissProgressDialog();
        }
    }

    /**
     * EventBus delivers AvatarUrl events here on the main thread. A non-null URL updates the image
     * and AccountManager; a null one only closes the dialog.
     */
    public void onEventMainThread(AvatarUrl avatarUrl) {
        dismissProgressDialog();
        if (avatarUrl.url != null) {
            userAvatar.setUrl(avatarUrl.url);

            AccountManager.getInstance().setAvatar(avatarUrl.url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both outcomes post an AvatarUrl event instead of touching views, so every UI change happens
     * in onEventMainThread on the main thread.
     */
    private void requestUploadAvatar(final String url) {
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
            @Override
            public void onResponse(ChangeUserInfoRsp response) {
                // Carries the uploaded URL, which is applied only after the server accepts the
                // change.
                EventBus.getDefault().post(new AvatarUrl(url));
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                ToastUtils.show("上传服务器出错");
                // The error path posts a null url, so the dialog closes and the avatar stays as
                // it was.
                EventBus.getDefault().post(new AvatarUrl(null));
            }
        }, ChangeUserInfoType.Avatar, url, "", "", 0L);
    }

    @OnClick(R.id.item_exitlogin)
    public void loginOut(View view){
        showActionSheet();
    }

    /**
     * 显示action_sheet
     */
    public void showActionSheet() {
        // The sheet has one other button, so "退出登录" arrives in onOtherButtonClick as index 0. A
        // touch outside the sheet cancels it.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("退出登录")
                .setTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0://退出登录
                // Index 0 is the only other button and hands this activity to
                // ActivityLoginYbb.startLogin.
                ActivityLoginYbb.startLogin(this);
                break;
            default:
                break;

        }
    }
}
