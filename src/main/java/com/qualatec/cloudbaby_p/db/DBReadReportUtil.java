/*
 * Stores reading reports, one logical row per book_id and user_id pair, in the ReadReport table of
 * the current user's database. createOrUpdateItem merges a new report into the stored row. The
 * other static methods wrap plain DAO calls, print any exception and return false, null or an
 * empty list instead. All of them get the DAO through the singleton's getReadReportDao, which
 * reuses it until getHelper() hands back a different helper.
 */
package com.qualatec.cloudbaby_p.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.qualatec.cloudbaby_p.vo.ReadReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

public class DBReadReportUtil {

    private static DBReadReportUtil util;

    /**
     * DAO cached for the helper held in daoHelper. It is null if the last lookup failed, and the
     * calls that use it then fail inside their try blocks and return their defaults.
     */
    private Dao<ReadReport, String> readReportDao;

    /**
     * The helper the cached DAO came from, compared by identity to detect a change of database.
     */
    private Object daoHelper;

    private DBReadReportUtil() {
    }

    public static synchronized DBReadReportUtil getInstance() {
        if (util == null) {
            util = new DBReadReportUtil();
        }
        return util;
    }

    /**
     * 单条更新,存在则累加时间上报，不存在则新增
     */
    public static synchronized boolean createOrUpdateItem(ReadReport report) {
        // The merge reads first and then writes. The class-level lock stops two concurrent merges
        // through these static methods from both finding no row and both inserting.
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        boolean b = false;
        try {
            Map<String, Object> conditon = new HashMap<String, Object>();
            conditon.put("book_id", report.getBook_id());
            conditon.put("user_id", report.getUser_id());
            List<ReadReport> query = readReportDao.queryForFieldValues(conditon);
            // Only the first match is merged; any further rows for the same pair are left
            // unchanged.
            if (query != null && query.size() > 0) {
                // 累加
                report.setReading_time(report.getReading_time() + query.get(0).getReading_time());
                // Copying report_id makes update() target the stored row and not a row with the
                // incoming report's id.
                report.setReport_id(query.get(0).getReport_id());

                //上报 状态 取大值
                int db_state = query.get(0).getReading_state();
                int item_state = report.getReading_state();
                int state = Math.max(db_state, item_state);
                report.setReading_state(state);

                //保留已有记录的开始时间
                report.setStart_read_time(query.get(0).getStart_read_time());

                b = readReportDao.update(report) > 0;
            } else {
                // 新增
                b = readReportDao.create(report) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static synchronized boolean create(ReadReport report) {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        boolean b = false;
        try {
            // Inserts without merging, so it can add a second row for a pair that is already
            // stored.
            b = readReportDao.create(report) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static synchronized boolean update(ReadReport report) {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        boolean b = false;
        try {
            b = readReportDao.update(report) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static synchronized boolean delete(List<ReadReport> reports) {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        boolean b = false;
        try {
            b = readReportDao.delete(reports) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the first row for the pair, or null when there is none or the query fails.
     */
    public static ReadReport getReadReportByUserAndBookId(String bookId, String user_id) {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        ReadReport one = null;
        try {
            one = readReportDao.queryBuilder().where().eq("book_id", bookId).and()
                    .eq("user_id", user_id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return one;

    }

    public static List<ReadReport> getAllReadReport() {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        List<ReadReport> list = null;
        try {
            list = readReportDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<ReadReport>();
        }
        return list;
    }

    /**
     * 获得数据库中 有user_id 和 sstoken  的item
     */
    public static List<ReadReport> getAllHasLutpReadReport() {
        Dao<ReadReport, String> readReportDao = getInstance().getReadReportDao();
        List<ReadReport> list = null;
        try {
            QueryBuilder<ReadReport, String> qb = readReportDao.queryBuilder();

            Where<ReadReport, String> ne = qb.where();

            ne.ne("user_id", "");
            ne.and();
            ne.ne("sstoken", "");

            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<ReadReport>();
        }
        return list;
    }


    /**
     * Cached after the first success; a failure leaves it null and is retried on the next call.
     * The DAO is fetched again whenever getHelper() returns a different helper, such as after a
     * user switch.
     */
    private Dao<ReadReport, String> getReadReportDao() {
        try {
            Object helper = DatabaseHelper.getHelper();
            // The comparison is by reference. DatabaseHelper keeps one helper per user id, so a
            // different object means a different user's database.
            if (readReportDao == null || helper != daoHelper) {
                // Clearing first means a failing lookup leaves null and not a DAO bound to the
                // previous helper.
                readReportDao = null;
                daoHelper = helper;
                readReportDao = DatabaseHelper.getHelper().getDao(ReadReport.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readReportDao;
    }
}
