/*
 * Generic find-by-id and create-or-update for any mapped entity in the current user's database.
 * The DAO comes from the class argument or from the object's runtime class. Unlike DBLookStateUtil
 * it sends no observer events. SQL errors give null or false.
 */
package com.qualatec.cloudbaby_p.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

public class DBUtil<T> {

    public synchronized T getObjectFromId(String objectId, Class clasz) {
        T data = null;
        Dao dao = null;
        try {
            dao = DatabaseHelper.getHelper().getDao(clasz);
            // Unchecked cast of whatever the DAO for clasz returns, which is null when no row has
            // that id.
            data = (T) dao.queryForId(objectId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    public synchronized boolean createOrUpdate(T data) {
        boolean isCreate = false;
        Dao<T, Object> dao = null;
        try {
            dao = (Dao<T, Object>) DatabaseHelper.getHelper().getDao(
                    data.getClass());
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            isCreate = status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isCreate;
    }
}
