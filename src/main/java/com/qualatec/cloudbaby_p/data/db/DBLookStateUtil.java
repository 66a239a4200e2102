/*
 * Persists LookState rows through the dao from DatabaseHelper and announces each change that took
 * effect to two observers from ObservableFactory: the list-wide one and the per-object one keyed
 * by getObjectId. The static write methods are synchronized, so they lock on the class and run one
 * at a time; getAllLookState is an instance method and takes no lock. Writes return true only when
 * the database reports a change.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBLookStateUtil {
	private static DBLookStateUtil util;
	private Dao<LookState, String> lookStateDao;

	private DBLookStateUtil(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns it afterwards; only getAllLookState needs
	 * it.
	 */
	public static DBLookStateUtil getInstance(){
		if(util == null) {
			util = new DBLookStateUtil();
		}
		
		return util;
	}
	
	public List<LookState> getAllLookState() {
		List<LookState> begindatas = new ArrayList<LookState>();
		try {
			Dao<LookState, String> lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
			// Rows are copied into the prepared list, so a failed query still returns an empty
			// list.
			begindatas.addAll(lookStateDao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return begindatas;
	}
	
	
	public synchronized static boolean createOrUpdate(LookState lookState) {
		
		
		boolean successCreateorUpdate  = false;
		try {
			Dao<LookState, String> lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
			
			// Inserts a new row or overwrites the one with the same id; the returned status picks
			// an insert or an update notice.
			Dao.CreateOrUpdateStatus createOrupdate = lookStateDao.createOrUpdate(lookState);
			successCreateorUpdate = createOrupdate.isCreated() || createOrupdate.isUpdated();
			if (createOrupdate.isCreated()) {// the resulting data item was created in the database.
				ObservableFactory.getObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_INSERT, lookState);
				ObservableFactory.getSingleObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_INSERT, lookState.getObjectId(), lookState);
			} else if (createOrupdate.isUpdated()) {// the resulting data item was updated in the database.
				ObservableFactory.getObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_UPDATE, lookState);
				ObservableFactory.getSingleObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_UPDATE, lookState.getObjectId(), lookState);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			successCreateorUpdate = false;
		}
		
		return successCreateorUpdate;
	}
	
	
	public static synchronized boolean update(LookState lookState) {
		boolean successCreateorUpdate  = false;
		try {
			
			Dao<LookState, String> lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
			
			int createOrupdate = lookStateDao.update(lookState);
			// A LookState whose id has no row updates 0 rows, giving false and no notice.
			successCreateorUpdate = createOrupdate > 0 ;
			
			if (successCreateorUpdate) {// the resulting data item was updated in the database.
				ObservableFactory.getObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_UPDATE, lookState);
				ObservableFactory.getSingleObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_UPDATE, lookState.getObjectId(), lookState);
			} 
			
		} catch (SQLException e) {
			e.printStackTrace();
			successCreateorUpdate = false;
		}
		
		return successCreateorUpdate;
	}
	
	
	public synchronized static boolean delete(LookState lookState) {
		
		boolean success  = false;
		try {
			Dao<LookState, String> lookStateDao = DatabaseHelper.getHelper().getLookStateDao();
			// Deletes by the object's id; 0 rows deleted means false and no delete notice.
			int delete = lookStateDao.delete(lookState);
			
			success = delete > 0;
			
			if(success){
				ObservableFactory.getObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_DELETE, lookState);
				ObservableFactory.getSingleObservable(LookState.class).notifyObservers(IObserver.Type.TYPE_DELETE, lookState.getObjectId(), lookState);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			success = false;
		}
		
		
		
		return success;
	}
}
