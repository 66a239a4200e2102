/*
 * Loads the current user's classes and address book from the server into the account record and
 * the person table, either on demand or when pushed version numbers change. refresh with a type
 * key picks the request and reports through done to an optional callback. refresh with a map
 * compares each pushed version with the one stored for that type and user in shared preferences,
 * and forces a reload when they differ. It stores the new version only on success, so a failed
 * load is tried again on the next push.
 */
package com.qualatec.cloudbaby_common.account.config;

import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.account.config.type.GroupInfoDao;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.cloudbaby_common.data.PersonDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.GetAddressBookRsp;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;
import com.qualatec.ybb.thrift.base.classinfo.GetClassListRsp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's server-side config tables (classes, groups, address book) up to date. A pushed
 * version list refreshes only the tables whose version changed.
 */
public class ConfigUpdateManager {
    /**
     * Type keys used both in pushed version maps and in the preference keys built by versionKey.
     */
    public static final String CLASS_INFO = "UpdateClasInfo";
    public static final String GROUP_INFO = "UpdateGroupInfo";
    public static final String ADDRESS_BOOK = "UpdateAddressBook";
    private static final ConfigUpdateManager instance = new ConfigUpdateManager();

    public static ConfigUpdateManager getInstance() {
        return instance;
    }

    /**
     * Without force, only empty tables load. GROUP_INFO and ADDRESS_BOOK both lead to the same
     * address-book request, so that request can be sent twice.
     */
    public void refreshAll(boolean force) {
        refresh(CLASS_INFO, force, null);
        refresh(GROUP_INFO, force, null);
        refresh(ADDRESS_BOOK, force, null);
    }

    /** Refreshes each table whose pushed version differs from the one last loaded. */
    public void refresh(Map<String, Long> versions) {
        if (versions == null) return;
        for (Map.Entry<String, Long> e : versions.entrySet()) {
            String key = versionKey(e.getKey());
            // -1L is the fallback passed in, so a type never stored before differs from any pushed
            // version of 0 or more.
            long old = (Long) SharedPreferencesUtils.getParam(BaseApplication.getContext(), key, -1L);
            // The Long is unboxed for the comparison. A stored 5 and a pushed 6 force a reload; a
            // pushed 5 is skipped, and so is a null version.
            if (e.getValue() != null && e.getValue() != old) {
                final Long version = e.getValue();
                refresh(e.getKey(), true, new IConfigUpdateCallback() {
                    public void onSuccess() {
                        SharedPreferencesUtils.setParam(BaseApplication.getContext(), key, version);
                    }

                    public void onError() {
                    }
                });
            }
        }
    }

    private String versionKey(String type) {
        // The user id in the key keeps the versions of different accounts apart, e.g.
        // "config_UpdateGroupInfo_" followed by the id.
        return "config_" + type + "_" + AccountManager.getInstance().getUserId();
    }

    /** Loads one table; unless forced, a table already held is not loaded again. */
    public void refresh(String type, boolean force, final IConfigUpdateCallback callback) {
        if (CLASS_INFO.equals(type)) {
            // A non-empty cached list counts as up to date, and success is reported without a
            // request.
            if (!force && !ClassInfoDao.getInstance().getClassInfo().isEmpty()) {
                done(callback, true);
                return;
            }
            NetManager.getInstance().getClassInfos(new NetManager.Listener<GetClassListRsp>() {
                public void onResponse(GetClassListRsp rsp) {
                    ClassInfoDao.getInstance().setClassInfo(rsp.getClassList());
                    done(callback, true);
                }

                public void onErrorResponse(String msg, int retCode) {
                    done(callback, false);
                }
            });
        } else if (GROUP_INFO.equals(type) || ADDRESS_BOOK.equals(type)) {
            if (!force && !GroupInfoDao.getInstance().getGroupInfo().isEmpty()) {
                done(callback, true);
                return;
            }
            NetManager.getInstance().getAddressBook(new NetManager.Listener<GetAddressBookRsp>() {
                public void onResponse(GetAddressBookRsp rsp) {
                    // A response without an address book still reports success, but leaves the
                    // stored groups and persons unchanged.
                    if (rsp.getAddressBook() != null) {
                        GroupInfoDao.getInstance().setGroupInfo(rsp.getAddressBook().getGroupList());
                        // Keyed by group name in response order. A repeated group name replaces
                        // the earlier list, and a group with no users gets an empty list.
                        Map<String, List<PersonBean>> persons = new LinkedHashMap<>();
                        for (GroupInfo g : rsp.getAddressBook().getGroupList()) {
                            List<PersonBean> l = new ArrayList<>();
                            if (g.getUsers() != null) for (UserBaseInfo u : g.getUsers()) {
                                PersonBean p = new PersonBean();
                                p.userId = u.getUserId();
                                p.name = u.getName();
                                p.tel = u.getAccountName();
                                p.avatarUrl = u.getAvatar();
                                p.gender = u.getGender();
                                p.role = u.getRole();
                                p.createTime = u.getCreateTime();
                                // The group name is what ClassInfoDao and GroupInfoDao later use
                                // to look up persons.
                                p.groupName = g.getGroupName();
                                l.add(p);
                            }
                            persons.put(g.getGroupName(), l);
                        }
                        PersonDao.getInstance().saveMapToDb(persons);
                    }
                    done(callback, true);
                }

                public void onErrorResponse(String msg, int retCode) {
                    done(callback, false);
                }
            });
        } else {
            // An unknown type key reports an error without sending any request.
            done(callback, false);
        }
    }

    private static void done(IConfigUpdateCallback callback, boolean ok) {
        // The callback is optional; refreshAll passes null.
        if (callback == null) return;
        if (ok) callback.onSuccess();
        else callback.onError();
    }
}
