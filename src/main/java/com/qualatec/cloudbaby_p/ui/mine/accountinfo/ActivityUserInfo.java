/*
 * Shows the signed-in user's profile, taken from AccountManager's current user, and lets a master
 * account change avatar, name, gender and birthday. Gender, birthday and avatar changes are sent
 * as ChangeUserInfoReq Thrift requests that share the `req` field, so only one can be pending at a
 * time. A successful change updates the cached user, saves it with saveAccountInfoBeanToDB and
 * redraws through updateView. The avatar flow runs from AlbumActivity to a file upload to a URL
 * request. The name flow runs from ActivityChangeInfo to a local update to a login refresh.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.authority.ModuleView;
import com.qualatec.cloudbaby_p.authority.Modules;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.mine.EventRelationShip;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo.ActivityChangeInfo;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo.ChangeInfoVM;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.mine.ChangePswActivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.common.score.OperationType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息界面
 */
public class ActivityUserInfo extends ActivityBase implements ActionSheet.ActionSheetListener {

    /**
     * Log tag used when the avatar URL cannot be set.
     */
    private static final String TAG = ActivityUserInfo.class.getSimpleName();

    /**
     * Result code for the name editor. The avatar picker uses the literal 203 instead, and both
     * are handled in the same switch in onActivityResult.
     */
    private static final int REQUEST_CHANGE_USERNAME = 1001;

    /**
     * Fragment tag of the upload progress dialog. It is looked up both to avoid showing a second
     * dialog and to decide whether a dismiss is needed.
     */
    private static final String PROG_DIALOG_TAG = "progressDialogFragments";

