package com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;

/**
 * Screen where the parent enters a baby name and a teacher's phone number, sees the invitation
 * text as a preview, and asks the presenter to send it by SMS.
 */
public class InviteTeacherActivity extends BaseActivity implements InviteTeacherContact.UI, View.OnClickListener,TextWatcher {
    private Button btnPhoneBook;
    private Button btnNext;
    private EditText etPhoneNumber;
    private EditText etBaoBeiName;
    private TextView tvPreview;
    private InviteTeacherContact.Presenter presenter;
    /**
     * Request code for the contacts permission check. It is separate from request code 0, which is
     * used for the contact picker.
     */
    private int REQUEST_PERMISSION_CONTENT_PROVIDER = 111;

    @Override
    public void onInitView() {
        new CommonTitleBar(this,"邀请老师");
        etPhoneNumber = (EditText) findViewById(R.id.activity_invite_teacher_phone);
        etBaoBeiName = (EditText) findViewById(R.id.activity_invite_teacher_name);
        btnPhoneBook = (Button) findViewById(R.id.activity_invite_teacher_phone_list);
        btnNext = (Button) findViewById(R.id.activity_invite_teacher_next);
        tvPreview = (TextView) findViewById(R.id.activity_invite_teacher_preview);

        btnPhoneBook.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etBaoBeiName.addTextChangedListener(this);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // onClick and afterTextChanged both call the presenter, so it is created before the
        // template request is sent.
        presenter=new InviteTeacherPresenter(this,this);
        // The preview stays empty until the template response arrives.
        presenter.getSMSRequest(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite_teacher;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_invite_teacher_phone_list:
                // The contact picker opens only once READ_CONTACTS is granted. If it is refused,
                // the dialog below offers the app's system settings page.
                donePermissionAction(REQUEST_PERMISSION_CONTENT_PROVIDER, new IPermissionAction.IDone(){
                            @Override
                            public void done() {
                                Intent intent= new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                // onActivityResult does not check the request code, so any
                                // RESULT_OK result is treated as a picked contact.
                                startActivityForResult(intent, 0);
                            }

                            @Override
                            public void unPermissions(String[] permissions) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(InviteTeacherActivity.this);
                                builder.setTitle(getString(R.string.app_name));
                                builder.setMessage("未授予通讯录权限，请在系统设置页授予"+getResources().getString(R.string.app_name) + "通讯录使用权限后重新使用通讯录功能。");
                                builder.setPositiveButton("进入设置",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        // Every way out of the refusal dialog finishes this
                                        // screen: settings, cancel and back.
                                        finish();
                                    }
                                });
                                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        },
                        Manifest.permission.READ_CONTACTS
                );
                break;
            case R.id.activity_invite_teacher_next:
                presenter.sendSMSRequest(this,etBaoBeiName.getText().toString(),etPhoneNumber.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the phone field as it was.
        if (resultCode == Activity.RESULT_OK) {
            presenter.getTelPhoneFromLocal(data);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits in either field. The preview is rebuilt from the current name, and Next
        // is enabled only when both fields are non-empty.
        presenter.transferSMS(etBaoBeiName.getText().toString());
        if(TextUtils.isEmpty(etPhoneNumber.getText().toString())||TextUtils.isEmpty(etBaoBeiName.getText().toString())){
            btnNext.setEnabled(false);
        }else{
            btnNext.setEnabled(true);
        }
    }

    /**
     * Left empty because the presenter is created directly in onInitData.
     */
    @Override
    public void setPresenter(InviteTeacherContact.Presenter presenter) {

    }

    @Override
    public void showTelPhone(String telPhone) {
        etPhoneNumber.setText(telPhone);
    }

    @Override
    public void showPreSMS(String sms) {
        tvPreview.setText(sms);
    }

    @Override
    public void skipActivity(boolean isSuccess, String msg) {
        if(isSuccess) {
            Intent intent = new Intent(this, InviteTeacherSuccessActivity.class);
            // The success screen reuses the preview text as the SMS body and the entered number as
            // the recipient.
            intent.putExtra(InviteTeacherContact.SMS_CONTENT, tvPreview.getText().toString());
            intent.putExtra(InviteTeacherContact.PHONE_NUMBER, etPhoneNumber.getText().toString());
            startActivity(intent);
        }else{
            ToastShow.ShowLongMessage(msg,this);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // An empty message marks success, so no toast is shown.
        if(!TextUtils.isEmpty(msg)){
            ToastShow.ShowLongMessage(msg,this);
        }
    }
}
