/*
 * Lets the signed-in user bind an attendance smart card and, optionally, register a face photo. On
 * start the screen fills the avatar, name and school name from AccountManager and asks
 * TimeCardPresenter for the bound card code. showCardInfo then shows either the edit form (no
 * card) or a read-only grouped number. While the user types, both card fields are regrouped into
 * 4-character blocks, and the confirm view is enabled only when both fields are non-empty. The
 * face button opens AlbumActivity, compresses the picked image, uploads it through
 * UploadFileManager, and sends the returned URL in an AddFaceInfoReq. A progress dialog tagged
 * "progressDialogFragments" stays open across both steps.
 */
package com.qualatec.cloudbaby_p.ui.communicate.timecard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.upload.UploadFileManager;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.cloudbaby_p.util.bitmapcrop.BitmapLoadUtil;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.common.camera.AddFaceInfoReq;
import com.qualatec.ybb.thrift.common.camera.FaceInfoRsp;

import java.util.ArrayList;

public class TimeCardActivity extends ActivityBase implements TimeCardContact.UI {

    private CiycleImageView ivHead; //头像
    private TextView tvName; //名字
    private TextView tvAddress; //学校名称
    private EditText etCardNumber;
    private EditText etCardNumberAgain;
    private TextView tvSure;
    private LinearLayout llEditCardInfo;
    private LinearLayout llShowCardInfo;
    private TextView tvShowCardNumber;
    private Button face_register;
    /**
     * Created in onInitData and used by the confirm click; setPresenter ignores its argument, so
     * this field is the only reference.
     */
    private TimeCardPresenter presenter;

    @Override
    public int getContentView() {
        return R.layout.activity_time_card;
    }

    @Override
    public void onInitView() {

        ivHead = (CiycleImageView) findViewById(R.id.activity_time_card_head);
        tvName = (TextView) findViewById(R.id.activity_time_card_name);
        tvAddress = (TextView) findViewById(R.id.activity_time_card_address);
        etCardNumber = (EditText) findViewById(R.id.activity_time_card_digit);
        etCardNumberAgain = (EditText) findViewById(R.id.activity_time_card_digit_again);
        tvSure = (TextView) findViewById(R.id.activity_time_card_sure);
        tvShowCardNumber = (TextView) findViewById(R.id.activity_time_card_digit_show);
        llEditCardInfo = (LinearLayout) findViewById(R.id.activity_time_card_edit_ll);
        llShowCardInfo = (LinearLayout) findViewById(R.id.activity_time_card_show_ll);
        face_register = (Button) findViewById(R.id.face_register);
        ImageLoaderManager.displayImage(this, ivHead, AccountManager.getInstance().getAvatarUrl(), R.drawable.login_avatar);
        tvName.setText(AccountManager.getInstance().getFamilyName());
        tvAddress.setText(AccountManager.getInstance().getCurrentUser().getSchoolName());
        // Each watcher records in onTextChanged whether the latest change inserted characters
        // (count > 0). A deletion leaves format false, so backspacing over a separator is not
        // immediately regrouped.
        etCardNumber.addTextChangedListener(new TextWatcher() {
                boolean format = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                format = count > 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // formatStr may call setText on this same field, which runs this watcher again.
                // The nested pass sees text that is already grouped, equal to its own formatted
                // result, so it does not set the text again.
                formatStr(format, s, etCardNumber);

                // Both watchers apply the same rule, so whichever field changed last decides the
                // button state. Whether the two numbers match is checked only on click.
                if (etCardNumberAgain.getText().toString().equals("") || s.toString().equals("")) {
                    tvSure.setEnabled(false);
                }else {
                    tvSure.setEnabled(true);
                }
            }
        });
        etCardNumberAgain.addTextChangedListener(new TextWatcher() {
            boolean format = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                format = count > 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                formatStr(format, s, etCardNumberAgain);

                if (etCardNumber.getText().toString().equals("") || s.toString().equals("")) {
                    tvSure.setEnabled(false);
                }else {
                    tvSure.setEnabled(true);
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces added by grouping are stripped from both values before comparing, so
                // "1234 5678" and "12345678" match; the stripped number is what gets posted.
                if (etCardNumber.getText().toString().replaceAll(" ", "").equals(etCardNumberAgain.getText().toString().replaceAll(" ", ""))) {
                    presenter.postCardInfo(etCardNumber.getText().toString().replaceAll(" ", ""));
                }else {
                    ToastUtils.show("两次输入卡号不一致");
                }
            }
        });

