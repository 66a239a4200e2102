/*
 * Reads and writes BehaviorReport rows through the shared DatabaseHelper DAO and tells observers
 * registered for BehaviorReport about each insert, update and delete it performs. Lookups are by
 * id, or by a date string plus type, with a helper that builds today's date key.
 * needDeleteOrMinusValueReport ties the pieces together: it re-reads a stored report by id and
 * either deletes it or subtracts an old value from it. Both paths go through delete or
 * createOrUpdate, so observers still hear about the change. Errors are printed and turned into
 * null, false or empty results.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBBehaviorReportUtil {

    private static DBBehaviorReportUtil util;

    private DBBehaviorReportUtil() {

    }

    /**
     * Lazily creates the single instance on first call and returns it afterwards.
     */
    public static DBBehaviorReportUtil getInstance() {
        if (util == null)
            util = new DBBehaviorReportUtil();
        return util;
    }

    /**
     * Returns the helper's BehaviorReport DAO, or null if the helper throws.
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

    /**
     * Looks up the observable keyed by BehaviorReport.class, so only observers of that class
     * receive these events.
     */
    private void notifyObserver(IObserver.Type type, BehaviorReport eventScore) {
        ObservableFactory.getObservable(BehaviorReport.class)
                .notifyObservers(type, eventScore);
    }

    /**
     * Not synchronized, unlike the other queries; any failure leaves the list empty rather than
     * null.
     */
    public List<BehaviorReport> getAllEventScore() {
        List<BehaviorReport> list = new ArrayList<BehaviorReport>();
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();

            list.addAll(behaviorReportDao.queryForAll());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when no row has this id or the query fails.
     */
    public synchronized BehaviorReport getBehaviorReportForId(long id) {
        BehaviorReport report = null;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            report = behaviorReportDao.queryForId(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return report;
    }

    /**
     * Returns true only if the database reports a changed row, but observers are notified whenever
     * the call itself succeeds: TYPE_INSERT for a new row, TYPE_UPDATE otherwise. An exception
     * skips both the notification and the true result.
     */
    public synchronized boolean createOrUpdate(BehaviorReport eventScore) {
        boolean successCreateorUpdate = false;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();

            Dao.CreateOrUpdateStatus status = behaviorReportDao
                    .createOrUpdate(eventScore);

            if (status.getNumLinesChanged() > 0) {

                successCreateorUpdate = true;
            } else {
                successCreateorUpdate = false;
            }

            if (status.isCreated()) {
                notifyObserver(IObserver.Type.TYPE_INSERT, eventScore);
            } else {

                notifyObserver(IObserver.Type.TYPE_UPDATE, eventScore);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return successCreateorUpdate;
    }

    /**
     * Deletes by the report's id alone; TYPE_DELETE is sent even when no row matched and the
     * method returns false.
     */
    public synchronized boolean delete(BehaviorReport report) {
        boolean successDelete = false;
        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();

            if (behaviorReportDao.deleteById(report.getId()) > 0) {

                successDelete = true;
            } else {
                successDelete = false;
            }

            notifyObserver(IObserver.Type.TYPE_DELETE,
                    report);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return successDelete;
    }

    /**
     * Matches date and type exactly and returns the first row found, or null if none matches.
     */
    public synchronized BehaviorReport getBehaviorReportForDateAndType(String date, int type) {
        BehaviorReport report = null;

        try {
            Dao<BehaviorReport, Long> behaviorReportDao = getBehaviorReportDao();
            QueryBuilder<BehaviorReport, Long> qb = behaviorReportDao.queryBuilder();
            qb.where().eq("date", date).and().eq("type", type);
            report = qb.queryForFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return report;
    }

    /**
     * The date key is the first 10 characters of the current time as formatted by DateFormatUtil,
     * so it only matches rows whose date field was stored in that same shape.
     */
    public synchronized BehaviorReport getBehaviorReportForTypeInTaday(int type) {
        String today = DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis());
        today = today.substring(0, 10);
        return getBehaviorReportForDateAndType(today, type);
    }

    /**
     * Starts from the stored copy rather than oldReport's own value and subtracts oldReport's
     * value from it; for example, stored 5 and oldReport 2 saves 3. The save goes through
     * createOrUpdate, so a TYPE_UPDATE is sent. Calling other synchronized methods from here works
     * because the monitor is reentrant.
     */
    private synchronized void minusBehaviorReport(BehaviorReport oldReport) {
        BehaviorReport lastReport = getBehaviorReportForId(oldReport.getId());
        lastReport.setValue(lastReport.getValue() - oldReport.getValue());
        createOrUpdate(lastReport);
    }

    /**
     * A missing row does nothing. If the stored lastUpdateTime equals oldReport's, the whole row
     * is deleted; if it differs, only oldReport's value is taken off the stored value.
     */
    public synchronized void needDeleteOrMinusValueReport(BehaviorReport oldReport) {
        BehaviorReport lastReport = DBBehaviorReportUtil.getInstance().getBehaviorReportForId(oldReport.getId());

        if (lastReport != null && lastReport.getLastUpdateTime() == oldReport.getLastUpdateTime()) {
            delete(oldReport);
        } else if (lastReport != null && lastReport.getLastUpdateTime() != oldReport.getLastUpdateTime()) {
            minusBehaviorReport(oldReport);
        }
    }

}
