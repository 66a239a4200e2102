/*
 * Validates and sends an invitation for a phone number under the role chosen on the relation
 * screen, and can fill that number from a picked contact. start reads roleName and members from
 * the intent and builds the display name from the current account. sendInviteRequest checks the
 * format and duplicates, lets ClickFliter throttle repeated taps, and sends InviteV2Req. On
 * success it saves the number and routes to one of two success views by the response's isFirst
 * flag, read from inviteV2Rsp in jumpToInviteResult.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.sendinvite;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.InviteV2Req;
import com.qualatec.ybb.thrift.base.account.InviteV2Rsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

public class SendInvitePresenter implements SendInviteContact.Presenter {
    private SendInviteContact.UI ui;
    private Context context;
    private Activity activity;
    private String roleName;
    private String phoneNum;
    private String userName;
    private ArrayList<UserBaseInfo> members = null;
    private InviteV2Rsp inviteV2Rsp;
    /**
     * The context comes first and the UI second, the reverse of SelectRelationPresenter; the
     * context must be an Activity because managedQuery is called on it.
     */
    public SendInvitePresenter(Context context, SendInviteContact.UI ui) {
        this.activity = (Activity) context;
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void start(Intent intent) {
        roleName = intent.getStringExtra(SendInviteContact.PARAM_ROLE_NAME);
        members = (ArrayList<UserBaseInfo>) intent.getSerializableExtra(SendInviteContact.PARAM_MEMBERS);
        // For example, a five-character name keeps only its first three characters after the next
        // step.
        userName = AccountManager.getInstance().getCurrentUser().getUser().getName();
        // 去掉用户名末尾两个字符
        userName = userName.substring(0, userName.length() - 2);
    }

    @Override
    public void getTelPhoneFromLocal(Intent data) {
        Cursor cursor;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contactData = data.getData();
            // managedQuery leaves the contact cursor's lifecycle to the activity; the first row of
            // the picked contact supplies its _ID.
            cursor = activity.managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Finds every phone row belonging to that contact by binding contactId to the
            // CONTACT_ID placeholder.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            try {
                // Each number is cleaned and sent to the UI in turn, so a contact with several
                // numbers leaves the last one in the field.
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // For example, "123 4567-8901" becomes "12345678901", whose 11 characters
                    // enable the send button.
                    strPhoneNumber = strPhoneNumber.replace(" ","");
                    strPhoneNumber = strPhoneNumber.replace("-","");
                    ui.showTelPhone(strPhoneNumber);
                }
            } finally {
                // Closes the phone cursor even when reading a row throws; the managed contact
                // cursor is left to the activity.
                phone.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendInviteRequest(String phoneNum) {
        boolean flag = true;
        // Stored so that jumpToInviteResult reports the number that was actually sent.
        this.phoneNum = phoneNum;
        // A badly formatted number only triggers the toast in the else branch, and nothing is
        // sent.
        if (PatternUtil.isMobile(phoneNum)) {
            //判断该邀请是否已发过
            for (UserBaseInfo mUserBaseInfo : members) {
                if (phoneNum.equals(mUserBaseInfo.accountName)) {
                    ToastUtils.showInCenter("该手机号已被邀请~");
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // When ClickFliter.canClick returns false, the tap is dropped without any message.
                if (ClickFliter.canClick()) {
                    ui.showLoadingDialog("正在发送邀请...");
                    InviteV2Req inviteV2Req = new InviteV2Req();
                    inviteV2Req.setPhoneNum(phoneNum);
                    inviteV2Req.setRoleName(roleName);
                    ThriftRequest<InviteV2Rsp> request = new ThriftRequest<>(inviteV2Req, new SimpleResponseAdapter<InviteV2Rsp>() {
                        @Override
                        public void onResponse(ThriftRequest<InviteV2Rsp> request, InviteV2Rsp mInviteV2Rsp) {
                            // Stored before jumpToInviteResult, which reads isFirst from it.
                            inviteV2Rsp = mInviteV2Rsp;
                            // The non-empty success text is toasted by the activity as the dialog
                            // closes.
                            ui.dismissLoadingDialog("发送邀请成功！");
                            // Saves the invited number through BabyIntegralManager before leaving
                            // the screen.
                            BabyIntegralManager.saveUnactivatedFamilyMember(phoneNum);
                            jumpToInviteResult();
                        }

                        @Override
                        public void onErrorResponse(String msg, int retCode) {
                            // On error the screen stays open with the server's message toasted, so
                            // the user can retry.
                            ui.dismissLoadingDialog(msg);
                        }
                    }, new SimpleValidation());
                    RequestUtil.sendRequest(request, context);
                }
            }
        } else {
            ToastUtils.showInCenter("手机号码格式不正确,请重新输入~");
        }
    }

    /**
     * 跳转到邀请结果
     */
    private void jumpToInviteResult() {
        //判断是否首次邀请
        if (inviteV2Rsp.isFirst) {
            // A first invite moves to the success activity, which closes this screen; later
            // invites show a dialog that includes userName.
            ui.skipSuccessActivity(phoneNum, roleName);
        } else {
            ui.showSuccessDialog(userName, roleName, phoneNum);
        }
    }

}
