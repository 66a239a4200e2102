/*
 * Keeps PlayCountReport rows, keyed by a long id, through a singleton whose methods get the dao
 * from getPlayCountDao. Inserts, updates and deletes are reported only to ObservableFactory's
 * list-wide observable, with no per-id notice. The lookup by id and both write methods are
 * synchronized on the instance; getAllPlayCountReport is not.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.PlayCountReport;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBPlayCountUtil {

	private static DBPlayCountUtil util;

	private DBPlayCountUtil() {

	}

	public static DBPlayCountUtil getInstance() {
		if (util == null) {
			util = new DBPlayCountUtil();
		}
		return util;
	}
	
	/**
	 * Returns the PlayCountReport dao. It returns null if the dao cannot be
	 * obtained, and callers then fail inside their own try blocks.
	 */
	private Dao<PlayCountReport, Long> getPlayCountDao(){
		Dao<PlayCountReport,  Long> dao = null;
		try {
			dao = DatabaseHelper.getHelper().getPlayCountDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

	/**
	 * Sends the change only to the list-wide observable for PlayCountReport.
	 */
	private void notifyObserver(IObserver.Type type, PlayCountReport report) {
		ObservableFactory.getObservable(PlayCountReport.class).notifyObservers(type,  report);
	}

	public List<PlayCountReport> getAllPlayCountReport() {
		List<PlayCountReport> begindatas = new ArrayList<PlayCountReport>();
		try {
			Dao<PlayCountReport,  Long> playCountDao = getPlayCountDao();
			begindatas.addAll(playCountDao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}
	
	public synchronized PlayCountReport getPlayCountReportForId(long id) {
		PlayCountReport playCount = null;
		try {
			Dao<PlayCountReport,  Long> playCountDao = getPlayCountDao();
			// Null when no row has this id or the lookup fails.
			playCount = playCountDao.queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playCount;
	}

	public synchronized boolean createOrUpdate(PlayCountReport report) {
		boolean successCreateorUpdate  = false;
		try {
			Dao<PlayCountReport,  Long> playCountDao = getPlayCountDao();
			Dao.CreateOrUpdateStatus createOrUpdate = playCountDao.createOrUpdate(report);
			// Success is judged by the number of changed lines rather than by the created or
			// updated flags.
			successCreateorUpdate = createOrUpdate.getNumLinesChanged() > 0;
			IObserver.Type type;
			// Any result not marked created is reported as an update, and the notice is sent even
			// when no lines changed.
			if(createOrUpdate.isCreated()){
				type = IObserver.Type.TYPE_INSERT;
			}else{
				type = IObserver.Type.TYPE_UPDATE;
			}
			
			notifyObserver(type, report);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successCreateorUpdate;
	}
	

	public synchronized boolean delete(PlayCountReport playCount) {
		boolean successDelete  = false;
		try {
			Dao<PlayCountReport,  Long> playCountDao = getPlayCountDao();
			// Only the report's id selects the row; the delete notice follows whenever the call
			// does not throw, even if 0 rows were removed.
			successDelete = playCountDao.deleteById(playCount.getId()) > 0;
			notifyObserver(IObserver.Type.TYPE_DELETE, playCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successDelete;
	}
}
