/*
 * Lets the user type or pick a phone number and send an invitation under the relation chosen on
 * the previous screen. A text watcher enables the send button only at 11 characters. The contacts
 * icon checks READ_CONTACTS and then opens the system contact picker, and the send button hands
 * the trimmed number to the presenter. The presenter fills the field from a picked contact. After
 * a successful invite it calls either skipSuccessActivity or showSuccessDialog.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.sendinvite;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.dialog.DialogInviteSuccess;
import com.qualatec.cloudbaby_p.ui.mine.family.ActivityInviteSuccess;
import com.qualatec.cloudbaby_common.view.ToastShow;

/**
 * 发送邀请界面
 */
public class SendInviteActivity extends ActivityBase implements SendInviteContact.UI {
    /**
     * 查看联系人信息
     */
    public static final int REQUEST_PERMISSION_CONTENT_PROVIDER = 0;
    /**
     * Created in onInitData; the send button and the contact-picker result both call into it.
     */
    private SendInviteContact.Presenter presenter;
    private EditText edit_auth_phoneNumber;
    private ImageView iv_contacts;
    private TextView btn_send_invite;

    @Override
    public void onInitView() {
        new CommonTitleBar(this, "家庭成员");
        edit_auth_phoneNumber = (EditText) findViewById(R.id.edit_auth_phoneNumber);
        iv_contacts = (ImageView) findViewById(R.id.iv_contacts);
        btn_send_invite = (TextView) findViewById(R.id.btn_send_invite);
        /*添加文本框监听,当文本发生改变的时候调用*/
        edit_auth_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /**根据输入是否为11位改变按钮是否可用状态*/
                if (s.length() == 11) {
                    // Only the length is checked here: a 10-digit entry keeps the button disabled,
                    // and the number's format is checked later by PatternUtil.isMobile in the
                    // presenter.
                    notifyInputChanged(true);
                } else {
                    notifyInputChanged(false);
                }
            }
        });
        iv_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The done callback opens the contact picker; unPermissions explains that contacts
                // permission is missing and offers the system settings.
                donePermissionAction(REQUEST_PERMISSION_CONTENT_PROVIDER, new IPermissionAction.IDone() {
                    @Override
                    public void done() {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Request code 0 is not checked in onActivityResult, which looks only at
                        // the result code.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void unPermissions(String[] permissions) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SendInviteActivity.this);
                        builder.setTitle(SendInviteActivity.this.getString(R.string.app_name));
                        builder.setMessage("未授予通讯录权限，请在系统设置页授予" + getResources().getString(R.string.app_name) + "通讯录使用权限后重新使用通讯录功能。");
                        builder.setPositiveButton("进入设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent localIntent = new Intent();
                                // Opens the system details screen for this app's package, where
                                // the user can grant the contacts permission.
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", SendInviteActivity.this.getPackageName(), null));
                                SendInviteActivity.this.startActivity(localIntent);
                                // Every way out of this dialog finishes the activity: the settings
                                // button, the cancel button and dismissing it with back.
                                SendInviteActivity.this.finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SendInviteActivity.this.finish();
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface paramAnonymousDialogInterface) {
                                SendInviteActivity.this.finish();
                            }
                        });
                        builder.show();
                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        });

        btn_send_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming removes surrounding spaces before validation, but the 11-character gate
                // in the watcher counts the untrimmed text.
                presenter.sendInviteRequest(edit_auth_phoneNumber.getText().toString().trim());
            }
        });
    }

    /**
     * 描述：根据输入是否有效改变发送邀请按钮的可用状态
     */
    private void notifyInputChanged(boolean canSend) {
        btn_send_invite.setEnabled(canSend);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        presenter = new SendInvitePresenter(this, this);
        // start reads the role name and member list from the launch intent; sendInviteRequest
        // relies on both.
        presenter.start(getIntent());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_send_invite;
    }

    @Override
    public void setPresenter(SendInviteContact.Presenter presenter) {
    }

    @Override
    public void skipSuccessActivity(String phoneNum, String roleName) {
        // The presenter calls this after a first invite; the number and role travel to
        // ActivityInviteSuccess under the contract's keys, and this screen closes.
        Intent intent = new Intent(SendInviteActivity.this, ActivityInviteSuccess.class);
        Bundle mBundle = new Bundle();
        mBundle.putString(SendInviteContact.PARAM_PHONE_NUM, phoneNum);
        mBundle.putString(SendInviteContact.PARAM_ROLE_NAME, roleName);
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();

    }

    @Override
    public void showSuccessDialog(String userName, String roleName, String phoneNum) {
        /**
         * 帐号信息：用户名称 + roleName + (被邀请者手机号码)
         *
         * phoneNum:被邀请者手机号码
         *roleName:被邀请者与用户关系
         */
        DialogInviteSuccess.show(this, String.format("帐号信息：%s%s(%s)", userName, roleName, phoneNum), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // TextUtils.isEmpty covers both null and "", so only non-empty messages are toasted,
        // including the presenter's success text.
        if (!TextUtils.isEmpty(msg)) {
            ToastShow.ShowLongMessage(msg, this);
        }
    }

    @Override
    public void showTelPhone(String phoneNum) {
        // setText fires the text watcher, so an 11-character number from a contact enables the
        // send button.
        edit_auth_phoneNumber.setText(phoneNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK and leaves the field untouched.
        if (resultCode == Activity.RESULT_OK) {
            presenter.getTelPhoneFromLocal(data);
        }
    }

}
