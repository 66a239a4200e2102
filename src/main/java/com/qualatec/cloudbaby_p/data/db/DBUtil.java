/*
 * Generic helpers that look up or save an ORMLite entity through the DAO that
 * DatabaseHelper.getHelper supplies for its class. Each call is synchronized on the DBUtil
 * instance.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

import java.sql.SQLException;

public class DBUtil<T> {


    /**
     * Returns null both when no row has this id and when an SQLException occurs.
     */
    public synchronized  T getObjectFromId(String id, Class clasz){
        T result = null;
        try {
            Dao<T, String> dao = DatabaseHelper.getHelper().getDao(clasz);
            result = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized  boolean createOrUpdate(T dataBean){
        boolean result = false;
        try {
            // Picks the DAO from the bean's runtime class. Returns true when the row was inserted
            // or updated, and false if neither happened or an SQLException was caught.
            Dao<T, Long> dao = DatabaseHelper.getHelper().getDao(dataBean.getClass());
            Dao.CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(dataBean);
            if (createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated()) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
