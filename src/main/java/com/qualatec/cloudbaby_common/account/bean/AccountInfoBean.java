/*
 * Describes one stored account, a row of the AccountInfoBean table kept by ORMLite, with its
 * log-in state, tokens, users and the index of the current user. makeLoginSuccessUseInfo(LoginRsp)
 * turns a server log-in reply into such a row, and isValidate decides whether the result can be
 * used. The no-argument variant builds a fixed one-user account without a reply.
 */
package com.qualatec.cloudbaby_common.account.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.appframework.tools.Check;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.LoginExt;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import java.util.ArrayList;

@DatabaseTable(tableName = "AccountInfoBean")
public class AccountInfoBean implements Cloneable {
    
    /**
     * Primary key: there is one row per account name, so saving the same account again replaces
     * its row.
     */
    @DatabaseField(columnName = "accountName", id = true)
    public String accountName;
    
    @DatabaseField(columnName = "isLogin")
    public boolean isLogin;
    
    /**
     * Not a database column, so it is lost when the account is read back from the table; isRRT is
     * not stored either.
     */
    public boolean isFirstLogin;
    
    public boolean isRRT;
    
    @DatabaseField(columnName = "time")
    public long time; // 登录时间，用于排序
    
    @DatabaseField(columnName = "token")
    public String token;
    
    @DatabaseField(columnName = "refreshToken")
    public String refreshToken;
    
    /**
     * -1 means no current user; isValidate rejects such an account.
     */
    @DatabaseField(columnName = "index")
    public int currentUserIndex = -1;
    
    /**
     * Stored as one Java-serialized value, which is why UserInfoBean implements Serializable.
     */
    @DatabaseField(columnName = "userInfoList", dataType = DataType.SERIALIZABLE)
    public ArrayList<UserInfoBean> userInfoList;
    
    @Override
    public String toString() {
        return "[accountName:" + accountName + " isLogin:" + isLogin + " loginTime:" + time + " token:" + token
                + " refreshToken:" + refreshToken + " currentUserIndex:" + currentUserIndex + " userInfoList:"
                + userInfoList + "]";
    }
    
    /**
     * Returns null when the reply or its extra data is missing. The extra data decodes to a
     * LoginExt, and each of its users becomes a UserInfoBean. The user whose id equals the reply's
     * log-in user id becomes current and gives the account name: users 5 and 8 with log-in id 8
     * give currentUserIndex 1. With no match, currentUserIndex stays -1; isFirstLogin is set only
     * when users are present.
     */
    public static AccountInfoBean makeLoginSuccessUseInfo(LoginRsp loginRsp) {
        AccountInfoBean result = null;
        if (loginRsp != null && loginRsp.getExtraData() != null) {
            result = new AccountInfoBean();
            result.isLogin = true;
            result.time = System.currentTimeMillis();
            result.token = loginRsp.token;
            result.refreshToken = loginRsp.refresh_token;
            final LoginExt loginExt = RequestUtil.decode(loginRsp.getExtraData(), LoginExt.class);
            if (Check.isNotEmpty(loginExt.getUserList())) {
                result.userInfoList = new ArrayList<UserInfoBean>(loginExt.getUserList().size());
                for (UserInfoV1 each : loginExt.getUserList()) {
                    UserInfoBean userInfoBean = UserInfoBean.makeUserInfoBean(each);
                    result.userInfoList.add(userInfoBean);
                    if (each.getUser().getUserId() == loginRsp.getLoginUserId()) {
                        result.currentUserIndex = result.userInfoList.indexOf(userInfoBean);
                        result.accountName = each.getUser().getAccountName();
                    }
                }
                result.isFirstLogin = loginRsp.isFirstLogin;
            }
        }
        return result;
    }
    
    /**
     * The account is usable only with at least one user and a chosen current one.
     */
    public boolean isValidate() {
        return Check.isNotEmpty(userInfoList) && currentUserIndex > -1;
    }
    
    /**
     * Builds a logged-in account with one parent user and fixed values, without any server reply.
     */
    public static AccountInfoBean makeLoginSuccessUseInfo() {
        AccountInfoBean result = new AccountInfoBean();
        result.isLogin = true;
        result.time = System.currentTimeMillis();
        result.token = "abcdefg_test";
        result.refreshToken = "abcdefg_test";
        result.isFirstLogin = false;
        
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        userBaseInfo.userId = 11l;
        userBaseInfo.accountName = "10000000000";
        userBaseInfo.name = "花花家长";
        userBaseInfo.avatar = "user/2015/11/avatar_4ee17542-b475-463e-9f62-2ba36d13118c.jpg";
        userBaseInfo.gender = Gender.Male;
        userBaseInfo.role = Role.Parent;
        UserInfoV1 userInfoV1 = new UserInfoV1();
        userInfoV1.user = userBaseInfo;
        userInfoV1.schoolName = "拓维幼儿园";
        userInfoV1.schoolId = 1L;
        userInfoV1.familyId = -1L;
        userInfoV1.familyName = "";
        UserInfoBean userInfoBean = UserInfoBean.makeUserInfoBean(userInfoV1);
        result.userInfoList = new ArrayList<UserInfoBean>();
        result.userInfoList.add(userInfoBean);
        result.currentUserIndex = result.userInfoList.indexOf(userInfoBean);
        result.accountName = userInfoV1.getUser().getAccountName();
        
        return result;
    }
    
}