        face_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent();
                intent.putExtra("selected_pic_count", 8);
                intent.setClass(TimeCardActivity.this, AlbumActivity.class);
                // Request code 100 is the only code handled in onActivityResult.
                startActivityForResult(intent,100);
            }
        });

        // An openFace value of 0 hides face registration; any other value shows it.
        face_register.setVisibility(GlobalConfig.openFace == 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar commonTitleBar = new CommonTitleBar(this, "绑卡考勤");
        // The activity is passed both as the UI and as the Context for sending requests; the
        // answer to getCardInfo arrives in showCardInfo.
        presenter = new TimeCardPresenter(this, this);
        presenter.getCardInfo();
    }

    @Override
    public void setPresenter(TimeCardContact.Presenter presenter) {
    }


    /**
     * Regroups the field in place after an insertion. Text of 4 or fewer characters, or text
     * ending in a single trailing space, is left alone. Example: typing "5" at the end of "1234"
     * gives "12345"; main is "12345" and the new text is "1234 5". Because the caret was at the
     * old end (5 == length), it moves to the new end, offset 6.
     */
    private void formatStr(boolean format, CharSequence s, EditText et) {
        if (format) {
            //这些变量是处理android输入的时候所必须的，一些过程变量
            //main为输入的字符串
            String str = s.toString();
            String main = str.replaceAll(" ", "");

            int select = et.getSelectionEnd();
            boolean isLast = false;
            if (select == s.length()) {
                isLast = true;
            }

            // The first test is true when str equals its trimmed text plus one trailing space, so
            // such text is not regrouped.
            if (!(str.trim() + " ").equals(str) && str.length() > 4) {  //判断当前输入内容是否为空格结尾
                String newStr = formatStr(main);
                if (!str.equals(newStr)) {
                    et.setText(newStr);
                    if (isLast) { //如果是在文本结尾链接着的
                        et.setSelection(newStr.length());
                    } else {
                        // A caret in the middle keeps its old numeric offset and is clamped only
                        // when it lies past the new text.
                        if (select <= newStr.length()) {
                            //如果在文本中间的
                            et.setSelection(select, select);
                        } else {
                            et.setSelection(newStr.length());
                        }
                    }
                }

            }
        }
    }

    /**
     * Inserts a space after the 4th, 8th and 12th characters of a space-free string. The insert
     * indices 4, 9 and 14 allow for the spaces already added. Example: "1234567890123" becomes
     * "1234 5678 9012 3". Characters past the 16th stay in the last block: "12345678901234567"
     * becomes "1234 5678 9012 34567".
     */
    private String formatStr(String str) {
        StringBuilder sb = new StringBuilder(str);
        if (str.length() > 4) {
            sb.insert(4, " ");
        }
        if (str.length() > 8) {
            sb.insert(9, " ");
        }
        if (str.length() > 12) {
            sb.insert(14, " ");
        }
        return sb.toString();
    }

    @Override
    public void showCardInfo(String cardNumber) {
        // A null or empty code means no card is bound, so the edit form is shown.
        if (TextUtils.isEmpty(cardNumber)) {
            //显示编辑卡数界面
            llEditCardInfo.setVisibility(View.VISIBLE);
            llShowCardInfo.setVisibility(View.GONE);
        }else {
            llEditCardInfo.setVisibility(View.GONE);
            llShowCardInfo.setVisibility(View.VISIBLE);
            // Adds a space after every 4th character with no upper limit, so a length that is a
            // multiple of 4 gets a trailing space: "12345678" is shown as "1234 5678 ".
            int length = cardNumber.length();
            StringBuilder cardNumberFormat = new StringBuilder();
            for (int i = 1; i <= length; i++) {
                cardNumberFormat.append(cardNumber.charAt(i-1));
                if (i % 4 == 0) {
                    cardNumberFormat.append(" ");
                }
            }
            tvShowCardNumber.setText(cardNumberFormat);
        }
    }

    @Override
    public void showSuccessMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showFailedMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    private ArrayList<String> selectedFiles;
    private AddFaceInfoReq faceInfoReq;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the face-picker request (code 100) is handled; other codes fall through with no
        // action.
        switch (requestCode){
            case 100:
                String path = "";
                // AlbumActivity.RESULT_CAMERA carries a camera capture path and RESULT_OK an album
                // selection. Any other result leaves path empty, so nothing is uploaded.
                if(resultCode == AlbumActivity.RESULT_CAMERA){
                    path = data.getStringExtra("camera_file");
                }else if(resultCode == RESULT_OK){
                    path = data.getStringExtra("selected_pic");
                }
                if(!TextUtils.isEmpty(path)) {

                    // The dialog is added only when none exists under this tag, so a second pick
                    // during an upload does not stack dialogs.
                    if (getSupportFragmentManager().findFragmentByTag("progressDialogFragments") == null) {
                        com.qualatec.appframework.util.DialogUtils.getInstance().showProgressDialog("人脸上传中...", getSupportFragmentManager(), "progressDialogFragments");
                    }

                    // uploadImage receives the compressed result, not the raw picked path.
                    String imageUrl = BitmapLoadUtil.compressImage(path);
                    UploadFileManager.getInstance(getApplication()).uploadImage(new UploadFileManager.UploadCallback() {
                        @Override
                        public void onSuccess(String fileUrl) {
                            Log.d("getUploadFileName", "onSuccess: " + fileUrl);
                            // On success the dialog stays open; it is closed only when the
                            // face-info request answers.
                            uploadFaceInfo(fileUrl);
                        }
                        @Override
                        public void onProgress(long currentSize, long totalSize) {

                        }
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("getUploadFileName", "onFailure: " + e.toString());
                            // The dismissal and toast are posted to the UI thread before they
                            // touch views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    ToastUtils.show("人脸上传失败");
                                }
                            });
                        }
                        @Override
                        public void onError(String e) {
                            Log.d("getUploadFileName", "onError: " + e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    ToastUtils.show("人脸上传失败");
                                }
                            });
                        }
                    }, imageUrl, getUploadFileName(),true );
                }

                break;
        }
    }

    /**
     * [beta/]faceImg/{schoolId}/{teacher|student}/{userId}/{time_schoolId_userId_publisherId}.jpg
     */
    private String getUploadFileName() {
        UserInfoV1 userInfoV1 = AccountManager.getInstance().getCurrentUser();
        UserBaseInfo userBaseInfo = userInfoV1.getUser();
        String uploadFileName = null;
        // Release builds write under "faceImg/"; all others write under "beta/faceImg/". The last
        // segment joins the formatted time, school id and user id, then the user id again for a
        // teacher or the current user's family id otherwise. Example for a student:
        // "faceImg/{school}/student/{user}/{time}_{school}_{user}_{family}.jpg".
        if (DebugUtil.isRelease()) {
            uploadFileName = String.format("faceImg/%s/%s/%s/%s",
                    userInfoV1.getSchoolId() , userBaseInfo.getRole() == Role.Teacher ? "teacher" : "student",
                    userBaseInfo.getUserId(), DateFormatUtil.getYmdHMFormatTime(System.currentTimeMillis()) + "_" + userInfoV1.getSchoolId() + "_" + userBaseInfo.getUserId() + "_" +
                            (userBaseInfo.getRole() == Role.Teacher ? userBaseInfo.getUserId() : AccountManager.getInstance().getCurrentUser().getFamilyId()) + ".jpg");
        } else {
            uploadFileName = String.format("beta/faceImg/%s/%s/%s/%s", userInfoV1.getSchoolId(),
                    userBaseInfo.getRole() == Role.Teacher ? "teacher" : "student",
                    userBaseInfo.getUserId(), DateFormatUtil.getYmdHMFormatTime(System.currentTimeMillis()) + "_" + userInfoV1.getSchoolId() + "_" + userBaseInfo.getUserId() + "_" +
                            (userBaseInfo.getRole() == Role.Teacher ? userBaseInfo.getUserId() : AccountManager.getInstance().getCurrentUser().getFamilyId()) + ".jpg");
        }
        Log.d("getUploadFileName", "getUploadFileName: " + uploadFileName);
        return uploadFileName;
    }



    /**
     * faceInfoReq acts as a guard: while it is non-null no request is sent. Every response clears
     * it, so a later call after a success or an error sends a new request.
     */
    private void uploadFaceInfo(String fileUrl) {
        if(faceInfoReq == null) {

            UserInfoV1 userInfoV1 = AccountManager.getInstance().getCurrentUser();
            faceInfoReq = new AddFaceInfoReq();
            faceInfoReq.setFaceImgUrl(fileUrl);
            faceInfoReq.setSchoolId(userInfoV1.getSchoolId());
            // The role is sent as its enum value narrowed to a short.
            faceInfoReq.setRole((short) userInfoV1.getUser().getRole().getValue());
            faceInfoReq.setUserId(userInfoV1.getUser().getUserId());
            ThriftRequest<FaceInfoRsp> addFaceInfoRequest = new ThriftRequest<>(faceInfoReq,
                    new SimpleResponseAdapter<FaceInfoRsp>() {
                        @Override
                        public void onResponse(ThriftRequest<FaceInfoRsp> request, FaceInfoRsp response) {
                            faceInfoReq = null;
                            dismissProgressDialog();
                            ToastUtils.show("上传完成！");

                        }

                        @Override
                        public void onErrorResponse(String message, int errorCode) {
                            Log.d("getUploadFileName", "onErrorResponse: " + message+ "  retCode: " + errorCode);
                            faceInfoReq = null;
                            dismissProgressDialog();
                            ToastUtils.show(message);
                        }
                    }, new SimpleValidation());
            RequestUtil.sendRequest(addFaceInfoRequest, this);
        }
    }
    private void dismissProgressDialog() {
        // Dismisses when the activity is finishing or when the tagged dialog fragment is present;
        // otherwise nothing happens.
        if(isFinishing()||null!=getSupportFragmentManager().findFragmentByTag("progressDialogFragments")) {
            com.qualatec.appframework.util.DialogUtils.getInstance().dismissProgressDialog();
        }
    }
}
