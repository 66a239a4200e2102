/*
 * Lets the user type an 11-digit phone number, or pick one from the device contacts, and sends a
 * family invite for that number using the call name passed in the starting intent. onInitData
 * reads the call name and the trimmed user name, and onInitView wires the input watcher and both
 * buttons. The send path first rejects numbers already tied to a known account, then builds one
 * InviteV2Req held in the req field. On success, the stored response decides between opening
 * ActivityInviteSuccess and showing DialogInviteSuccess.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.dialog.DialogInviteSuccess;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.base.account.InviteV2Req;
import com.qualatec.ybb.thrift.base.account.InviteV2Rsp;

import java.util.List;

/**
 * 发送邀请
 */

public class ActivitySendInvite extends ActivityBase {
    private EditText edit_auth_phoneNumber;// 手机号
    private ImageView iv_contacts;// 联系人
    private Button btn_send_invite;// 发送邀请

    private long actionId;
    /**
     * Written in onResponse just before jumpToInviteResult reads its isFirst flag, so it is only
     * valid after a successful reply.
     */
    private InviteV2Rsp mInviteV2Rsp;//返回

    @Override
    public void onInitView() {
        edit_auth_phoneNumber = (EditText) findViewById(R.id.edit_auth_phoneNumber);
        iv_contacts = (ImageView) findViewById(R.id.iv_contacts);
        btn_send_invite = (Button) findViewById(R.id.btn_send_invite);

        String phoneNumber = edit_auth_phoneNumber.getText().toString().trim();
        edit_auth_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the raw text length is exactly 11, so 10 or 12
                // characters disable it. Spaces count toward the length here, while the click
                // handler trims and then validates with PatternUtil.isMobile.
                notifyInputChanged(s.length() == 11);
            }
        });


        iv_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back in onActivityResult under REQUEST_FROM_CONTACTS.
                startActivityForResult(intent, REQUEST_FROM_CONTACTS);
            }
        });

        btn_send_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_auth_phoneNumber.getText().toString().trim();
                if (!PatternUtil.isMobile(phoneNumber)) {
                    ToastUtils.showInCenter("手机号码格式不正确,请重新输入~");
                    // Clearing the field fires the watcher with length 0, which also disables the
                    // send button.
                    edit_auth_phoneNumber.setText("");
                } else if (ClickFliter.canClick()) {
                    // The request is sent only when ClickFliter.canClick() returns true.
                    requestInviteFamilyMembers(phoneNumber, callName);
                }
            }
        });
    }

    /**
     * 邀请家人角色
     */
    private void requestInviteFamilyMembers(String phoneNum, String roleName) {
        // Each stored account's account name is compared with the entered number. A match shows a
        // prompt naming the current family and returns before any request is built.
        List<UserInfoBean> users = AccountManager.getInstance().getUserInfos();
        for (int i = 0; i < users.size(); i++) {
            UserInfoBean infoBean = users.get(i);
            String currentPhoneNum = infoBean.userInfo.getUser().getAccountName();
            if (currentPhoneNum.equals(phoneNum)) {
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), "该手机号已与" + AccountManager.getInstance().getCurrentUser().getFamilyName() + "关联，不需要再次邀请");
                return;
            }
        }
        // req doubles as an in-flight marker. While it is non-null a second call returns silently,
        // and both callbacks reset it to null.
        if (req == null) {
            req = new InviteV2Req();
        } else {
            return;
        }
        req.setPhoneNum(phoneNum);
        req.setRoleName(roleName);
        DialogUtils.getInstance().showProgressDialog("正在发送邀请...", getSupportFragmentManager());
        ThriftRequest<InviteV2Rsp> request = new ThriftRequest<>(req, new IResponseListener<InviteV2Rsp>() {
            @Override
            public void onResponse(ThriftRequest<InviteV2Rsp> request, InviteV2Rsp inviteV2Rsp) {
                // Cleared first so a later tap can start a new invite.
                req = null;
                mInviteV2Rsp = inviteV2Rsp;
                ToastUtils.showInCenter("发送邀请成功！");
                // Runs before the progress dialog is dismissed. On the isFirst path, this activity
                // is already finishing at that point.
                jumpToInviteResult();
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                req = null;
                DialogUtils.getInstance().dismissProgressDialog();
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), "邀请失败，请重试!");
            }

            @Override
            public Class<InviteV2Rsp> getResponseClass() {
                return InviteV2Rsp.class;
            }
        }, new SimpleValidation<>());
        RequestUtil.sendRequest(request, this);
    }

    /**
     * Button state follows only the length check in the text watcher.
     */
    private void notifyInputChanged(boolean canSend) {
        btn_send_invite.setEnabled(canSend);
    }

    private InviteV2Req req;
    public static final String REQUEST_CALL_NAME = "requestCallName";
    /**
     * Request code matched in onActivityResult to recognise the contact picker's result.
     */
    public static final int REQUEST_FROM_CONTACTS = 0;
    public static final String USER_NAME = "userName";
    public static final String USER_PHONE_NUMBER = "phoneNumber";
    /**
     * Replaced in onInitData by the REQUEST_CALL_NAME extra. It is sent as the role name and shown
     * in the success text.
     */
    private String callName = "";
    private String userName = "";

    @Override
    public void onInitData(Bundle savedInstanceState) {
        callName = getIntent().getStringExtra(REQUEST_CALL_NAME);
        String userName = AccountManager.getInstance().getCurrentUser().getUser().getName();
        // Drops the last two characters of the current user's name. For example, "ABCD" becomes
        // "AB", which is later used in the dialog text.
        this.userName = userName.substring(0, userName.length() - 2);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_send_invite;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FROM_CONTACTS && RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // The cursor is moved to the picked contact's first row so its "_id" column can be
            // read for the phone lookup.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            try {
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                // Looks up every phone row whose CONTACT_ID equals the picked contact's id.
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);
                // Each number overwrites the field, so when a contact has two numbers the second
                // one remains. Every setText also runs the length check that enables or disables
                // sending.
                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    edit_auth_phoneNumber.setText(usernumber);
                    edit_auth_phoneNumber.setSelection(usernumber.length());
                }
                phone.close();
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                ToastUtils.show("电话号码格式不正确...");
            } finally {
                // The contact cursor is closed here only on API levels below ICE_CREAM_SANDWICH;
                // on newer levels this block leaves it open.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            }
        }
    }

    private void jumpToInviteResult() {
        // A first-time invite opens ActivityInviteSuccess with the trimmed phone and the call name
        // as extras, then finishes this screen. Otherwise a dialog is shown instead.
        if (mInviteV2Rsp.isFirst) {
            Intent intent = new Intent(this, ActivityInviteSuccess.class);
            Bundle mBundle = new Bundle();
            mBundle.putString(USER_PHONE_NUMBER, edit_auth_phoneNumber.getText().toString().trim());
            mBundle.putString(REQUEST_CALL_NAME, callName);
            intent.putExtras(mBundle);
            startActivity(intent);
            finish();
        } else {
            // The text joins the shortened user name, the call name and the trimmed phone in
            // parentheses. For example, "AB" and "X" give "帐号信息：ABX(…)", and closing the dialog
            // finishes the activity.
            DialogInviteSuccess.show(this, String.format("帐号信息：%s%s(%s)", userName, callName, edit_auth_phoneNumber.getText().toString().trim()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
