/*
 * Shows the logged-in account's profile and lets the user replace the avatar or log out.
 * onInitData fills the views from AccountManager by role and registers with EventBus, and
 * onInitView adjusts the layout for parents. An avatar change opens AlbumActivity, uploads the
 * returned file and sends the new URL to the server. The result comes back as an AvatarUrl event
 * that updates the view and the account cache. The progress dialog is requested in
 * onActivityResult through mShowDialog but shown in onResumeFragments. It is closed by that event
 * or by an upload failure.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.mine.AvatarUrl;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import de.greenrobot.event.EventBus;

public class UserDetailsActivity extends TitleActivity implements ActionSheet.ActionSheetListener {
    private static final String TAG = UserDetailsActivity.class.getSimpleName();

    @ViewInject(R.id.userinfo_part2)
    private View part2;
    @ViewInject(R.id.userinfo_part3)
    private View part3;
    @ViewInject(R.id.userdetails_childInfo)
    private View childInfo;
    @ViewInject(R.id.divider_hide_line2)
    private View line2;
    @ViewInject(R.id.divider_hide_line1)
    private View line1;
    @ViewInject(R.id.item_exitlogin)
    private View mLogout;
    @ViewInject(R.id.user_image_avatar)
    private CircleUrlImageView userAvatar;
    @ViewInject(R.id.user_account)
    private TextView userAccount;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_class)
    private TextView userClass;
    @ViewInject(R.id.user_class_list_layout)
    private RelativeLayout userClassLayout;
    @ViewInject(R.id.user_class_right_arrow)
    private ImageView classArrow;
    @ViewInject(R.id.titleBar_left_btn)
    private ImageButton mLeftBtn;
    @ViewInject(R.id.user_campus)
    private TextView userCampus;

    /**
     * Set when an avatar upload starts; onResumeFragments reads it once, clears it and shows the
     * progress dialog.
     */
    private boolean mShowDialog = false;
    /**
     * Tag of the upload progress dialog; onResumeFragments uses the same string as a literal, so
     * both must stay equal.
     */
    private static final String PROG_DIALOG_TAG = "progressDialogFragments";

    public UserDetailsActivity() {
    }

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
        // Pairs with the unregister in onDestroy; while registered, onEventMainThread receives
        // AvatarUrl events.
        EventBus.getDefault().register(this);

        AccountManager manager = AccountManager.getInstance();
        if (manager.isLogin()) {
            UserInfoV1 currentUser = manager.getCurrentUser();
            // Role values 1 and 2 and SchoolManager get the full view with campus and classes, and
            // value 0 gets the reduced view below. Any other role leaves the views as laid out.
            if ((manager.getUserRole().getValue() == 1) | (manager.getUserRole().getValue() == 2)
                    | Role.SchoolManager.getValue() == manager.getUserRole().getValue()) {
                // A failure to load the avatar is logged and ignored, so the remaining fields
                // still fill in.
                try {
                    userAvatar.setUrl(currentUser.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }
                userAccount.setText(AccountManager.getAccountNameIntimate(currentUser.getUser().getAccountName()));
                userName.setText(currentUser.getUser().getName());
                userCampus.setText(currentUser.getSchoolName());
                // Class names arrive as one comma-separated string. "A,B" splits into 2 entries,
                // so the label is hidden and the arrow shown. "A" or "A," gives 1 entry because
                // split drops trailing empties, and the whole string is shown.
                if (Check.isNotEmpty(currentUser.getClassNames())) {
                    String split[] = currentUser.getClassNames().split(",");
                    if (split.length > 1) {
                        userClass.setVisibility(View.GONE);
                        classArrow.setVisibility(View.VISIBLE);
                        userClassLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        userClass.setVisibility(View.VISIBLE);
                        classArrow.setVisibility(View.GONE);
                        userClass.setText(currentUser.getClassNames());
                    }
                }

            } else if (manager.getUserRole().getValue() == 0) {
                String userInfoName;
                String parentName;
                try {
                    userAvatar.setUrl(currentUser.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }
                userAccount.setText(AccountManager.getAccountNameIntimate(currentUser.getUser().getAccountName()));
                // The name is trimmed, every literal "家长" is removed and the result is trimmed
                // again, so " X家长 " becomes "X".
                userInfoName = currentUser.getUser().getName().trim();
                if (!TextUtils.isEmpty(userInfoName)) {
                    parentName = userInfoName.replace("家长", "").trim();
                    userName.setText(parentName);
                } else {
                    userName.setText("");
                }
                userCampus.setText(currentUser.getSchoolName());
            }
        } else {
            // Without a login only a toast appears and every view keeps its layout defaults.
            ToastUtils.showInCenter(R.string.no_userinfo);
        }
    }

    @Override
    public void onInitView() {
        // Only Parent changes the layout: both parts lose their top margin, child info is shown
        // and both dividers are hidden. The params objects are edited in place.
        Role role = AccountManager.getInstance().getUserRole();
        switch (role) {
            case Parent:
                LinearLayout.LayoutParams lp_part2 = (LinearLayout.LayoutParams) part2.getLayoutParams();
                lp_part2.topMargin = 0;
                LinearLayout.LayoutParams lp_part3 = (LinearLayout.LayoutParams) part3.getLayoutParams();
                lp_part3.topMargin = 0;
                childInfo.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //修改头像
    @OnClick(R.id.user_image_avatar)
    public void changeAvatar(View view) {
        // Request code 203 must match the case handled in onActivityResult.
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("clip_pic", true);
        startActivityForResult(intent, 203);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The dialog is shown here rather than in onActivityResult, which runs before fragments
        // resume, when committing a dialog fragment can fail with a state-loss error. The tag
        // lookup keeps a second copy from being added.
        if (mShowDialog) {
            mShowDialog = false;
            if (getSupportFragmentManager().findFragmentByTag("progressDialogFragments") == null) {
                DialogUtils.getInstance().showProgressDialog("头像上传中...", getSupportFragmentManager(), "progressDialogFragments");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 203://相册
                String path = null;
                // AlbumActivity.RESULT_CAMERA carries a camera file under "camera_file". RESULT_OK
                // carries an album pick under "selected_pic". Any other code leaves path null, so
                // nothing is uploaded.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {//相机
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == Activity.RESULT_OK) {//相册
                    path = data.getStringExtra("selected_pic");
                }
                // A null or empty path skips both the upload and the dialog.
                if (path != null && !"".equals(path)) {
                    mShowDialog = true;
                    // The anonymous callback needs a final copy because path is reassigned above.
                    final String finalPath = path;
                    UploadFileManager.getInstance(ApplicationP.get()).uploadAvatar(new UploadFileManager.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            // On success the URL goes to the server through requestUploadAvatar,
                            // whose AvatarUrl event later closes the dialog. The local file is
                            // deleted on success and on failure.
                            requestUploadAvatar(url);
                            FileUtils.delete(finalPath);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // No event follows a failed upload, so the dialog is closed here.
                            FileUtils.delete(finalPath);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize) {

                        }

                        @Override
                        public void onError(String e) {

                        }
                    }, path, AccountManager.getInstance().getUserId());
                }
                break;
            default:
                break;
        }


    }

    private void dismissProgressDialog() {
        // Dismisses only while the activity is finishing or when the tagged dialog is attached.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(PROG_DIALOG_TAG) != null) {
            DialogUtils.getInstance().dismissProgressDialog();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted AvatarUrl. A null url means the
     * server change failed, so only the dialog closes. Otherwise the view and the cached account
     * avatar both take the new URL.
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
     * Posts the uploaded URL on server success and a null URL on server error, so the progress
     * dialog always closes. On error a toast is shown first.
     */
    private void requestUploadAvatar(final String url) {
        // Results are posted as events instead of being applied here, so the view work happens in
        // onEventMainThread on the main thread.
        NetManager.getInstance().changeUserInfoRequest(new NetManager.Listener<ChangeUserInfoRsp>() {
            @Override
            public void onResponse(ChangeUserInfoRsp response) {
                EventBus.getDefault().post(new AvatarUrl(url));
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                ToastUtils.show("上传服务器出错");
                EventBus.getDefault().post(new AvatarUrl(null));
            }
        }, ChangeUserInfoType.Avatar, url, "", "", 0L);
    }

    @OnClick(R.id.item_exitlogin)
    public void loginOut(View view) {
        showActionSheet();
    }

    public void showActionSheet() {
        // This activity is the listener, and the sheet's only other button, logout, arrives in
        // onOtherButtonClick at index 0.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("退出登录")
                .setTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                // The logout choice hands off to ActivityLoginYbb.startLogin.
                ActivityLoginYbb.startLogin(this);
                break;
            default:
                break;
        }
    }

}
