/*
 * Keeps one stored row of push marks under id 1 and offers static helpers that read, change and
 * write it back. getPushBean loads the row through the ORMLite DAO and falls back to a fresh
 * default object when the row is missing or the query fails, so callers never get null. Each clear
 * helper changes one field, then saves the whole row with createOrUpdate, which inserts it the
 * first time.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

import java.sql.SQLException;

/** The user's one row of push marks: new class feeds, and the count of new "my messages". */
@DatabaseTable(tableName = "PushBean")
public class PushBean {
    /**
     * The key of the only row: getPushBean queries it and every new object starts with it, so each
     * save overwrites the same row.
     */
    private static final int ID = 1;

    @DatabaseField(columnName = "id", id = true)
    public int id = ID;
    @DatabaseField(columnName = "isNewFeed")
    public boolean isNewFeed;
    @DatabaseField(columnName = "countMyFeed")
    public int countMyFeed;

    public static PushBean getPushBean() {
        PushBean b = null;
        try {
            b = (PushBean) DatabaseHelper.getHelper().getDao(PushBean.class).queryForId(ID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return b != null ? b : new PushBean();
    }

    public static void updatePushBean(PushBean bean) {
        try {
            DatabaseHelper.getHelper().getDao(PushBean.class).createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void clearNewFeed() {
        // The full row is read first so that writing it back keeps the other mark unchanged.
        PushBean b = getPushBean();
        b.isNewFeed = false;
        updatePushBean(b);
    }

    public static void clearNewMyFeed() {
        PushBean b = getPushBean();
        b.countMyFeed = 0;
        updatePushBean(b);
    }

    public static boolean hasNewMyFeed() {
        return getPushBean().countMyFeed > 0;
    }
}
