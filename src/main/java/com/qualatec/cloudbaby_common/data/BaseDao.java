/*
 * Wraps ORMLite DAOs from DatabaseHelper with methods that catch SQLException, log it and return a
 * fallback: -1 for writes, 0 for count and null for queries. The table comes from the runtime
 * class of the object or from the class passed in.
 */
package com.qualatec.cloudbaby_common.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.appframework.log.DLog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/** Plain operations on one entity table of the current user's database; failures are logged. */
public class BaseDao<T, ID> {
    private static final String TAG = "BaseDao";

    @SuppressWarnings("unchecked")
    protected Dao<T, ID> getDao(Class clazz) {
        try {
            return DatabaseHelper.getHelper().getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Dao<T, ID> requireDao(Class clazz) throws SQLException {
        return DatabaseHelper.getHelper().getDao(clazz);
    }

    @SuppressWarnings("unchecked")
    private Dao<T, ID> daoOf(T obj) throws SQLException {
        // Uses the runtime class, so a subclass instance goes to the subclass's DAO.
        return requireDao(obj.getClass());
    }

    public int save(T obj) {
        try {
            return daoOf(obj).create(obj);
        } catch (SQLException e) {
            DLog.e(TAG, "save failed", e);
            return -1;
        }
    }

    public int saveOrUpdate(T obj) {
        try {
            Dao.CreateOrUpdateStatus s = daoOf(obj).createOrUpdate(obj);
            // Returns the number of rows that the insert or update changed.
            return s.getNumLinesChanged();
        } catch (SQLException e) {
            DLog.e(TAG, "saveOrUpdate failed", e);
            return -1;
        }
    }

    public int saveOrUpdate(Class<T> clazz, Collection<T> list) {
        int n = 0;
        try {
            Dao<T, ID> dao = requireDao(clazz);
            // Stops at the first failure. Rows already written stay, and n counts them: a failure
            // on the third of three items returns the sum for the first two. A null list throws
            // NullPointerException, which is not caught.
            for (T each : list) n += dao.createOrUpdate(each).getNumLinesChanged();
        } catch (SQLException e) {
            DLog.e(TAG, "saveOrUpdate list failed", e);
        }
        return n;
    }

    public int update(T obj) {
        try {
            return daoOf(obj).update(obj);
        } catch (SQLException e) {
            DLog.e(TAG, "update failed", e);
            return -1;
        }
    }

    public int delete(T obj) {
        try {
            return daoOf(obj).delete(obj);
        } catch (SQLException e) {
            DLog.e(TAG, "delete failed", e);
            return -1;
        }
    }

    public int deleteAll(Class<T> clazz) {
        try {
            // A delete builder with no where clause deletes every row of the table.
            return requireDao(clazz).deleteBuilder().delete();
        } catch (SQLException e) {
            DLog.e(TAG, "deleteAll failed", e);
            return -1;
        }
    }

    public int count(Class<T> clazz) {
        try {
            // The long count is narrowed to int.
            return (int) requireDao(clazz).countOf();
        } catch (SQLException e) {
            DLog.e(TAG, "count failed", e);
            return 0;
        }
    }

    public List<T> queryForAll(Class<T> clazz) {
        try {
            return requireDao(clazz).queryForAll();
        } catch (SQLException e) {
            DLog.e(TAG, "queryForAll failed", e);
            // null here means the query failed; a table with no rows gives an empty list.
            return null;
        }
    }

    public List<T> queryForEq(Class<T> clazz, String field, Object value) {
        try {
            return requireDao(clazz).queryForEq(field, value);
        } catch (SQLException e) {
            DLog.e(TAG, "queryForEq failed", e);
            return null;
        }
    }

    public T queryForID(Class<T> clazz, ID id) {
        try {
            return requireDao(clazz).queryForId(id);
        } catch (SQLException e) {
            DLog.e(TAG, "queryForID failed", e);
            return null;
        }
    }
}
