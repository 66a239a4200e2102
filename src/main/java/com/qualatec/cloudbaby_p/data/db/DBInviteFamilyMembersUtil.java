/*
 * Wraps the InviteFamilyMembersBean dao with a singleton whose methods are synchronized, so calls
 * through the one instance run one at a time. SQL errors are printed and swallowed, and no
 * observers are notified of any change.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.InviteFamilyMembersBean;

import java.sql.SQLException;
import java.util.List;

public class DBInviteFamilyMembersUtil {

	private static DBInviteFamilyMembersUtil instance;

	public static synchronized DBInviteFamilyMembersUtil getInstance(){
		if (instance == null) {
			instance = new DBInviteFamilyMembersUtil();
		}
		return instance;
	}

	public synchronized void createOrUpdate(InviteFamilyMembersBean familyMembersBean){
		try {
			DatabaseHelper.getHelper().getInviteFamilyMembersDao().createOrUpdate(familyMembersBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void updateStateForAccountName(InviteFamilyMembersBean familyMembersBean){
		try {
			// dao.update writes every field of the row that has the bean's id, not only state, and
			// its count of changed rows is discarded.
			DatabaseHelper.getHelper().getInviteFamilyMembersDao().update(familyMembersBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized List<InviteFamilyMembersBean> queryForAll(){
		List<InviteFamilyMembersBean> allList = null;
		try {
			allList = DatabaseHelper.getHelper().getInviteFamilyMembersDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null, not an empty list, when the query fails.
		return allList;
	}
}
