/*
 * Opens global.db through a single shared helper built on the application context. onCreate
 * creates the account table if it is missing, and onUpgrade reruns onCreate, so an upgrade keeps
 * the existing rows and only adds missing tables. The account DAO comes from ORMLite's getDao.
 */
package com.qualatec.iyaya.data;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.iyaya.MainApplication;

import java.sql.SQLException;

/**
 * The database shared by all accounts on the device: the accounts that have logged in.
 */
public class GlobalDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "global.db";
    private static final int DATABASE_VERSION = 1;
    private static GlobalDatabaseHelper helper;

    /**
     * Uses the application context rather than a caller's, so the shared helper outlives any
     * single screen.
     */
    private GlobalDatabaseHelper() {
        super(MainApplication.getApplication(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized, so concurrent first calls still create only one helper.
     */
    public static synchronized GlobalDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new GlobalDatabaseHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists lets onUpgrade call this again without failing on the existing table.
            TableUtils.createTableIfNotExists(connectionSource, AccountInfoBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // No table is dropped, so account rows survive any version change.
        onCreate(database, connectionSource);
    }

    public Dao<AccountInfoBean, String> getAccountInfoBeanDao() throws SQLException {
        return getDao(AccountInfoBean.class);
    }
}
