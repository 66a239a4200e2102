/*
 * Handles the logic of the invite-teacher form. It reads a phone number from a picked contact,
 * asks the server for the invitation template, keeps that template in smsContent to build the
 * preview, and sends the invitation SMS. Each network request first opens the UI's loading dialog,
 * and the matching response adapter closes it, passing an error message on failure so the UI can
 * show it. The template text is state shared between the template response and transferSMS, so the
 * preview only gains its template part after that response arrives.
 */
package com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.sms.GetSMSContentReq;
import com.qualatec.ybb.thrift.common.sms.GetSMSContentRsp;
import com.qualatec.ybb.thrift.common.sms.SendSMSReq;
import com.qualatec.ybb.thrift.common.sms.SendSMSRsp;

import java.util.ArrayList;

public class InviteTeacherPresenter implements InviteTeacherContact.Presenter {
    private InviteTeacherContact.UI ui;
    private Context context;
    private Activity activity;
    /**
     * Template text with its first five characters removed; it stays null until the template
     * response arrives.
     */
    private String smsContent;

    public InviteTeacherPresenter(Context context, InviteTeacherContact.UI ui) {
        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // needed for managedQuery.
        activity=(Activity)context;
        this.context=context;
        this.ui = ui;
    }

    @Override
    public void getTelPhoneFromLocal(Intent data) {
        Cursor phone = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contactData = data.getData();
            // Resolves the picked contact URI to its row to read the contact's ID, which then keys
            // the phone-number query below.
            @SuppressWarnings("deprecation")
            Cursor cursor = activity.managedQuery(contactData, null, null, null,
                    null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = ?", new String[]{contactId}, null);
            // Each of the contact's numbers is sent to the UI in turn with spaces removed, so the
            // field ends up with the last one; for example "12 34 56" shows as "123456". Any
            // failure is printed and leaves the field as it was, and the phone cursor is closed in
            // finally.
            while (phone.moveToNext()) {
                String usernumber = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                usernumber = usernumber.replace(" ","");
                ui.showTelPhone(usernumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phone != null) {
                phone.close();
            }
        }
    }

    @Override
    public void transferSMS(String babyName) {
        // smsContent is set only by the template response. Before that, only the name is shown.
        ui.showPreSMS(babyName+(smsContent == null ? "" : smsContent));
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void getSMSRequest(Context context) {
        ui.showLoadingDialog("正在加载数据");
        GetSMSContentReq getSMSContentReq = new GetSMSContentReq();
        // Asks for the template with a one-element parameter list that holds an empty string; the
        // reply goes to mGetSMSContentRsp.
        getSMSContentReq.setTemplateCode("301");
        ArrayList<String> params=new ArrayList<>();
        params.add("");
        getSMSContentReq.setParams(params);
        ThriftRequest<GetSMSContentRsp> request = new ThriftRequest<>(getSMSContentReq, mGetSMSContentRsp, new SimpleValidation());
        RequestUtil.sendRequest(request, context);

    }

    @Override
    public void sendSMSRequest(Context context,String bbName,String phoneNumber) {
        ui.showLoadingDialog("正在加载数据");
        SendSMSReq sendSMSReq=new SendSMSReq();
        // Uses the same template code as the template request, with the name as the only parameter
        // and the typed number as recipient; the reply goes to mSendSMSRsp.
        sendSMSReq.setTemplateCode("301");
        sendSMSReq.setSendPhone(phoneNumber);
        ArrayList<String> params=new ArrayList<>();
        params.add(bbName);
        sendSMSReq.setParams(params);
        ThriftRequest<SendSMSRsp> sendSMSRspThriftRequest = new ThriftRequest<>(sendSMSReq, mSendSMSRsp, new SimpleValidation());
        RequestUtil.sendRequest(sendSMSRspThriftRequest, context);

    }

    SimpleResponseAdapter<GetSMSContentRsp> mGetSMSContentRsp=new SimpleResponseAdapter<GetSMSContentRsp>(){

        @Override
        public void onResponse(ThriftRequest<GetSMSContentRsp> request, GetSMSContentRsp getSMSContentRsp) {
            // The content must be at least five characters long, or substring throws. The preview
            // first shows the template alone; once a name is typed, transferSMS puts the name in
            // front of it, so the name "Amy" and stored text "X" give "AmyX".
            smsContent=getSMSContentRsp.content.smsContent.substring(5);
            ui.showPreSMS(smsContent);
            ui.dismissLoadingDialog("");
        }

        @Override
        public void onErrorResponse(String errorMessage, int errorCode) {
            ui.dismissLoadingDialog(errorMessage);
        }


    };
    SimpleResponseAdapter<SendSMSRsp> mSendSMSRsp=new SimpleResponseAdapter<SendSMSRsp>(){

        @Override
        public void onResponse(ThriftRequest<SendSMSRsp> request, SendSMSRsp sendSMSRsp) {
            // A reply with isSuccess false still arrives here and is shown by skipActivity as a
            // toast, while onErrorResponse hands its message to the dialog dismissal, which shows
            // it.
            ui.skipActivity(sendSMSRsp.isSuccess,sendSMSRsp.msg);
            ui.dismissLoadingDialog("");
        }

        @Override
        public void onErrorResponse(String errorMessage, int errorCode) {
            ui.dismissLoadingDialog(errorMessage);
        }


    };

}
