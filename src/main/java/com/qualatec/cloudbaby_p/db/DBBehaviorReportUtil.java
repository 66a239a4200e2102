/*
 * Stores behavior scores, looked up by id or by date and type, through the BehaviorReport DAO, and
 * tells the observers registered for BehaviorReport about each insert, update and delete. Lookups
 * give null or an empty list when the DAO call fails, and writes report whether any row changed.
 * needDeleteOrMinusValueReport takes back a score the caller read earlier: it deletes the row if
 * nothing changed it since, or otherwise subtracts the caller's value from the stored one.
 */
package com.qualatec.cloudbaby_p.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_p.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

public class DBBehaviorReportUtil {

    private DBBehaviorReportUtil() {
    }

    private static DBBehaviorReportUtil util;

    public static DBBehaviorReportUtil getInstance() {
        if (util == null) {
            util = new DBBehaviorReportUtil();
        }
        return util;
    }

    /**
     * Returns null when the helper throws; callers then fail with a NullPointerException, which
     * their catch of Exception prints, so they return their default.
     */
    private Dao<BehaviorReport, Long> getBehaviorReportDao() {
        Dao<BehaviorReport, Long> behaviorReportDao = null;
        try {
            behaviorReportDao = DatabaseHelper.getHelper().getBehaviorReportDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return behaviorReportDao;
    }

    private void notifyObserver(IObserver.Type type, BehaviorReport eventScore) {
        ObservableFactory.getObservable(BehaviorReport.class).notifyObservers(type, eventScore);
    }

    public List<BehaviorReport> getAllEventScore() {
        List<BehaviorReport> reports = new ArrayList<BehaviorReport>();
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            reports.addAll(behaviorReportDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reports;
    }

    public synchronized BehaviorReport getBehaviorReportForId(long id) {
        BehaviorReport report = null;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            report = behaviorReportDao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return report;
    }

    public synchronized boolean createOrUpdate(BehaviorReport eventScore) {
        boolean successCreateorUpdate = false;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            Dao.CreateOrUpdateStatus lst = behaviorReportDao.createOrUpdate(eventScore);
            // getNumLinesChanged alone decides the result; the notification below is sent either
            // way, as TYPE_UPDATE whenever the row was not created.
            if (lst.getNumLinesChanged() > 0) {
                successCreateorUpdate = true;
            } else {
                successCreateorUpdate = false;
            }

            if (lst.isCreated()) {
                notifyObserver(IObserver.Type.TYPE_INSERT, eventScore);
            } else {
                notifyObserver(IObserver.Type.TYPE_UPDATE, eventScore);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return successCreateorUpdate;
    }

    public synchronized boolean delete(BehaviorReport report) {
        boolean successDelete = false;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            // Deletes by the id of report alone, and TYPE_DELETE below is sent whether or not a
            // row was removed.
            if (behaviorReportDao.deleteById(report.getId()) > 0) {
                successDelete = true;
            } else {
                successDelete = false;
            }
            notifyObserver(IObserver.Type.TYPE_DELETE, report);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return successDelete;
    }

    public synchronized BehaviorReport getBehaviorReportForDateAndType(String date, int type) {
        BehaviorReport report = null;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            QueryBuilder<BehaviorReport, Long> queryBuilder = behaviorReportDao.queryBuilder();
            // Both date and type must match; when several rows do, queryForFirst returns only the
            // first one the database yields.
            queryBuilder.where().eq(BehaviorReport.Field_Date, date).and().eq(BehaviorReport.Field_Type, type);
            report = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return report;
    }

    /** 获取今天某一个类型的评分 */
    public synchronized BehaviorReport getBehaviorReportForTypeInTaday(int type) {
        // The day is the first ten characters of the formatted current time, so stored dates must
        // use that same text for today's report to be found.
        String date = DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10);
        return getBehaviorReportForDateAndType(date, type);
    }

    private synchronized void minusBehaviorReport(BehaviorReport oldReport) {
        // Reloads the stored row and saves it with the caller's value taken off; for a stored
        // value 10 and an old value 3 it writes 7 and sends TYPE_UPDATE. The row must exist, which
        // needDeleteOrMinusValueReport checks first.
        BehaviorReport lastReport = getBehaviorReportForId(oldReport.getId());
        lastReport.setValue(lastReport.getValue() - oldReport.getValue());
        createOrUpdate(lastReport);
    }

    public synchronized void needDeleteOrMinusValueReport(BehaviorReport oldReport) {
        BehaviorReport lastReport = DBBehaviorReportUtil.getInstance().getBehaviorReportForId(oldReport.getId());
        // Equal update times mean the stored row is still the one the caller read, so the whole
        // row goes; different times mean it changed since, so only the caller's share is
        // subtracted. No stored row means nothing happens.
        if (lastReport != null && lastReport.getLastUpdateTime() == oldReport.getLastUpdateTime()) {
            delete(oldReport);
        } else if (lastReport != null && lastReport.getLastUpdateTime() != oldReport.getLastUpdateTime()) {
            minusBehaviorReport(oldReport);
        }
    }
}
