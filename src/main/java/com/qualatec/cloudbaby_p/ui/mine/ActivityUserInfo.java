/*
 * Lets the signed-in user view and edit their own profile (avatar, gender, birthday and
 * relationship to the child), and shows account, campus and class as read-only text. An avatar
 * change takes three hops. The picker result in onActivityResult is uploaded to storage, the
 * returned url is sent as a ChangeUserInfoReq, and the outcome is posted on EventBus back to this
 * activity. Gender and birthday changes send the same request type directly and, on success, write
 * the new value into the cached account, save it and refresh the view. All three share the req
 * field as a one-at-a-time guard, while the relationship is edited in ActivityUserinfoSetRelation,
 * which reports back through an EventRelationShip event.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改用户信息界面
 */
public class ActivityUserInfo extends ActivityBase implements ActionSheet.ActionSheetListener {
    private static final String TAG = ActivityUserInfo.class.getSimpleName();
    private RelativeLayout rl_user_avatar;
    @ViewInject(R.id.user_image_avatar)
    private CircleUrlImageView userAvatar;
    @ViewInject(R.id.user_account)
    private TextView userAccount;
    @ViewInject(R.id.tv_birthday)
    private TextView userBirthday;
    @ViewInject(R.id.tv_sex)
    private TextView userSex;
    @ViewInject(R.id.tv_relation)
    private TextView userRelationShip;
    @ViewInject(R.id.user_campus)
    private TextView userCampus;
    @ViewInject(R.id.user_class)
    private TextView userClass;
    @ViewInject(R.id.user_class_right_arrow)
    private ImageView classArrow;
    @ViewInject(R.id.user_class_list_layout)
    private RelativeLayout userClassLayout;

    private RelativeLayout rl_modify_password;
    private RelativeLayout rl_set_relation;
    @ViewInject(R.id.iv_birthday)
    private ImageView iv_birthday;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
    /**
     * The one change request in flight, shared by the avatar, gender and birthday paths. Each path
     * builds it only while it is null, and every response handler sets it back to null. A second
     * change started while one is pending is therefore dropped, or, for the avatar, reported as an
     * error.
     */
    private ChangeUserInfoReq req;
    private ChangeUserInfoRsp mChangeUserInfoRsp;
    private AccountManager accountManager;
    private UserInfoV1 userInfo;
    private UserBaseInfo userBaseInfo;
    /**
     * Stored birthday text, or empty when the account has none. It seeds the date picker and is
     * sent as the old value with a birthday change.
     */
    private String birthday = "";
    /**
     * Gender code as text: "0" for male, "1" for female, "2" for any other gender, or empty when
     * unknown. It is compared with the tapped action sheet index so that a no-op change is
     * skipped.
     */
    private String sex = "";
    /**
     * Action sheet labels. Their indexes 0 and 1 are the same codes that enum2String and
     * saveUserInfoSex use for male and female.
     */
    private String[] genders = new String[]{"男孩", "女孩"};
    private static final String PROG_DIALOG_TAG = "progressDialogFragments";
    /**
     * Set when an avatar upload starts in onActivityResult. The progress dialog itself is only
     * shown later, in onResumeFragments.
     */
    private boolean mShowDialog = false;


