package com.qualatec.iyaya.account.config.type;

import com.j256.ormlite.table.TableUtils;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;

/**
 * The stored address book of the current class (the people one can chat with).
 */
public class AddressBookDao {

    private static AddressBookDao instance;

    public static synchronized AddressBookDao getInstance() {
        if (instance == null) {
            instance = new AddressBookDao();
        }
        return instance;
    }

    /**
     * Forgets the stored address book, e.g. when the account changes.
     */
    public void clearCache() {
        try {
            TableUtils.clearTable(DatabaseHelper.getHelper().getConnectionSource(), PersonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
