/*
 * Sets the contract between the invite-teacher screen and its presenter: the presenter takes user
 * actions and sends requests, and the UI methods are its callbacks for showing results. The two
 * string constants are the intent extra keys the form passes to InviteTeacherSuccessActivity.
 */
package com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface InviteTeacherContact {
    public static final String PHONE_NUMBER="phoneNumber";
    public static final String SMS_CONTENT="smsContent";
    public interface Presenter extends BasePresenter{
        void getTelPhoneFromLocal(Intent data);
        void transferSMS(String bbName);
        void getSMSRequest(Context context);
        void sendSMSRequest(Context context,String bbName,String phoneNumber);
    }
    public interface UI extends BaseUI<Presenter>{
        void showTelPhone(String telPhone);
        void showPreSMS(String sms);
        void skipActivity(boolean isSuccess,String msg);
        void showLoadingDialog(String msg);
        void dismissLoadingDialog(String msg);
    }
}