    @ViewInject(R.id.user_image_avatar)
    private CircleUrlImageView userAvatar;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.user_account)
    private TextView userAccount;

    @ViewInject(R.id.user_campus)
    private TextView userCampus;

    @ViewInject(R.id.user_class)
    private TextView userClass;

    @ViewInject(R.id.user_class_list_layout)
    private RelativeLayout userClassLayout;

    @ViewInject(R.id.tv_sex)
    private TextView userSex;

    @ViewInject(R.id.user_class_right_arrow)
    private ImageView classArrow;

    @ViewInject(R.id.tv_birthday)
    private TextView userBirthday;

    @ViewInject(R.id.tv_relation)
    private TextView userRelationShip;

    @ViewInject(R.id.iv_birthday)
    private ImageView iv_birthday;

    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;

    @ViewInject(R.id.iv_user_name)
    private ImageView iv_user_name;

    /**
     * Pending change request, shared by the avatar, gender and birthday paths. Non-null means a
     * request is in flight. Every sender checks for null first, and every response or error
     * callback sets it back to null.
     */
    private ChangeUserInfoReq req;

    /**
     * Current birthday text, "" when none is set. It seeds the date picker and is compared with
     * the picked date so an unchanged date sends nothing.
     */
    private String birthday = "";

    /**
     * Gender code as produced by enum2String ("0", "1" or "2"), or "" when unknown. It is compared
     * with the action-sheet index in onOtherButtonClick.
     */
    private String sex = "";

    /**
     * Cached current user, set in onInitData. updateView reads birthday, gender and family name
     * from it and does nothing while it is null.
     */
    private UserInfoV1 userInfo;

    /**
     * Base info of userInfo; updateView reads the relationship from here.
     */
    private UserBaseInfo userBaseInfo;

    private RelativeLayout rl_user_avatar, rl_modify_password, rl_set_relation;
    private View line11;

    /**
     * Action-sheet titles. Their order matters: index 0 is sent as "0" (Male) and index 1 as "1"
     * (Female), matching saveUserInfoSex and enum2String.
     */
    private String[] genders = {"男孩", "女孩"};

    private AccountManager accountManager;

    private View v_userInfo;

    private ChangeUserInfoRsp mChangeUserInfoRsp;

    /**
     * Set when an avatar upload starts. Showing the progress dialog waits until onResumeFragments,
     * where fragment transactions are allowed again after returning from another activity.
     */
    private boolean mShowDialog = false;

    @Override
    public void onInitView() {
        // Tapping the avatar row opens AlbumActivity with cropping requested; its result comes
        // back under code 203.
        rl_user_avatar = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        rl_set_relation = (RelativeLayout) findViewById(R.id.rl_set_relation);
        line11 = findViewById(R.id.line11);
        rl_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUserInfo.this, AlbumActivity.class);
                intent.putExtra("clip_pic", true);
                startActivityForResult(intent, 203);
            }
        });

        v_userInfo = findViewById(R.id.ll_user_baseinfo);
        new ModuleView(Modules.INFO_BABY, v_userInfo).show();
        new ModuleView(Modules.INFO_RELATIONSHIP, rl_set_relation, line11).show();

        // Fills birthday, gender, relationship and name, but only if onInitData has already loaded
        // userInfo.
        updateView();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The flag is cleared before the dialog is shown, so each upload shows it at most once.
        // The tag lookup skips showing it if a dialog from an earlier upload is still attached.
        if (mShowDialog) {
            mShowDialog = false;
            if (getSupportFragmentManager().findFragmentByTag(PROG_DIALOG_TAG) == null) {
                DialogUtils.getInstance().showProgressDialog("头像上传中...",
                        getSupportFragmentManager(), PROG_DIALOG_TAG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 203:
                String path = null;
                // 拍照返回
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }

                if (path != null && !"".equals(path)) {
                    mShowDialog = true;
                    // path is assigned more than once, so the anonymous callback needs this final
                    // copy.
                    final String finalPath = path;
                    // Uploads the local file under the current user id. On success the returned
                    // URL is submitted to the server. The local file is deleted on both success
                    // and failure.
                    UploadFileManager.getInstance(ApplicationP.get()).uploadAvatar(new UploadFileManager.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            // 上传成功后，提交新的头像地址
                            requestUploadAvatar(url);
                            FileUtils.delete(finalPath);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            FileUtils.delete(finalPath);
                            // On success the dialog is instead dismissed by requestUploadAvatar's
                            // callbacks.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(String e) {

                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize) {
                        }
                    }, finalPath, AccountManager.getInstance().getUserId());
                }
                break;
            case REQUEST_CHANGE_USERNAME:
                // The edited name arrives under the key ChangeUserInfoType.Username.name(). It is
                // written to userName, name and familyName of the cached user, and familyName is
                // the field updateView shows.
                if (resultCode == RESULT_OK) {
                    String userName = data.getExtras().getString(ChangeUserInfoType.Username.name());
                    AccountManager.getInstance().getCurrentUser().getUser().setUserName(userName);
                    AccountManager.getInstance().getCurrentUser().getUser().setName(userName);
                    AccountManager.getInstance().getCurrentUser().setFamilyName(userName);
                    AccountManager.getInstance().saveAccountInfoBeanToDB();

                    // Re-logs in with the stored tokens so the cached account reflects the server
                    // after the rename.
                    requestCheckUserState();
                    tv_user_name.setText(AccountManager.getUserNameIntimate(userName));
                }
                break;
        }
    }

    private void dismissProgressDialog() {
        // Dismisses through DialogUtils when the activity is finishing or the tagged dialog
        // fragment is found.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(PROG_DIALOG_TAG) != null) {
            DialogUtils.getInstance().dismissProgressDialog();
        }
    }

    /**
     * Sends an Avatar change with the uploaded URL as the new value, an empty old value and verify
     * code, and action id 0. If another change is already pending, it shows the error toast and
     * closes the progress dialog right away, so the dialog does not stay on screen.
     */
    private void requestUploadAvatar(final String url) {
        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(ChangeUserInfoType.Avatar);
            req.setNewValue(url);
            req.setOldValue("");
            req.setVerifyCode("");
            req.setActionId(0);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req,
                    new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                        @Override
                        public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp mChangeUserInfoRsp) {
                            dismissProgressDialog();
                            if (url != null) {
                                // The view and the cached avatar are updated only after the server
                                // accepts the URL.
                                userAvatar.setUrl(url);
                                AccountManager.getInstance().setAvatar(url);
                            }

                            // Points for completing details are posted only when a birthday is
                            // also set. The birthday path makes the mirror check on the avatar, so
                            // whichever of the two is completed second triggers the score.
                            if (BabyIntegralManager.isShowIntegralToast(OperationType.CompleteDetailMsg.getValue()) && !AccountManager.getInstance().getBirthDay().equals("")) {
                                BabyIntegralManager.postScore(ActivityUserInfo.this, OperationType.CompleteDetailMsg.getValue());
                            }

                            req = null;
                        }

                        @Override
                        public void onErrorResponse(String msg, int retCode) {
                            // req is cleared on error too, otherwise every later change would be
                            // refused.
                            req = null;
                            dismissProgressDialog();
                            ToastUtils.show("上传服务器出错");
                        }
                    }, new SimpleValidation());

            // The activity is passed along with the request to RequestUtil.
            RequestUtil.sendRequest(request, this);

        } else {
            ToastUtils.show("上传服务器出错");
            dismissProgressDialog();
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this, "账号信息");
        // Registers for EventRelationShip, delivered to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        accountManager = AccountManager.getInstance();

        userInfo = accountManager.getCurrentUser();
        userBaseInfo = userInfo.getUser();

        // Null birthday or gender become "" so the later equals comparisons cannot hit null. For
        // example, Gender.Female is cached as "1".
        birthday = userInfo.getBirthday() == null ? "" : userInfo.getBirthday();
        sex = userInfo.getGender() == null ? "" : enum2String(userInfo.getGender());

        if (accountManager.isLogin()) {

            // Role values 1, 2 and SchoolManager get avatar, account, school and class rows. Role
            // 0 gets avatar, account and school only. Any other role fills none of these rows.
            if (accountManager.getUserRole().getValue() == 1
                    | accountManager.getUserRole().getValue() == 2
                    | Role.SchoolManager.getValue() == accountManager.getUserRole().getValue()) {

                // A failure to set the avatar is only logged, so the remaining rows are still
                // filled.
                try {
                    // 设置头像
                    userAvatar.setUrl(userInfo.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }

                userAccount.setText(AccountManager.getAccountNameIntimate(userInfo.getUser().getAccountName()));
                userCampus.setText(userInfo.getSchoolName());
                if (Check.isNotEmpty(userInfo.getClassNames())) {
                    // Class names are comma-separated. "A,B" gives two entries, so the text is
                    // hidden and the arrow shown; "A" gives one, so the text is shown directly.
                    String[] classNames = userInfo.getClassNames().split(",");
                    if (classNames.length > 1) {  // 多条班级记录
                        userClass.setVisibility(View.GONE);
                        classArrow.setVisibility(View.VISIBLE);
                        userClassLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else { // 只有一条班级记录
                        userClass.setVisibility(View.VISIBLE);
                        classArrow.setVisibility(View.GONE);
                        userClass.setText(userInfo.getClassNames());
                    }
                } else {// 暂无班级记录，隐藏分割线和班级栏
                    findViewById(R.id.divider_line).setVisibility(View.GONE);
                    userClassLayout.setVisibility(View.GONE);
                }

            } else if (accountManager.getUserRole().getValue() == 0) {
                try {
                    // 设置头像
                    userAvatar.setUrl(userInfo.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }
                userAccount.setText(AccountManager.getAccountNameIntimate(userInfo.getUser().getAccountName()));
                String nameInfo = userInfo.getUser().getName().trim();
                if (!TextUtils.isEmpty(nameInfo)) {
                    nameInfo = nameInfo.replace("家长","").trim();
                }
                userCampus.setText(userInfo.getSchoolName());
            }
        } else {
            // When not logged in, only a toast is shown and every row keeps its layout default.
            ToastUtils.showInCenter(R.string.no_userinfo);
        }
    }

    public void onChangeUserName(View view) {
    }

    public void onChangePwdClick(View view) {
        // Plain startActivity; the password screen receives 100002 as an extra, not as a result
        // code.
        Intent intent = new Intent(this, ChangePswActivity.class);
        intent.putExtra("requestCode", 100002);
        startActivity(intent);
    }

    public void onSetRelationClick(View view) {
        // The row text is refreshed by onEventMainThread when an EventRelationShip arrives, not by
        // an activity result.
        Intent intent = new Intent(this, ActivityUserinfoSetRelation.class);
        // The label is always built as "孩子" plus the relationship, so characters 2 and 3 are the
        // first two characters of the relationship; a label without that prefix, for example
        // before any relationship is set, passes an empty name.
        String relationLabel = userRelationShip.getText().toString().trim();
        intent.putExtra("relation_ship_name", relationLabel.startsWith("孩子")
                ? relationLabel.substring(2, Math.min(4, relationLabel.length())) : "");
        startActivity(intent);
    }

    /**
     * 显示actionsheet
     */
    private void showActionSheet() {
        // The activity itself is the listener, so a choice arrives in onOtherButtonClick with
        // index 0 or 1.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(genders)
                .setTextColor(getResources().getColor(R.color.btn_text_gray))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Picking the current gender sends nothing. For example, sex "1" and index 1 match. The
        // current code is sent as the old value.
        if (!sex.equals(String.valueOf(index))) {
            requestChangeSex(ChangeUserInfoType.Gender, "" + index, sex, "", 0);
        }
    }

    public void onSexClick(View view) {
        // Only a master account may edit; name and birthday use the same check.
        if (!AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount) {
            ToastShow.ShowLongMessage("只有主账号才能修改", this);
        } else {
            showActionSheet();
        }
    }


    public void onUserNameClick(View view) {
        if (!AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount) {
            ToastShow.ShowLongMessage("只有主账号才能修改", this);
        } else {
            // The current name goes to ActivityChangeInfo both in a serialized ChangeInfoVM and as
            // plain "content". The edited name returns through onActivityResult under
            // REQUEST_CHANGE_USERNAME.
            ChangeInfoVM changeInfo = new ChangeInfoVM(AccountManager.getInstance().getCurrentUser().getUser().getUserName(), ChangeUserInfoType.Username);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("ChangeInfo", changeInfo);
            mBundle.putString("content_title", "姓名");
            mBundle.putString("content_hit", "请输入姓名");
            mBundle.putString("content", AccountManager.getInstance().getCurrentUser().getUser().getUserName());
            mBundle.putString("title", "修改姓名");
            mBundle.putBoolean("showback", true);
            Intent intent = new Intent(this, ActivityChangeInfo.class);
            intent.putExtras(mBundle);
            startActivityForResult(intent, REQUEST_CHANGE_USERNAME);
        }

    }

    public void onBirthdayClick(View view) {
        if(!AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount){
            ToastShow.ShowLongMessage("只有主账号才能修改",this);
        }else{
            // The picker starts at today unless the stored birthday parses.
            Calendar c = Calendar.getInstance();
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            int d = c.get(Calendar.DAY_OF_MONTH);

            if(birthday != null && !birthday.equals("")){
                // Numeric fields in SimpleDateFormat accept unpadded input, so a stored "2015-3-5"
                // parses as 5 March 2015. On a parse failure the picker keeps today's date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = df.parse(birthday);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    y = calendar.get(Calendar.YEAR);
                    m = calendar.get(Calendar.MONTH);
                    d = calendar.get(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Only the date fields are set, so the time of day stays at now; a
                            // pick of today is therefore not later than thisTime.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Calendar thisTime = Calendar.getInstance();

                            int selectDays = c.get(Calendar.DAY_OF_YEAR);
                            int todayDays = thisTime.get(Calendar.DAY_OF_YEAR);

                            int age = thisTime.get(Calendar.YEAR)-year ;
                            String s = birthday;
                            String bthd;
                            // 选择的日期晚于今天时取今天
                            if(c.getTimeInMillis() > thisTime.getTimeInMillis()){
                                // Calendar months are zero-based, hence +1. Numbers are not
                                // zero-padded, so 5 March 2015 becomes "2015-3-5".
                                bthd = thisTime.get(Calendar.YEAR)+ "-"
                                        +(thisTime.get(Calendar.MONTH)+1)+"-"
                                        +thisTime.get(Calendar.DAY_OF_MONTH);
                            }else{
                                bthd = year+ "-"
                                        +(monthOfYear+1)+"-"
                                        +dayOfMonth;
                            }

                            // The comparison is on the text, so the request is sent only when the
                            // built string differs from the stored one.
                            if(!bthd.equals(birthday)){
                                requestChangeBirthday(ChangeUserInfoType.Birthday, bthd, birthday, "", 0);
                            }

                        }

                    }, y, m, d);

            dialog.show();
        }

    }

    /**
     * Sends the gender change only when no other change is pending; otherwise the tap is dropped
     * with no message. On success the code is saved first, because updateView reads the gender
     * from the cached user.
     */
    private void requestChangeSex(final ChangeUserInfoType type, final String newSex, final String oldSex, String verifyCode, long actionId) {

        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(type);
            req.setNewValue(newSex);
            req.setOldValue(oldSex);
            req.setVerifyCode(verifyCode);
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req,
                    new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                        @Override
                        public void onResponse(ThriftRequest<ChangeUserInfoRsp> request,
                                               ChangeUserInfoRsp mChangeUserInfoRsp) {
                            req = null;
                            saveUserInfoSex(newSex);
                            updateView();
                            ToastUtils.show("性别信息修改成功！");
                        }

                        @Override
                        public void onErrorResponse(String msg, int retCode) {
                            req = null;
                            ToastUtils.show("性别信息修改失败,请重试！");
                        }
                    }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);

        }
    }

    private void requestChangeBirthday(final ChangeUserInfoType type, final String newBirth, final String oldBirth, String verifyCode, long actionId) {

        // Same single-request guard as the gender change.
        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(type);
            req.setNewValue(newBirth);
            req.setOldValue(oldBirth);
            req.setVerifyCode(verifyCode);
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req,
                    new SimpleResponseAdapter<ChangeUserInfoRsp>() {
                        @Override
                        public void onResponse(ThriftRequest<ChangeUserInfoRsp> request,
                                               ChangeUserInfoRsp mChangeUserInfoRsp) {
                            req = null;
                            saveUserInfoBirthday(newBirth);
                            updateView();
                            // On success with the integral check passing, the score is posted when
                            // an avatar exists, otherwise the success toast is shown. When the
                            // check fails, no message is shown.
                            if (BabyIntegralManager.isShowIntegralToast(OperationType.CompleteDetailMsg.getValue())) {
                                if (!AccountManager.getInstance().getAvatarUrl().equals("")) {
                                    BabyIntegralManager.postScore(ActivityUserInfo.this, OperationType.CompleteDetailMsg.getValue());
                                }else{
                                    ToastUtils.show("生日信息修改成功！");
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(String msg, int retCode) {
                            req = null;
                            ToastUtils.show("生日信息修改失败,请重试！");
                        }
                    }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);

        }
    }

    /**
     * Null skips the cached-user update, but the account is saved to the database in every case.
     */
    private void saveUserInfoBirthday(String birthday) {
        this.birthday = birthday;
        if (birthday != null) {
            AccountManager.getInstance().getCurrentUser().setBirthday(birthday);
        }
        AccountManager.getInstance().saveAccountInfoBeanToDB();
    }

    /**
     * "0" maps to Male and "1" to Female, and each is saved. Any other code changes only the local
     * field and saves nothing.
     */
    private void saveUserInfoSex(String sex) {
        this.sex = sex;

        if (sex != null) {
            switch (sex) {
                case "0":
                    AccountManager.getInstance().getCurrentUser().setGender(Gender.Male);
                    AccountManager.getInstance().saveAccountInfoBeanToDB();
                    break;
                case "1":
                    AccountManager.getInstance().getCurrentUser().setGender(Gender.Female);
                    AccountManager.getInstance().saveAccountInfoBeanToDB();
                    break;
            }
        }
    }

    /**
     * Null birthday, gender or relationship leave the previous text in place. A null family name
     * shows "未设置".
     */
    private void updateView() {
        if (userInfo != null) {
            if (userInfo.getBirthday() != null) {
                userBirthday.setText(userInfo.getBirthday());
            }

            if (userInfo.getGender() != null) {
                switch (userInfo.getGender()) {
                    case Male:
                        userSex.setText("男孩");
                        break;
                    case Female:
                        userSex.setText("女孩");
                        break;
                }
            }

            if (userBaseInfo.getRelationship() != null) {
                // The "孩子" prefix is the format onSetRelationClick strips off.
                userRelationShip.setText("孩子" + userBaseInfo.getRelationship());
            }

            String userName = userInfo.getFamilyName();
            tv_user_name.setText(userName == null ? "未设置" : AccountManager.getUserNameIntimate(userName));
        }
    }

    /**
     * Male maps to "0", Female to "1", and any other value to "2". "2" never equals an
     * action-sheet index, so any pick then sends a request.
     */
    private String enum2String(Gender gender) {
        String s;
        switch (gender) {
            case Male:
                s = "0";
                break;
            case Female:
                s = "1";
                break;
            default:
                s = "2";
        }
        return s;
    }

    /**
     * Called on the main thread through EventBus's onEventMainThread naming. The text is reread
     * from AccountManager rather than taken from the event.
     */
    public void onEventMainThread(EventRelationShip event) {
        if (event != null) {
            userRelationShip.setText("孩子" + AccountManager.getInstance().getCurrentUser().getUser().relationship);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps the unregister call safe even if onInitData never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getContentView() {
        // Layout that ActivityBase inflates for this screen.
        return R.layout.activity_userinfo;
    }

    public void onLoginOut(View view) {

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("退出登录")
                .setTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The sheet has one button, so index 0 is log out: audio-book playback is stopped
                // before the login screen opens.
                switch (index) {
                    case 0:
                        BabyStoryManager.getInstance().doStopHearBook();
                        ActivityLoginYbb.startLogin(ActivityUserInfo.this);
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    private void requestCheckUserState() {
        // Refreshes the account with the stored token and refresh token. Errors are ignored,
        // leaving the cached data as it was.
        LoginReq req = new LoginReq();
        req.setToken(AccountManager.getInstance().getToken());
        req.setRefresh_token(AccountManager.getInstance().getRefreshToken());
        RequestUtil.sendRequest(new ThriftRequest<LoginRsp>(req, new SimpleResponseAdapter<LoginRsp>() {
            @Override
            public void onResponse(ThriftRequest<LoginRsp> request, LoginRsp loginRsp) {
                AccountInfoBean newAccountInfoBean= AccountInfoBean.makeLoginSuccessUseInfo(loginRsp);
                AccountInfoBean oldAccountInfoBean = AccountManager.getInstance().getAccountInfoBean();
                // currentUserIndex selects the active user from each bean's userInfoList.
                UserInfoBean newUserInfoBean = newAccountInfoBean.userInfoList.get(newAccountInfoBean.currentUserIndex);
                UserInfoBean oldUserInfoBean = oldAccountInfoBean.userInfoList.get(oldAccountInfoBean.currentUserIndex);
                // The cached account is replaced only if the response is for the same user id that
                // is active now.
                if (newUserInfoBean.userInfo.getUser().getUserId() == oldUserInfoBean.userInfo.getUser().getUserId()) {
                    AccountManager.getInstance().refreshAccountInfoBean(newAccountInfoBean);
                }
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, new SimpleValidation()), this);
    }
}
