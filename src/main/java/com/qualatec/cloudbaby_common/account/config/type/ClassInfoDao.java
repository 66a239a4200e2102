/*
 * Reads and writes the current user's class list on the account record, saving the record through
 * AccountManager. Every lookup by id or name goes through getClassInfo. Class members come from
 * the person table, matched by using the class name as the group name.
 */
package com.qualatec.cloudbaby_common.account.config.type;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_common.data.BaseDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/** The current user's classes, kept in the user's account record. */
public class ClassInfoDao {
    private static final ClassInfoDao instance = new ClassInfoDao();

    public static ClassInfoDao getInstance() {
        return instance;
    }

    public List<ClassInfo> getClassInfo() {
        UserInfoBean u = AccountManager.getInstance().getCurrentUserInfo();
        // Returns the stored list itself when present. Otherwise it returns a new empty list, so
        // with no user or no classes every lookup finds nothing.
        return u != null && u.classInfos != null ? u.classInfos : new ArrayList<ClassInfo>();
    }

    public void setClassInfo(List<ClassInfo> classes) {
        UserInfoBean u = AccountManager.getInstance().getCurrentUserInfo();
        // Without a current user, the classes are dropped.
        if (u == null) return;
        u.classInfos = classes;
        // Records when the classes were last loaded.
        u.classTime = System.currentTimeMillis();
        AccountManager.getInstance().saveAccountInfoBeanToDB();
    }

    public ClassInfo getClassInfoById(long classId) {
        for (ClassInfo c : getClassInfo()) if (c.getClassId() == classId) return c;
        return null;
    }

    public ArrayList<Long> getClassesId() {
        ArrayList<Long> ids = new ArrayList<>();
        for (ClassInfo c : getClassInfo()) ids.add(c.getClassId());
        return ids;
    }

    public ArrayList<String> getClassesName() {
        ArrayList<String> names = new ArrayList<>();
        for (ClassInfo c : getClassInfo()) names.add(c.getClassName());
        return names;
    }

    /** The members of a class, from the address book group of the same name. */
    public List<UserBaseInfo> getUsersById(long classId) {
        ClassInfo c = getClassInfoById(classId);
        // null means there is no such class. A class whose group has no stored persons gives an
        // empty list.
        return c == null ? null : usersOfGroup(c.getClassName());
    }

    static List<UserBaseInfo> usersOfGroup(String groupName) {
        List<UserBaseInfo> users = new ArrayList<>();
        // The column name must match the field that ConfigUpdateManager fills with the group name.
        // A failed query returns null and is treated as no rows.
        List<PersonBean> persons = new BaseDao<PersonBean, Long>().queryForEq(PersonBean.class, "groupName", groupName);
        if (persons != null) for (PersonBean p : persons) {
            // Only id, name, avatar, gender and role are copied; phone and creation time stay
            // unset.
            UserBaseInfo u = new UserBaseInfo();
            u.setUserId(p.userId);
            u.setName(p.name);
            u.setAvatar(p.avatarUrl);
            u.setGender(p.gender);
            u.setRole(p.role);
            users.add(u);
        }
        return users;
    }

    /** Forgets the classes held in memory for this user. */
    public void clearCache() {
        UserInfoBean u = AccountManager.getInstance().getCurrentUserInfo();
        // Changes only the in-memory record. getClassInfo then returns empty, so an unforced class
        // refresh loads again.
        if (u != null) u.classInfos = null;
    }
}
