/*
 * Keeps ParentalCoursePlayState rows in the shared DatabaseHelper database and notifies observers
 * registered for that class after each insert, update or delete. It uses a lazily created single
 * instance and fetches the DAO from the helper on each call. Reads and writes are synchronized
 * except the full listing, and errors are printed and turned into null, false or an empty list.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBCoursePlayUtil {

    private static DBCoursePlayUtil util;

    private DBCoursePlayUtil() {

    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static DBCoursePlayUtil getInstance() {
        if (util == null)
            util = new DBCoursePlayUtil();
        return util;
    }

    /**
     * Returns null if the helper throws; each caller then fails inside its own catch-all block and
     * returns its default.
     */
    private Dao<ParentalCoursePlayState, Long> getCoursePlayDao() {
        Dao<ParentalCoursePlayState, Long> coursePlayDao = null;
        try {
            coursePlayDao = DatabaseHelper.getHelper().getCoursePlayDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return coursePlayDao;
    }

    /**
     * Only observers of ParentalCoursePlayState.class receive these events.
     */
    private void notifyObserver(IObserver.Type type, ParentalCoursePlayState state) {
        ObservableFactory.getObservable(ParentalCoursePlayState.class)
                .notifyObservers(type, state);
    }

    /**
     * Not synchronized; a failure leaves the returned list empty rather than null.
     */
    public List<ParentalCoursePlayState> getAllCoursePlayState() {
        List<ParentalCoursePlayState> list = new ArrayList<ParentalCoursePlayState>();
        try {
            Dao<ParentalCoursePlayState, Long> coursePlayDao = getCoursePlayDao();

            list.addAll(coursePlayDao.queryForAll());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Null when no row has this id or the lookup fails.
     */
    public synchronized ParentalCoursePlayState getCoursePlayStateForId(long id) {
        ParentalCoursePlayState state = null;
        try {
            Dao<ParentalCoursePlayState, Long> coursePlayDao = getCoursePlayDao();
            state = coursePlayDao.queryForId(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * The result reflects whether a row changed, while the notification follows whether a row was
     * created: TYPE_INSERT if so, TYPE_UPDATE otherwise. The notification is sent whenever no
     * exception occurs.
     */
    public synchronized boolean createOrUpdate(ParentalCoursePlayState state) {
        boolean successCreateorUpdate = false;
        try {
            Dao<ParentalCoursePlayState, Long> coursePlayDao = getCoursePlayDao();

            Dao.CreateOrUpdateStatus status = coursePlayDao
                    .createOrUpdate(state);

            if (status.getNumLinesChanged() > 0) {

                successCreateorUpdate = true;
            } else {
                successCreateorUpdate = false;
            }

            if (status.isCreated()) {
                notifyObserver(IObserver.Type.TYPE_INSERT, state);
            } else {

                notifyObserver(IObserver.Type.TYPE_UPDATE, state);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return successCreateorUpdate;
    }

    /**
     * Deletes by id only; TYPE_DELETE goes out even if nothing was deleted and false is returned.
     */
    public synchronized boolean delete(ParentalCoursePlayState state) {
        boolean successDelete = false;
        try {
            Dao<ParentalCoursePlayState, Long> coursePlayDao = getCoursePlayDao();

            if (coursePlayDao.deleteById(state.getId()) > 0) {

                successDelete = true;
            } else {
                successDelete = false;
            }

            notifyObserver(IObserver.Type.TYPE_DELETE,
                    state);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return successDelete;
    }

}
