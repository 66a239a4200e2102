/*
 * Keeps reading-report rows in the local ORMLite database through static helpers that share one
 * lazily built instance. Each static method gets its DAO from that instance's getReadReportDao,
 * which fetches the DAO again whenever DatabaseHelper.getHelper returns a different helper object.
 * createOrUpdateItem merges a new report into the stored one, while create, update and delete
 * write the item as given; these write methods are synchronized on the class. Each data method
 * catches exceptions, prints the stack trace and returns false, null or an empty list instead of
 * throwing.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.vo.ReadReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBReadReportUtil {

    /**
     * Cached DAO, valid only while daoHelper is still the current helper; see getReadReportDao.
     */
    private Dao<ReadReport, String> readReportDao;

    private DatabaseHelper daoHelper;

    private static DBReadReportUtil util;

    private DBReadReportUtil() {

    }

    public synchronized static DBReadReportUtil getInstance() {
        if (util == null) {
            util = new DBReadReportUtil();
        }
        return util;
    }

    /**
     * 如果存在则更新
     * <p>
     * 不存在则创建
     *
     * @param item
     * @return
     */
    public synchronized static boolean createOrUpdateItem(ReadReport item) {
        boolean result = true;
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("book_id", item.getBook_id());
            map.put("user_id", item.getUser_id());
            // Looks up stored rows by the book_id and user_id columns; if several match, only the
            // first is merged.
            List<ReadReport> list = readReportDao.queryForFieldValues(map);
            //已存在则更新
            if (list != null && list.size() > 0) {
                // Reading time is added rather than overwritten, so a stored 120 plus a new 30
                // saves 150. The caller's item is changed in place. Copying the stored report_id
                // makes update target the existing row.
                item.setReading_time(item.getReading_time() + list.get(0).getReading_time());
                item.setReport_id(list.get(0).getReport_id());
                //阅读状态不能降级
                int state = list.get(0).getReading_state();
                int item_state = item.getReading_state();
                // For example, a stored state of 2 and a new state of 1 save 2.
                item.setReading_state(Math.max(state, item_state));
                // Keeps the first start time ever recorded for this book and user.
                item.setStart_read_time(list.get(0).getStart_read_time());
                result = readReportDao.update(item) > 0;
            }
            //不存在则创建
            else {
                result = readReportDao.create(item) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the DAO is null, because the call then throws inside this try.
            result = false;
        }
        return result;
    }

    /**
     * Inserts without checking for an existing row for the same book and user. Returns true only
     * if a row was written.
     */
    public synchronized static boolean create(ReadReport item) {
        boolean result = false;
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            result = readReportDao.create(item) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Updates by the item's own id as given, with no merging of time, state or start time.
     */
    public synchronized static boolean update(ReadReport item) {
        boolean result = false;
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            result = readReportDao.update(item) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns true if at least one of the given rows was removed.
     */
    public synchronized static boolean delete(List<ReadReport> item) {
        boolean result = false;
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            result = readReportDao.delete(item) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 更具用户id和绘本id获取对应的ReadReport
     *
     * @param book_id
     * @param user_id
     * @return
     */
    public static ReadReport getReadReportByUserAndBookId(String book_id, String user_id) {
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        ReadReport readReport = null;
        try {
            Where<ReadReport, String> where = readReportDao.queryBuilder().where();
            where.eq("book_id", book_id);
            where.and();
            where.eq("user_id", user_id);
            // Returns the first matching row, or null when nothing matches or the query fails.
            readReport = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            readReport = null;
        }
        return readReport;
    }

    public static List<ReadReport> getAllReadReport() {
        List<ReadReport> readReportList = new ArrayList<>();
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            // If getting the DAO or running the query fails, the empty list built above is
            // returned.
            readReportList = readReportDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readReportList;
    }

    /**
     * Returns reports whose user_id and sstoken are both different from the empty string, or an
     * empty list on failure.
     */
    public static List<ReadReport> getAllHasLutpReadReport(){
        List<ReadReport> readReportList = new ArrayList<>();
        Dao<ReadReport, String> readReportDao = DBReadReportUtil.getInstance().getReadReportDao();
        try {
            //已经被绑定才所要的filed
            readReportList = readReportDao.queryBuilder().where().ne("user_id", "").and().ne("sstoken", "").query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readReportList;
    }





    /**
     * Fetches the DAO again when none is cached or the global helper object has changed, so a
     * replaced helper is never used through an old DAO. readReportDao is cleared first. If getDao
     * then throws, null is returned and daoHelper keeps its old value, so the next call tries
     * again.
     */
    private Dao<ReadReport, String> getReadReportDao() {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper();
            if (readReportDao == null || helper != daoHelper) {
                readReportDao = null;
                readReportDao = helper.getDao(ReadReport.class);
                daoHelper = helper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readReportDao;

    }
}
