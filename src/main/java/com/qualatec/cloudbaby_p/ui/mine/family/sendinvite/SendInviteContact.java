/*
 * Defines the contract between the invite screen and its presenter, plus the extra keys that carry
 * the role name, the phone number and the member list between screens. The UI side covers the two
 * success outcomes, the loading dialog and filling the phone field from a contact. The keys
 * "roleName" and "members" are the same literals that SelectRelationAdapter puts into its intent.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.sendinvite;

import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface SendInviteContact {
    interface Presenter extends BasePresenter {
        void start(Intent intent);

        void sendInviteRequest(String phoneNum);

        void getTelPhoneFromLocal(Intent data);
    }

    interface UI extends BaseUI<Presenter> {
        /**
         * Called for a first invite; later invites use showSuccessDialog instead.
         */
        void skipSuccessActivity(String phoneNum, String roleName);

        void showSuccessDialog(String userName, String roleName, String phoneNum);

        void showLoadingDialog(String msg);

        void dismissLoadingDialog(String msg);

        /**
         * Receives a number already stripped of spaces and hyphens.
         */
        void showTelPhone(String phoneNum);
    }

    // 参数：roleName:被邀请人的角色
    public static final String PARAM_ROLE_NAME = "roleName";
    // 参数：phoneNum:被邀请人的手机号码
    public static final String PARAM_PHONE_NUM = "phoneNum";
    // 参数：用户列表
    public static final String PARAM_MEMBERS = "members";
}
