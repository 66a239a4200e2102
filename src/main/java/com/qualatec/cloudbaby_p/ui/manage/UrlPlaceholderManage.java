/*
 * Fills "$(...)" placeholders in a URL with fields of the signed-in account and a baby-story token
 * kept in shared preferences. Each placeholder is swapped with a plain string replace, and the
 * finished URL is returned.
 */
package com.qualatec.cloudbaby_p.ui.manage;

import android.content.Context;
import android.text.TextUtils;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

public class UrlPlaceholderManage {


    /**
     * The current user must be non-null, because its fields are read without a check. Each replace
     * covers every occurrence, and placeholders absent from the URL are left alone. Because each
     * placeholder begins with "$(", $(name) cannot match inside $(userName), nor $(role) inside
     * $(userRole). Enum fields become "" when null, but other null fields become the text "null"
     * through + "". For example, "a?uid=$(userId)" with user id 42 becomes "a?uid=42".
     */
    public static String replacePlaceholder(Context ctx, String url) {
        // 替换URL中占位符的数据
        UserInfoV1 userInfoV1 = AccountManager.getInstance().getCurrentUser();

        String paramBabyStoryToken;
        // A missing preference reads as "", so the token falls back to an empty string either way.
        // The value is read a second time when it is non-empty.
        if (TextUtils.isEmpty((CharSequence) SharedPreferencesUtils.getParam(ctx, "spParamBabyStoryToken", ""))){
            paramBabyStoryToken = "";
        }else {
            paramBabyStoryToken = (String) com.qualatec.appframework.util.SharedPreferencesUtils.getParam(ctx, "spParamBabyStoryToken", "");
        }
        String placeholderStr = url
                .replace("$(userId)", userInfoV1.getUser().getUserId() + "")
                .replace("$(accountName)", userInfoV1.getUser().getAccountName() + "")
                .replace("$(name)", userInfoV1.getUser().getName() + "")
                .replace("$(avatar)", userInfoV1.getUser().getAvatar() + "")
                .replace("$(gender)", userInfoV1.getUser().getGender() == null ? "" : userInfoV1.getUser().getGender().getValue() + "" )
                .replace("$(role)", userInfoV1.getUser().getRole() == null ? "" : userInfoV1.getUser().getRole().getValue() + "")
                .replace("$(source)", userInfoV1.getUser().getSource() == null ? "" : userInfoV1.getUser().getSource().getValue() + "")
                .replace("$(createTime)", userInfoV1.getUser().getCreateTime() + "")
                .replace("$(relationship)", userInfoV1.getUser().getRelationship() + "")
                .replace("$(state)", userInfoV1.getUser().getState() == null ? "" : userInfoV1.getUser().getState().getValue() + "" )
                .replace("$(userName)", userInfoV1.getUser().getUserName() + "")
                .replace("$(userSource)", userInfoV1.getUser().getUserSource() == null ? "" :userInfoV1.getUser().getUserSource().getValue() + "")
                .replace("$(isMasterAccount)", userInfoV1.getUser().isMasterAccount + "")
                .replace("$(userRole)", userInfoV1.getUser().getUserRole() == null ? "" : userInfoV1.getUser().getUserRole().getValue() + "")
                .replace("$(isInviteAuthority)", userInfoV1.getUser().isInviteAuthority + "")
                .replace("$(schoolName)", userInfoV1.getSchoolName() + "")
                .replace("$(schoolId)", userInfoV1.schoolId + "")
                .replace("$(classNames)", userInfoV1.getClassNames() + "")
                .replace("$(familyId)", userInfoV1.getFamilyId() + "")
                .replace("$(familyName)", userInfoV1.getFamilyName() + "")
                .replace("$(cardSerial)", userInfoV1.getCardSerial() + "")
                .replace("$(birthday)", userInfoV1.getBirthday() + "")
                .replace("$(third.babystory.token)", paramBabyStoryToken + "")
                ;

        return placeholderStr;
    }
}
