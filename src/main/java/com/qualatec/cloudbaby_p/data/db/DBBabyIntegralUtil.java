/*
 * Stores and queries BabyIntegralBean rows through the shared DatabaseHelper's DAO, reached
 * through one lazily created instance. Writes either insert a bean or set the completedTask column
 * on every row that matches an operationType or scoreCycle. Reads look rows up by operationType,
 * by scoreCycle or all at once. Every public method is synchronized on the instance, so calls
 * through getInstance run one at a time. SQL failures are printed and swallowed, so callers get a
 * default result rather than an exception.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBBabyIntegralUtil {
    private static DBBabyIntegralUtil util;

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static DBBabyIntegralUtil getInstance(){
        if (util == null){
            util = new DBBabyIntegralUtil();
        }
        return util;
    }

    /**
     * Fetches the DAO from the helper on each call and returns null if the helper throws.
     */
    private Dao<BabyIntegralBean, Long> getBabyIntegralDao(){
        Dao<BabyIntegralBean, Long> babyIntegralBeanDao = null;
        try {
            babyIntegralBeanDao = DatabaseHelper.getHelper().getBabyIntegralDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return babyIntegralBeanDao;
    }

    /**
     * Uses createIfNotExists, so a bean whose id already has a row is not written again and the
     * stored values stay as they are.
     */
    public synchronized void createOrUpdate(BabyIntegralBean babyIntegralBean) {
        try {
            getBabyIntegralDao().createIfNotExists(babyIntegralBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets completedTask on all rows whose operationType matches, not just the first; zero matches
     * changes nothing.
     */
    public synchronized void updateCompletedTaskForOperationType(int operationType, int completedTask) {

        UpdateBuilder<BabyIntegralBean, Long> builder = getBabyIntegralDao().updateBuilder();
        try {
            builder.where().eq("operationType", operationType);
            builder.updateColumnValue("completedTask", completedTask);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bulk update as updateCompletedTaskForOperationType, with the value fixed at 0.
     */
    public synchronized void cleanCompleteTaskForOperationType(int operationType) {
        UpdateBuilder<BabyIntegralBean, Long> builder = getBabyIntegralDao().updateBuilder();

        try {
            builder.where().eq("operationType", operationType);
            builder.updateColumnValue("completedTask", 0);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets completedTask to 0 on every row of the given scoreCycle in one statement.
     */
    public synchronized void cleanCompletedTaskForScoreCycle(String scoreCycle) {
        UpdateBuilder<BabyIntegralBean, Long> builder = getBabyIntegralDao().updateBuilder();
        try {
            builder.where().eq("scoreCycle", scoreCycle);
            builder.updateColumnValue("completedTask", 0);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Exception rather than SQLException, so an empty result, where get(0) throws, also
     * lands here. For example, no row with operationType 3 yields a fresh default bean, never
     * null. When several rows match, the first in the returned list wins.
     */
    public synchronized BabyIntegralBean queryRawForOperationType(int operationType) {
        BabyIntegralBean bean;
        try {
            bean = getBabyIntegralDao().queryForEq("operationType", operationType).get(0);
        } catch (Exception e) {
            e.printStackTrace();
            bean = new BabyIntegralBean();
        }
        return bean;
    }

    /**
     * True when at least one stored row shares the bean's operationType; only that field of the
     * argument is read, and a query error counts as false.
     */
    public synchronized boolean queryForOperationType(BabyIntegralBean babyIntegralBean) {
        try {
            List<BabyIntegralBean> list = getBabyIntegralDao().queryForEq("operationType", babyIntegralBean.operationType);
            if (list.size() > 0) {
                return true;
            } else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts from an empty list, so a failed query returns an empty list instead of null.
     */
    public synchronized List<BabyIntegralBean> queryForScoreCycle(String scoreCycle) {
        List<BabyIntegralBean> beanList = new ArrayList<BabyIntegralBean>();

        try {
            beanList = getBabyIntegralDao().queryForEq("scoreCycle", scoreCycle);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return beanList;
    }

    /**
     * Unlike queryForScoreCycle, returns null if the query throws.
     */
    public synchronized List<BabyIntegralBean> queryAll() {
        List<BabyIntegralBean> beanList = null;
        try {
            beanList = getBabyIntegralDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return beanList;
    }
}
