/*
 * Static helpers list, save, update and delete download records through the DownloadItem DAO, and
 * announce most changes on two observable channels: one for the DownloadItem class and one keyed
 * by item id. Queries filter on the state and taskType columns and sort by addTime, usually newest
 * first. restart, pause and both updateState forms reload the row by id, set the new state and
 * write it back. createOrUpdate saves the item's DataCache through DBDataCacheUtil before the item
 * itself. SQL failures are printed and turned into false, null or an empty list.
 */
package com.qualatec.cloudbaby_p.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.framework.observer.ObservableFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.family.db.DBDataCacheUtil;

public class DBDownloadUtil {

	private DBDownloadUtil() {

	}

	private Dao<DownloadItem, String> downloadItemDao;

	private static DBDownloadUtil util;

	public static DBDownloadUtil getInstance() {
		if (util == null) {
			util = new DBDownloadUtil();
		}
		return util;
	}

	/**
	 * Excludes STATE_FINISH, and STATE_PAUSE, which pause writes. Oldest addTime comes first.
	 */
	public static List<DownloadItem> getAllDownloading() {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> queryBuilder = downloadItemDao.queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().ne("state", DownloadItem.STATE_FINISH).and().ne("state", DownloadItem.STATE_PAUSE));
			list.addAll(queryBuilder.orderBy("addTime", true).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	public static List<DownloadItem> getAllNState(int ... states) {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Adds state != s for each given state joined by AND, then repeats states[0] to close
			// the trailing and(). For {1, 2}: state != 1 AND state != 2 AND state != 1, newest
			// addTime first. An empty array makes states[0] throw ArrayIndexOutOfBoundsException,
			// which the SQLException catch does not stop.
			Where<DownloadItem, String> where = downloadItemDao.queryBuilder().orderBy("addTime", false).where();
			for(int state : states){
				where = where.ne("state", state).and();
			}
			where.ne("state", states[0]);
			list.addAll(where.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	public static List<DownloadItem> getAllDownload() {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Every row, in no set order; the empty list is returned if the query fails.
			list = downloadItemDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static List<DownloadItem> getAllDownloadByType(int type) {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		return list;
	}

	/**
	 * 获取指定类型下已下载完成的全部资源
	 * 
	 * @param types
	 *            :分类的类型
	 */
	public static ArrayList<DownloadItem> getAllDownloadedByType(int... types) {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> queryBuilder = downloadItemDao.queryBuilder();
			Where<DownloadItem, String> where = queryBuilder.where();
			// With no types, neither the taskType and STATE_FINISH filters nor the addTime
			// ordering are added.
			if (types.length == 0) {
				list.addAll(queryBuilder.query());
			} else {
				where.eq("taskType", types[0]);
				// Clauses combine in call order. For types {3, 5} the query is taskType 3, 3 or 5,
				// and state STATE_FINISH. Matching the first type twice changes nothing.
				for (int type : types) {
					where.or().eq("taskType", type);
				}
				where.and().eq("state", DownloadItem.STATE_FINISH);
				queryBuilder.setWhere(where);
				// Newest addTime first.
				list.addAll(queryBuilder.orderBy("addTime", false).query());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}
	

	public static ArrayList<DownloadItem> getAllDownloadedByType(TDLType... types) {
		// Each TDLType becomes its int value in the same order, so the int overload runs the same
		// query.
		int[] ts = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			ts[i] = types[i].getValue();
		}
		return getAllDownloadedByType(ts);
	}

	public static boolean restart(DownloadItem item) {
		// Delegates by id; the item's own state field is neither read nor changed.
		return restart(item.getId());
	}

	/**
	 * restart writes STATE_READDY and pause writes STATE_PAUSE; no other check is made on the
	 * current state.
	 */
	public static boolean restart(String id) {
		return updateState(id, DownloadItem.STATE_READDY);
	}

	public static boolean pause(DownloadItem item) {
		return pause(item.getId());
	}

	public static boolean pause(String id) {
		return updateState(id, DownloadItem.STATE_PAUSE);
	}

	public static boolean updateState(DownloadItem item) {
		// Writes the state already set on item, looking the row up again by its id.
		return updateState(item.getId(), item.getState());
	}

	public static boolean updateState(String id, int state) {
		boolean success = false;
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// An unknown id gives null here, so setState throws a NullPointerException that the
			// catch of Exception prints, and false is returned.
			item = downloadItemDao.queryForId(id);
			item.setState(state);
			int resultState = downloadItemDao.update(item);
			if (resultState > 0) {
				// Observers on the class channel and those for this one id hear of the change only
				// when a row was written.
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item.getId(), item);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public static boolean updateTotalSize(String id, long totalSize) {
		boolean success = false;
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			item = downloadItemDao.queryForId(id);
			// Unlike updateState, this and updateDownloadedSize notify no observers, and an
			// unknown id ends in a caught NullPointerException and false.
			item.setTotalSize(totalSize);
			int resultState = downloadItemDao.update(item);
			if (resultState > 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public static boolean updateDownloadedSize(String id, long downloadedSize) {
		boolean success = false;
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			item = downloadItemDao.queryForId(id);
			item.setDownloadSize(downloadedSize);
			int resultState = downloadItemDao.update(item);
			if (resultState > 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 获取指定类型下未下载完成的全部资源
	 * 
	 * @param type
	 *            :分类的类型
	 */
	public static ArrayList<DownloadItem> getAllDownloadingByType(int type) {
		// Only STATE_FINISH is excluded, so paused items are included. Newest first.
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> queryBuilder = downloadItemDao.queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().ne("state", DownloadItem.STATE_FINISH).and().eq("taskType", type));
			list.addAll(queryBuilder.orderBy("addTime", false).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}
	public static ArrayList<DownloadItem> getAllDownloadingByType(TDLType type) {
		return getAllDownloadingByType(type.getValue());

	}

	
	public static List<DownloadItem> getAllByState(int ... states) {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Joins state = s for each given state with OR and repeats states[0] to close the
			// trailing or(). For {1, 2}: state = 1 OR state = 2 OR state = 1, newest first. As in
			// getAllNState, an empty array throws ArrayIndexOutOfBoundsException out of the
			// method.
			Where<DownloadItem, String> where = downloadItemDao.queryBuilder().orderBy("addTime", false).where();
			for(int state : states){
				where = where.eq("state", state).or();
			}
			where.eq("state", states[0]);
			list.addAll(where.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	// 查询除课程单元资源外的所有下载项
	public static List<DownloadItem> getDownloadsRejectCourse() {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Keeps every task type but TASK_UNITRES, in any state, newest addTime first.
			list.addAll(downloadItemDao.queryBuilder().orderBy("addTime", false).where().ne("taskType", TDLType.TASK_UNITRES.getValue()).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static boolean createOrUpdate(DownloadItem item) {
		try {
			// The item's DataCache is saved first and a failure there stops everything, so no
			// download row is written without its cache row. If the item write then fails, the
			// cache row saved here stays.
			if (!DBDataCacheUtil.createOrUpdate(item.getCache()))
				return false;

			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			Dao.CreateOrUpdateStatus status = downloadItemDao.createOrUpdate(item);
			boolean ret = status.isCreated() || status.isUpdated();
			// A new row sends TYPE_INSERT and a changed one TYPE_UPDATE on both channels; a status
			// with neither flag sends nothing and returns false.
			if (status.isCreated()) {
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_INSERT, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_INSERT, item.getId(), item);
			} else if (status.isUpdated()) {
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item.getId(), item);
			}

			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean updateSize(DownloadItem downloadItem){

		boolean success = false;
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Only downloadSize is copied from the argument onto the stored row, so other fields
			// set on downloadItem are not written; a missing row returns false without notifying.
			item = downloadItemDao.queryForId(downloadItem.getId());
			if (item == null)
				return false;
			item.setDownloadSize(downloadItem.getDownloadSize());
			int resultState = downloadItemDao.update(item);
			if (resultState > 0) {
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item.getId(), item);
				success = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * Writes every field of the given object by its id, unlike updateSize; it is the only method
	 * here synchronized on the class.
	 */
	public static synchronized boolean update(DownloadItem item) {
		boolean success = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			int result = downloadItemDao.update(item);
			if (result > 0) {
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, item.getId(), item);
				success = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return success;
	}

	

	public static boolean delete(DownloadItem item) {
		boolean ret = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			int dele = downloadItemDao.delete(item);
			// Observers hear of the delete only when a row was removed; an SQLException returns
			// false without notifying.
			if (dele > 0) {
				ret = true;
			} else {
				ret = false;
			}
			if (ret) {
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item.getId(), item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return ret;
	}

	public static boolean deleteCollection(Collection<DownloadItem> collection) {
		boolean ret = false;
		// An empty collection returns false before any database access.
		if (collection.size() == 0) {
			return false;
		}
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			int dele = downloadItemDao.delete(collection);
			// dele counts removed rows; if it is at least one, every item in the collection is
			// announced as deleted, including any that had no row.
			if (dele > 0) {
				if (collection.size() > 0) {
					ret = true;
					for (DownloadItem item : collection) {
						if (ret) {
							ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item);
							ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item.getId(), item);
						}
					}
				}
			} else {
				ret = false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static DownloadItem queryItemForId(String id) {
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Null when no row has this id or the query fails.
			item = downloadItemDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	public static DownloadItem queryItemForOrginalId(String orginalId, TDLType type) {
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper.getHelper().getDownloadItemDao();
			// Looks up by the id TDL_ID_Util.encodeId builds from the original id and type, not by
			// the original id itself; null when there is no such row or the query fails.
			item = downloadItemDao.queryForId(TDL_ID_Util.encodeId(orginalId, type));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}


	public static void updatePlayProgress(String orgnialId, int percent, TDLType type) {
	}

}
