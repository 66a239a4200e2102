/*
 * Holds the single logged-in account of the app in memory and in the local account table. It
 * drives log-in, child switching, refresh and log-out through the network layer. A caller
 * registers an ILoginListener and a request runs. On success the reply stores the account and
 * calls notifyLoginSuccess, which tells every registered listener and then starts chat, push,
 * config refresh and report upload; on failure notifyLoginFailed tells the listeners instead, and
 * both then drop all listeners. The held AccountInfoBean is the shared state: its token is
 * mirrored into GlobalConfig.token, and its currentUserIndex picks the user that the getters read.
 */
package com.qualatec.cloudbaby_common.account;

import android.database.Observable;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.cloudbaby_p.common.scorereport.ReportUploadTask;
import com.qualatec.net.RequestUtil;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_common.module.push.PushManager;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.iyaya.account.config.type.AddressBookDao;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.iyaya.data.GlobalDatabaseHelper;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.account.UserSource;
import com.qualatec.base.GlobalConfig;
import com.qualatec.ybb.thrift.common.RetCode;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;

import java.sql.SQLException;
import java.util.List;

/**
 * Listeners are kept in the inherited observer list and each serves one request only, since every
 * notify clears the list; Android's Observable throws if a null or an already registered listener
 * is added.
 */
public class AccountManager extends Observable<ILoginListener> {
    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the second check inside the lock keeps two threads from each
     * building an instance.
     */
    private static AccountManager mInstance = null;

    private AccountManager() {
    };

