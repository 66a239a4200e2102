/*
 * Writes LookState rows into the current user's database. After each write that changed a row, it
 * sends the event twice: once to the LookState list observable with the whole object, and once to
 * the single observable keyed by the state's objectId. LookStateBackUps keeps its map in step
 * through the list observable. The write methods are static and synchronized on the class. Each
 * one fetches the DAO from DatabaseHelper.getHelper() at call time, so it follows a user switch.
 * Errors are printed and reported as false.
 */
package com.qualatec.cloudbaby_p.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_p.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

public class DBLookStateUtil {

    private Dao<LookState, String> lookStateDao;

    private static DBLookStateUtil util;

    private DBLookStateUtil() {

    }

    public static DBLookStateUtil getInstance() {
        if (util == null) {
            util = new DBLookStateUtil();
        }
        return util;
    }

    /**
     * Returns a new list, which is empty when the table has no rows or the query fails, so callers
     * never get null.
     */
    public List<LookState> getAllLookState() {
        ArrayList<LookState> stateArray = new ArrayList<LookState>();
        try {

            Dao<LookState, String> lookStateDao2 = DatabaseHelper.getHelper().getLookStateDao();
            stateArray.addAll(lookStateDao2.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateArray;
    }

    public synchronized static boolean createOrUpdate(LookState state) {
        boolean isCreate = false;
        Dao<LookState, String> lookStateDao;
        try {
            lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
            Dao.CreateOrUpdateStatus status = lookStateDao.createOrUpdate(state);

            // True when the library reports either an insert or a change. False when neither
            // happened or an exception was caught.
            isCreate = status.isCreated() || status.isUpdated();

            // Exactly one event type is sent: a created row sends only TYPE_INSERT, and an updated
            // row sends only TYPE_UPDATE.
            if (status.isCreated()) {
                ObservableFactory.getObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_INSERT, state);
                ObservableFactory.getSingleObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_INSERT, state.getObjectId(), state);
            } else if (status.isUpdated()) {
                ObservableFactory.getObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_UPDATE, state);
                ObservableFactory.getSingleObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_UPDATE, state.getObjectId(), state);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isCreate;
    }


    public synchronized static boolean update(LookState state) {
        int result = 0;
        Dao<LookState, String> lookStateDao;
        try {
            lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
            // update matches rows by the id field, so a state with no stored row changes nothing,
            // sends no event and returns false.
            result = lookStateDao.update(state);
            if (result > 0) {

                ObservableFactory.getObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_UPDATE, state);
                ObservableFactory.getSingleObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_UPDATE, state.getObjectId(), state);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    public synchronized static boolean delete(LookState state) {
        int result = 0;
        Dao<LookState, String> lookStateDao;
        try {
            lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
            // Events go out only when at least one row was removed, so deleting a state that is
            // not stored sends nothing and returns false.
            result = lookStateDao.delete(state);

            boolean isDeleted = result > 0 ? true : false;

            if (isDeleted) {
                ObservableFactory.getObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_DELETE, state);
                ObservableFactory.getSingleObservable(LookState.class).notifyObservers(
                        IObserver.Type.TYPE_DELETE, state.getObjectId(), state);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result > 0;
    }
}
