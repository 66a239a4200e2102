/*
 * Follows ClassInfoDao's pattern for groups: it reads and replaces the group list on the current
 * user's account record and saves the record on each change.
 */
package com.qualatec.cloudbaby_common.account.config.type;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/** The current user's groups, kept in the user's account record. */
public class GroupInfoDao {
    private static final GroupInfoDao instance = new GroupInfoDao();

    public static GroupInfoDao getInstance() {
        return instance;
    }

    public List<GroupInfo> getGroupInfo() {
        UserInfoBean u = AccountManager.getInstance().getCurrentUserInfo();
        // Returns the stored list itself, or a new empty one when there is no user or no groups.
        return u != null && u.groupInfos != null ? u.groupInfos : new ArrayList<GroupInfo>();
    }

    public void setGroupInfo(List<GroupInfo> groups) {
        UserInfoBean u = AccountManager.getInstance().getCurrentUserInfo();
        // Without a current user, the groups are dropped. Unlike for classes, no load time is
        // recorded.
        if (u == null) return;
        u.groupInfos = groups;
        AccountManager.getInstance().saveAccountInfoBeanToDB();
    }

    public ArrayList<Long> getGroupsId() {
        ArrayList<Long> ids = new ArrayList<>();
        for (GroupInfo g : getGroupInfo()) ids.add(g.getGroupId());
        return ids;
    }

    public List<UserBaseInfo> getUsersById(long groupId) {
        // The first group with a matching id wins, and its members are looked up by its name in
        // the person table. null means there is no such group.
        for (GroupInfo g : getGroupInfo()) if (g.getGroupId() == groupId) return ClassInfoDao.usersOfGroup(g.getGroupName());
        return null;
    }
}