    public static AccountManager getInstance() {
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null)
                    mInstance = new AccountManager();
            }
        }
        return mInstance;
    }

    /**
     * The account in use, or null when none is logged in or it has not yet been read from the
     * database. Only setAccountInfoBean assigns it, which also updates GlobalConfig.token; other
     * methods change the held object's fields in place.
     */
    private AccountInfoBean accountInfoBean = null;

    /**
     * Answers from memory when an account is held. Otherwise it loads the first stored row with
     * isLogin true, makes it the held account and returns its flag, so a logged-in session
     * survives an app restart. With no such row, or after a database error, it returns false and
     * the held account stays null.
     */
    public boolean isLogin() {
        boolean resultIsLogin = false;
        if (accountInfoBean != null) {
            resultIsLogin = accountInfoBean.isLogin;
        } else { // 从数据库获取
            AccountInfoBean temp = null;
            Dao<AccountInfoBean, String> accountDao = null;
            try {
                accountDao = GlobalDatabaseHelper.getHelper()
                        .getAccountInfoBeanDao();
                List<AccountInfoBean> lists = accountDao.queryForEq("isLogin", true);
                if (Check.isNotEmpty(lists)) {
                    temp = lists.get(0);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // unreadable stored accounts are dropped
                if (accountDao != null) {
                    try {
                        // With no where clause the delete builder removes every stored account
                        // row, not only the one that failed.
                        accountDao.deleteBuilder().delete();
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (temp != null) {
                setAccountInfoBean(temp);
                resultIsLogin = temp.isLogin;
            }
        }
        return resultIsLogin;
    }

    /**
     * The listener is registered before the request starts so the reply handler finds it in the
     * observer list; it is removed again once notified.
     */
    public void login(final ILoginListener listener, String userName, String password, String token,
            String freshToken) {
        registerObserver(listener);
        login(userName, password, token, freshToken);
    }

    private void login(String userName, String password, String token, String refreshToken) {
        final long timeForLogin = System.currentTimeMillis();
        RLog.d(TAG, "start login at " + timeForLogin);
        // The password is sent as the lowercased result of MD5Utils.getMD5ofStr, not as typed.
        String encodePassword = MD5Utils.getMD5ofStr(password).toLowerCase();
        NetManager.getInstance().Login(new com.qualatec.iyaya.net.NetManager.Listener<LoginRsp>() {

            @Override
            public void onResponse(LoginRsp response) {
                RLog.d(TAG, "login success rsp:" + (response != null ? response.getLoginUserId() : null));
                // A null reply and a reply that yields no valid account both count as failures,
                // told apart by the PkgNullError and PkgDecError codes. A valid account is held
                // and saved before listeners hear of success, so they can read it at once.
                if (response != null) {
                    AccountInfoBean obj = AccountInfoBean.makeLoginSuccessUseInfo(response);
                    if (obj != null && obj.isValidate()) {
                        setAccountInfoBean(obj);
                        setAccountInfoBeanToDB(obj, true);
                        notifyLoginSuccess(obj.isFirstLogin);
                        RLog.d(TAG,
                                "notifyLoginSuccess Login cost " + (System.currentTimeMillis() - timeForLogin) + "ms");
                    } else {
                        notifyLoginFailed("系统错误", RetCode.PkgDecError.getValue());
                    }
                } else {
                    notifyLoginFailed("系统错误", RetCode.PkgNullError.getValue());
                }
            }

            @Override
            public void onErrorResponse(String errorTip, int retCode) {
                RLog.d(TAG, "login error");
                notifyLoginFailed(errorTip, retCode);
                // Failure listeners run before the held account is cleared, so during LoginFailed
                // the getters still see any earlier account.
                setAccountInfoBean(null);
            }

        }, userName, encodePassword, token, refreshToken);
    }

    /**
     * Pending requests and report uploads are stopped even when no one is logged in; the rest runs
     * only with an account held. The stored row keeps the account and its users but loses its flag
     * and tokens, so isLogin will not restore it after a restart, while getLoginList still lists
     * it.
     */
    public void logout() {
        RequestUtil.cancelAllRequest();
        NetManager.getInstance().cancelAllRequest();
        ReportUploadTask.getInstance().close();
        if (accountInfoBean != null) {
            accountInfoBean.isLogin = false;
            accountInfoBean.token = "";
            accountInfoBean.refreshToken = "";
            // Saved before the reference is dropped, because setAccountInfoBean(null) below also
            // blanks GlobalConfig.token.
            setAccountInfoBeanToDB(accountInfoBean, false);
            setAccountInfoBean(null);
            AddressBookDao.getInstance().clearCache();
            ClassInfoDao.getInstance().clearCache();
            ChatManager.getInstance().logout();
            PushManager.getInstance().register();
        }
    }

    public AccountInfoBean getAccountInfoBean() {
        return accountInfoBean;
    }

    /**
     * Changes of the held account go through here so GlobalConfig.token follows it, empty when it
     * is null.
     */
    private void setAccountInfoBean(AccountInfoBean accountInfoBean) {
        this.accountInfoBean = accountInfoBean;
        GlobalConfig.token = accountInfoBean != null ? accountInfoBean.token : "";
    }

    /** Takes a log-in reply of the current protocol: stores the account and starts the session. */
    public void loginSuccess(LoginRsp response) {
        // Unlike the network log-in, an invalid reply here is dropped silently: no listener is
        // told and none is removed.
        AccountInfoBean obj = AccountInfoBean.makeLoginSuccessUseInfo(response);
        if (obj != null && obj.isValidate()) {
            setAccountInfoBean(obj);
            setAccountInfoBeanToDB(obj, true);
            notifyLoginSuccess(obj.isFirstLogin);
        }
    }

    /** The log-in that follows a registration or a one-time token. */
    public void registerLoginSuccess(LoginRsp response) {
        loginSuccess(response);
    }

    /** Marks the held account logged in again (after its password was set) and restarts the session. */
    public void login() {
        // Does nothing without a held account; the first-log-in flag reported is the one kept from
        // the last reply.
        if (accountInfoBean != null) {
            accountInfoBean.isLogin = true;
            setAccountInfoBeanToDB(accountInfoBean, true);
            notifyLoginSuccess(accountInfoBean.isFirstLogin);
        }
    }

    /** Logs out; push is registered again as anonymous (the screen named is not kept). */
    public void logout(Class<?> openActivity) {
        logout();
        // This runs in every case, after logout's own push registration, which happens only when
        // an account was held.
        PushManager.getInstance().register(openActivity);
    }

    /**
     * Replaces the held account with fresh data of the same log-in, keeping its tokens. A user held before keeps
     * its objects, given the fresh values, so the screens that hold them stay current.
     */
    public void refreshAccountInfoBean(AccountInfoBean fresh) {
        // A null argument changes nothing. Without a held account the fresh object is taken as it
        // is.
        if (fresh == null) return;
        if (accountInfoBean != null) {
            // Empty tokens in the fresh data fall back to the held ones: a reply without tokens
            // keeps the session's token and refresh token. isFirstLogin is carried over from the
            // held account.
            if (Check.isEmpty(fresh.token)) fresh.token = accountInfoBean.token;
            if (Check.isEmpty(fresh.refreshToken)) fresh.refreshToken = accountInfoBean.refreshToken;
            fresh.isFirstLogin = accountInfoBean.isFirstLogin;
            // Users are matched by id. For each match the held objects receive all fresh values
            // and then replace the fresh ones in the list, so code keeping references to the held
            // user objects sees the update.
            for (int i = 0; fresh.userInfoList != null && accountInfoBean.userInfoList != null && i < fresh.userInfoList.size(); i++) {
                UserInfoV1 n = fresh.userInfoList.get(i).userInfo;
                for (UserInfoBean held : accountInfoBean.userInfoList) {
                    UserInfoV1 o = held.userInfo;
                    if (o.getUser().getUserId() == n.getUser().getUserId()) {
                        UserBaseInfo user = o.getUser();
                        copyFields(n.getUser(), user);
                        // Order matters: copying the UserInfoV1 fields also copies its user
                        // reference. The held UserBaseInfo, already filled with fresh values, is
                        // then put back with setUser, whose Thrift setter returns the struct
                        // itself.
                        copyFields(n, o);
                        fresh.userInfoList.get(i).userInfo = o.setUser(user);
                    }
                }
            }
        }
        setAccountInfoBean(fresh);
        // Saved with needKeepConfig true so the stored class infos of users still present are
        // kept.
        setAccountInfoBeanToDB(fresh, true);
    }

    /**
     * Copies every field listed in the Thrift metadata of from's class onto to, so both must be
     * the same struct type. Thrift's setFieldValue clears a field when given null, so object
     * fields that are null in from end up unset in to.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyFields(TBase from, TBase to) {
        for (Object f : FieldMetaData.getStructMetaDataMap(from.getClass()).keySet()) {
            to.setFieldValue((TFieldIdEnum) f, from.getFieldValue((TFieldIdEnum) f));
        }
    }

    /**
     * Empty string when there is no current user or no birthday.
     */
    public String getBirthDay() {
        return getCurrentUser() != null && getCurrentUser().getBirthday() != null ? getCurrentUser().getBirthday() : "";
    }

    public UserSource getCurrentUserSource() {
        return getCurrentUser() != null ? getCurrentUser().getUser().getSource() : null;
    }

    public String getFamilyName() {
        return getCurrentUser() != null ? getCurrentUser().getFamilyName() : "";
    }

    /** An 11-digit phone number with its middle four digits hidden: 13812345678 gives 138****5678. */
    public static String getAccountNameIntimate(String accountName) {
        // Only exactly eleven digits are masked; anything else, such as a ten-digit number, a name
        // with letters, or null, comes back unchanged.
        if (accountName != null && accountName.matches("\\d{11}")) {
            return accountName.substring(0, 3) + "****" + accountName.substring(7);
        }
        return accountName;
    }

    /** A user name shown with the same privacy rule as account names. */
    public static String getUserNameIntimate(String userName) {
        return getAccountNameIntimate(userName);
    }

    /**
     * Saves the held account without looking up stored class infos, so the held objects' own class
     * infos are written as they are; a null account is not saved.
     */
    public void saveAccountInfoBeanToDB() {
        setAccountInfoBeanToDB(getAccountInfoBean(), false);
    }

    /**
     * Returns true only when the row was written; a null account or a database error gives false.
     * Rows are keyed by accountName, so createOrUpdate replaces an earlier log-in of the same
     * account.
     */
    public boolean setAccountInfoBeanToDB(AccountInfoBean accountInfoBean, boolean needKeepConfig) {
        boolean success = false;
        if (accountInfoBean != null) {
            try {
                if (needKeepConfig) {
                    // keep the stored class infos of users that are still in the account
                    AccountInfoBean oldAccount = GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao()
                            .queryForId(accountInfoBean.accountName);
                    if (oldAccount != null) {
                        // Example: a stored user 7 with two classes and a new list holding users 7
                        // and 9 leaves user 7 with those two classes and user 9 with whatever it
                        // had. groupInfos and classTime are not carried over.
                        for (UserInfoBean oldUserInfo : oldAccount.userInfoList) {
                            for (UserInfoBean newUserInfo : accountInfoBean.userInfoList) {
                                if (oldUserInfo.userInfo.getUser().getUserId() == newUserInfo.userInfo.getUser().getUserId()) {
                                    newUserInfo.classInfos = oldUserInfo.classInfos;
                                    break;
                                }
                            }
                        }
                    }
                }
                GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao().createOrUpdate(accountInfoBean);
                DLog.w(TAG, "save AccountInfoBean:" + accountInfoBean.accountName);
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
                DLog.e(TAG, "save AccountInfoBean error");
            }
        }
        return success;
    }

    /**
     * Listeners are told in registration order and then all are removed, so the next request needs
     * its own registration.
     */
    private void notifyLoginFailed(String errorTip, int retCode) {
        for (ILoginListener each : mObservers) {
            each.LoginFailed(errorTip, retCode);
        }
        this.unregisterAll();
    }

    /**
     * Listeners run before the session services start, so they see the held account but not yet
     * the refreshed config, chat log-in or push registration.
     */
    private void notifyLoginSuccess(boolean isFirstLogin) {
        for (ILoginListener each : mObservers) {
            each.LoginSuccess(isFirstLogin);
        }
        this.unregisterAll();

        ConfigUpdateManager.getInstance().refreshAll(false);
        ChatManager.getInstance().login();
        PushManager.getInstance().register();
        
        ReportUploadTask.getInstance().start();
        
        // The avatar is fetched into the image loader's cache right away; the empty listener
        // ignores the outcome.
        if(Check.isNotEmpty(getAvatarUrl())){
            ImageLoader.getInstance().loadImage(ImageUtils.wrapImageUrl(getAvatarUrl()), new SimpleImageLoadingListener());
        }
    }

    /** Switches the child; push is then registered for the new child (the screen named is not kept). */
    public void postSwitchUserRequest(final ILoginListener listener, long userId, final Class<?> openActivity) {
        // The wrapper registers push with openActivity before the caller's own success callback,
        // and notifyLoginSuccess afterwards registers push again without it. Failures pass
        // straight through.
        postSwitchUserRequest(new ILoginListener() {
            public void LoginFailed(String errorTip, int retCode) {
                listener.LoginFailed(errorTip, retCode);
            }

            public void LoginSuccess(boolean isFirstLogin) {
                PushManager.getInstance().register(openActivity);
                listener.LoginSuccess(isFirstLogin);
            }
        }, userId);
    }

    /**
     * Switches the current child within the held account. The user is picked by the userId in the
     * server's reply, which must be in the held list.
     */
    public void postSwitchUserRequest(final ILoginListener listener, long userId) {
        registerObserver(listener);
        NetManager.getInstance().switchRole(new com.qualatec.iyaya.net.NetManager.Listener<SwitchUserRsp>() {

            @Override
            public void onResponse(SwitchUserRsp response) {
                DLog.d(TAG, "response: " + response.getUserId());
                // Without a held account, or when the replied id is not one of its users, this
                // finds nothing and the switch fails with RetCode.Error.
                UserInfoBean userForIds = getUserForId(response.getUserId());
                if (userForIds != null) {
                    setCurrentUserInfo(userForIds);
                    // A null refresh token is stored as empty, while the token is taken as given.
                    accountInfoBean.refreshToken = response.getRefreshToken() == null ? "" : response.getRefreshToken();
                    accountInfoBean.token = response.getToken();
                    GlobalConfig.token = accountInfoBean.token;
                    setAccountInfoBeanToDB(accountInfoBean, false);
                    // Caches and chat of the old child are dropped here. notifyLoginSuccess then
                    // logs chat in again and refreshes config for the new child, reporting
                    // isFirstLogin as false.
                    AddressBookDao.getInstance().clearCache();
                    ClassInfoDao.getInstance().clearCache();
                    ChatManager.getInstance().logout();
                    notifyLoginSuccess(false);
                } else {
                    DLog.e(TAG, "error for get userForIds");
                    notifyLoginFailed("error for system", RetCode.Error.getValue());
                }
            }

            @Override
            public void onErrorResponse(String errorTip, int retCode) {
                notifyLoginFailed(errorTip, retCode);
            }
        }, userId);
    }

    /**
     * All stored accounts, logged in or not, with the newest log-in time first; null if the query
     * fails.
     */
    public List<AccountInfoBean> getLoginList() {
        List<AccountInfoBean> result = null;
        try {
            Dao<AccountInfoBean, String> accountDao = GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao();
            result = accountDao.queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getToken() {
        return accountInfoBean != null ? accountInfoBean.token : "";
    }

    public String getRefreshToken() {
        return accountInfoBean != null ? accountInfoBean.refreshToken : "";
    }

    public String getAccountName() {
        return accountInfoBean != null ? accountInfoBean.accountName : "";
    }

    /**
     * get the userInfo of current login
     * 
     * @return UserInfoBean
     */
    public UserInfoBean getCurrentUserInfo() {
        // Relies on currentUserIndex being a valid position in userInfoList whenever an account is
        // held.
        return accountInfoBean != null ? accountInfoBean.userInfoList.get(accountInfoBean.currentUserIndex) : null;
    }

    /**
     * get current UserInfoV1 from userInfoBean
     * 
     * @return UserInfoV1
     */
    public UserInfoV1 getCurrentUser() {
        return getCurrentUserInfo() != null ? getCurrentUserInfo().userInfo : null;
    }

    /**
     * get current userId from userInfoV1.user
     * 
     * @return userId
     */
    public long getUserId() {
        // 0 when there is no current user.
        return getCurrentUser() != null ? getCurrentUser().getUser().getUserId() : 0;
    }

    public long getCurrentCreateTime() {
        return getCurrentUser() != null ? getCurrentUser().getUser().getCreateTime() : 0;
    }

    /**
     * get role value
     * 
     * @return role value of the current user, 0 if there is none
     */
    public int getCurrentRole() {
        return getCurrentUser() != null ? getCurrentUser().getUser().getRole().getValue() : 0;
    }

    public String getNickName() {
        // Returns null rather than an empty string when there is no current user, unlike
        // getAvatarUrl.
        return getCurrentUser() != null ? getCurrentUser().getUser().getName() : null;
    }

    public String getAvatarUrl() {
        return getCurrentUser() != null ? getCurrentUser().getUser().getAvatar() : "";
    }

    public void setAvatar(String photo) {
        // An empty photo is ignored. The new avatar is written into the current user object in
        // place and the whole account is saved.
        if (TextUtils.isEmpty(photo)) return;
        if (getCurrentUser() != null) {
            getCurrentUser().getUser().setAvatar(photo);
            setAccountInfoBeanToDB(accountInfoBean, false);
        }
    }

    public Role getUserRole() {
        // Rebuilds the enum from its numeric value; null when there is no current user.
        return getCurrentUser() != null ? Role.findByValue(getCurrentUser().getUser().getRole().getValue()) : null;
    }

    /**
     * Linear search that returns the first user with the id, or null when none matches or no
     * account is held.
     */
    public UserInfoBean getUserForId(long userId) {
        UserInfoBean result = null;
        if (accountInfoBean != null && Check.isNotEmpty(accountInfoBean.userInfoList)) {
            for (UserInfoBean each : accountInfoBean.userInfoList) {
                if (each.userInfo.getUser().userId == userId) {
                    result = each;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * return current userInfos corresponds to current accountName
     * 
     * @return the user infos, or null if there are none
     */
    public List<UserInfoBean> getUserInfos() {
        // The held list itself is returned, so changes to it change the account.
        List<UserInfoBean> result = null;
        if (accountInfoBean != null && Check.isNotEmpty(accountInfoBean.userInfoList)) {
            result = accountInfoBean.userInfoList;
        }
        return result;
    }

    /**
     * set currentUserInfo by target userInfoBean
     */
    public void setCurrentUserInfo(UserInfoBean userInfoBean) {
        // indexOf compares with equals, which UserInfoBean does not override, so only an object
        // taken from the held list matches; any other object sets the index to -1. The change is
        // not saved here.
        if (accountInfoBean != null && getUserInfos() != null) {
            accountInfoBean.currentUserIndex = getUserInfos().indexOf(userInfoBean);
        }
    }
}