    @Override
    public int getContentView() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void onInitView() {
        // updateView does nothing while userInfo is still null. It fills birthday, gender and
        // relationship once the account has been loaded.
        updateView();
        rl_user_avatar = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        rl_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityUserInfo.this, AlbumActivity.class);
                intent.putExtra("clip_pic", true);
                // Request code 203 is the one onActivityResult handles for the avatar.
                startActivityForResult(intent, 203);
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Clearing the flag first shows the dialog once per upload even if the activity resumes
        // again. The tag lookup keeps a second copy from being added when one is already attached.
        if (mShowDialog) {
            mShowDialog = false;
            if (getSupportFragmentManager().findFragmentByTag(PROG_DIALOG_TAG) == null) {
                DialogUtils.getInstance().showProgressDialog("头像上传中...", getSupportFragmentManager(), PROG_DIALOG_TAG);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 203://头像选择
                String uploadPath = null;
                // AlbumActivity.RESULT_CAMERA carries a camera capture under "camera_file", and
                // RESULT_OK carries a gallery pick under "selected_pic". Any other code leaves the
                // path null and nothing is uploaded.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    uploadPath = data.getStringExtra("camera_file");
                } else if (resultCode == Activity.RESULT_OK) {
                    uploadPath = data.getStringExtra("selected_pic");
                }
                if (uploadPath != null && !"".equals(uploadPath)) {
                    // The progress dialog is requested here but shown only in onResumeFragments.
                    mShowDialog = true;
                    final String finalPath = uploadPath;
                    // The local file is deleted on both outcomes. On success the url is passed on
                    // to the server and the dialog stays up until the AvatarUrl event arrives. On
                    // failure the dialog is dismissed here and the avatar is left unchanged.
                    UploadFileManager.getInstance().uploadAvatar(new UploadFileManager.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            requestUploadAvatar(url);
                            FileUtils.delete(finalPath);
                        }

                        @Override
                        public void onFailure(OSSException e) {
                            FileUtils.delete(finalPath);
                            dismissProgressDialog();
                        }
                    }, uploadPath);
                }
                break;
        }
    }

    private void dismissProgressDialog() {
        // Dismisses when the activity is finishing or when the tagged progress dialog is still
        // attached.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(PROG_DIALOG_TAG) != null) {
            DialogUtils.getInstance().dismissProgressDialog();
        }
    }

    private void requestUploadAvatar(final String url) {
        // Sent only when no other change request is pending. Otherwise the progress dialog is
        // dismissed and the user is told the upload did not go through.
        if (req != null) {
            ToastUtils.show("上传服务器出错");
            dismissProgressDialog();
        } else {
            req = new ChangeUserInfoReq();
            req.setType(ChangeUserInfoType.Avatar);
            req.setNewValue(url);
            req.setOldValue("");
            req.setVerifyCode("");
            req.setActionId(0l);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req, new IResponseListener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
                    req = null;
                    // Posting the url as an event routes the result to
                    // onEventMainThread(AvatarUrl), which dismisses the dialog, shows the image
                    // and stores the url on the account.
                    EventBus.getDefault().post(new AvatarUrl(url));
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    req = null;
                    ToastUtils.show("上传服务器出错");
                    // The error path posts a null url, so the progress dialog is dismissed and the
                    // avatar stays as it was.
                    EventBus.getDefault().post(new AvatarUrl(null));
                }

                @Override
                public Class<ChangeUserInfoRsp> getResponseClass() {
                    return ChangeUserInfoRsp.class;
                }
            }, new SimpleValidation<ChangeUserInfoRsp>());
            RequestUtil.sendRequest(request, ActivityUserInfo.this);
        }
    }


    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Registered so that AvatarUrl and EventRelationShip events reach this activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        accountManager = AccountManager.getInstance();
        userInfo = accountManager.getCurrentUser();
        userBaseInfo = userInfo.getUser();
        // A null birthday or gender becomes an empty string, so the later equals checks in
        // onBirthdayClick and onOtherButtonClick never see null.
        birthday = userInfo.getBirthday() == null ? "" : userInfo.getBirthday();
        sex = userInfo.getGender() == null ? "" : enum2String(userInfo.getGender());
        if (accountManager.isLogin()) {
            // Role values 1 and 2, plus Role.SchoolManager, take the branch with school and class
            // details. Role value 0 takes a shorter branch without classes, and any other role
            // fills nothing.
            boolean isUserRole = accountManager.getUserRole().getValue() == 1;

            isUserRole |= accountManager.getUserRole().getValue() == 2;

            if (isUserRole || Role.SchoolManager.getValue() == accountManager.getUserRole().getValue()) {
                try {
                    // A failure to load the avatar is only logged, so the rest of the profile
                    // still fills in.
                    userAvatar.setUrl(userInfo.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }
                userAccount.setText(userInfo.getUser().getAccountName());
                userCampus.setText(userInfo.getSchoolName());
                if (Check.isNotEmpty(userInfo.getClassNames())) {
                    // Class names arrive as one comma-separated string. For example "A,B" splits
                    // into two entries, so the class text is hidden and the arrow shown instead,
                    // while "A" is shown as text as it is.
                    String[] classes = userInfo.getClassNames().split(",");
                    if (classes.length > 1) {
                        userClass.setVisibility(View.GONE);
                        classArrow.setVisibility(View.VISIBLE);
                        userClassLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else {
                        userClass.setVisibility(View.VISIBLE);
                        classArrow.setVisibility(View.GONE);
                        userClass.setText(userInfo.getClassNames());
                    }
                }
            } else if (accountManager.getUserRole().getValue() == 0) {
                try {
                    userAvatar.setUrl(userInfo.getUser().getAvatar());
                } catch (Exception e) {
                    DLog.i(TAG, "头像暂不显示", e);
                }
                userAccount.setText(userInfo.getUser().getAccountName());
                String name1 = userInfo.getUser().getName().trim();
                if (!TextUtils.isEmpty(name1)) {
                    name1 = name1.replace("家长", "").trim();
                }
                userCampus.setText(userInfo.getSchoolName());
            }
        } else {
            // Without a login only a toast is shown, and the fields keep their layout defaults.
            ToastUtils.showInCenter(R.string.no_userinfo);
        }
    }

    public void onChangePwdClick(View view) {
        Intent intent = new Intent(this, ActivityChangePassword.class);
        startActivity(intent);
    }

    public void onSetRelationClick(View view) {
        Intent intent = new Intent(ActivityUserInfo.this, ActivityUserinfoSetRelation.class);
        // The label reads "孩子" + relationship (see updateView), so characters 2–3 are the
        // relationship. Longer names are cut to two characters. A label of 2 characters or fewer
        // passes an empty relationship.
        String label = userRelationShip.getText().toString().trim();
        intent.putExtra(ActivityUserinfoSetRelation.RELATION_SHIP_NAME, label.length() > 2 ? label.substring(2, Math.min(4, label.length())) : "");
        startActivity(intent);
    }


    private void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
            .setCancelButtonTitle("取消")
            .setOtherButtonTitles(genders)
            .setTextColor(getResources().getColor(R.color.btn_text_gray))
            .setCancelableOnTouchOutside(true)
            .setListener(this).show();

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Action sheet indexes match the sex codes, so tapping the current gender sends nothing.
        // Example: sex is "0" and the user taps 女孩 at index 1, so "1" is sent with "0" as the old
        // value.
        if (!sex.equals(String.valueOf(index))) {
            requestChangeSex(ChangeUserInfoType.Gender, index + "", sex, "", 0);
        }
    }

    public void onSexClick(View view) {
        showActionSheet();
    }


    public void onBirthdayClick(View view) {
        // The picker opens on today unless the stored birthday parses as yyyy-MM-dd, in which case
        // it opens on that date. A parse failure is printed and today is kept.
        final Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DATE);
        if (birthday != null && !birthday.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                y = calendar.get(Calendar.YEAR);
                m = calendar.get(Calendar.MONTH);
                d = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dpd = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Calendar thisTime = Calendar.getInstance();
                int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
                int data1 = thisTime.get(Calendar.DAY_OF_YEAR);
                int age = thisTime.get(Calendar.YEAR) - year;
                String bthd;
                // 选择的日期晚于今天时以今天为准
                if (c.getTimeInMillis() > thisTime.getTimeInMillis()) {
                    bthd = thisTime.get(Calendar.YEAR) + "-" + (thisTime.get(Calendar.MONTH) + 1) + "-" + thisTime.get(Calendar.DAY_OF_MONTH);
                } else {
                    // Picker months are 0-based and nothing is zero-padded. For example
                    // monthOfYear 2 and dayOfMonth 5 are written as "-3-5" after the year.
                    bthd = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
                // The new text is compared with the stored text as strings. Only a difference
                // sends a request, with the stored text as the old value.
                if (!bthd.equals(birthday)) {
                    requestChangeBirthday(ChangeUserInfoType.Birthday, bthd, birthday, "", 0);
                }
            }
        }, y, m, d);
        dpd.show();
    }

    /**
     * Sends a gender change only when no other change is pending; otherwise the call does nothing.
     * On success the code is cached and saved, then updateView refreshes the label. On error only
     * a toast is shown and sex keeps its old value.
     */
    private void requestChangeSex(ChangeUserInfoType type, final String newSex, String oldSex, String verifyCode, long actionId) {
        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(type);
            req.setNewValue(newSex);
            req.setOldValue(oldSex);
            req.setVerifyCode(verifyCode);
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req, new IResponseListener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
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

                @Override
                public Class<ChangeUserInfoRsp> getResponseClass() {
                    return ChangeUserInfoRsp.class;
                }
            }, new SimpleValidation<ChangeUserInfoRsp>());
            RequestUtil.sendRequest(request, ActivityUserInfo.this);
        }
    }

    /**
     * Same guard and flow as requestChangeSex, but for the birthday text. On error the birthday
     * field keeps its old value.
     */
    private void requestChangeBirthday(ChangeUserInfoType type, final String newBirth, String oldBirth, String verifyCode, long actionId
    ) {
        if (req == null) {
            req = new ChangeUserInfoReq();
            req.setType(type);
            req.setNewValue(newBirth);
            req.setOldValue(oldBirth);
            req.setVerifyCode(verifyCode);
            req.setActionId(actionId);
            ThriftRequest<ChangeUserInfoRsp> request = new ThriftRequest<ChangeUserInfoRsp>(req, new IResponseListener<ChangeUserInfoRsp>() {
                @Override
                public void onResponse(ThriftRequest<ChangeUserInfoRsp> request, ChangeUserInfoRsp response) {
                    req = null;
                    saveUserInfoBirthday(newBirth);
                    updateView();
                    ToastUtils.show("生日信息修改成功！");
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    req = null;
                    ToastUtils.show("生日信息修改失败,请重试！");
                }

                @Override
                public Class<ChangeUserInfoRsp> getResponseClass() {
                    return ChangeUserInfoRsp.class;
                }
            }, new SimpleValidation<ChangeUserInfoRsp>());
            RequestUtil.sendRequest(request, ActivityUserInfo.this);
        }
    }

    /**
     * Updates the field and the cached account, then saves the account to the local database. The
     * save runs even when birthday is null.
     */
    private void saveUserInfoBirthday(String birthday) {
        this.birthday = birthday;
        if (birthday != null) {
            AccountManager.getInstance().getCurrentUser().setBirthday(birthday);
        }
        AccountManager.getInstance().saveAccountInfoBeanToDB();
    }

    /**
     * Only "0" and "1" are written to the account and saved. Any other code changes just the local
     * field.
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
     * The gender label is set only for Male and Female; any other gender leaves the previous text.
     * The relationship is shown as 孩子 followed by the stored name, the form that
     * onSetRelationClick cuts back apart.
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
                userRelationShip.setText("孩子" + userBaseInfo.getRelationship());
            }
        }
    }

    /**
     * Maps a gender to the same codes used as action sheet indexes. Every gender other than Male
     * and Female becomes "2", which matches neither index, so choosing either option sends a
     * change.
     */
    private String enum2String(Gender gender) {
        String s = null;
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
     * 关系修改后刷新显示
     */
    public void onEventMainThread(EventRelationShip event) {
        if (event != null) {
            // Reads the relationship from the account rather than from the event, because
            // ActivityUserinfoSetRelation writes it there before posting.
            userRelationShip.setText("孩子" + AccountManager.getInstance().getCurrentUser().getUser().relationship);
        }
    }

    public void onEventMainThread(AvatarUrl avatarUrl) {
        // The dialog is dismissed on both outcomes. A null url marks the error path from
        // requestUploadAvatar and leaves the avatar as it was.
        dismissProgressDialog();
        if (avatarUrl.url != null) {
            userAvatar.setUrl(avatarUrl.url);
            AccountManager.getInstance().setAvatar(avatarUrl.url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
