/*
 * Reads and writes DownloadItem rows through ORMLite. Every static method fetches the dao from
 * DatabaseHelper on each call and prints any exception, returning an empty list, null or false
 * instead. Queries filter on state, taskType or id and sort by addTime. Writes that change state,
 * downloadSize through updateSize, the whole row, the path, or whether a row exists also notify
 * two observers from ObservableFactory: the list-wide one and the per-id one. updateTotalSize and
 * updateDownloadedSize write without notifying anyone, and createOrUpdate saves the item's cache
 * entry before the item itself.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_common.family.db.DBDataCacheUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBDownloadUtil {

	private Dao<DownloadItem, String> downloadItemDao;
	private static DBDownloadUtil util;

	private DBDownloadUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the static
	 * methods below do not use it.
	 */
	public static DBDownloadUtil getInstance() {
		if (util == null) {
			util = new DBDownloadUtil();
		}
		return util;
	}

	/**
	 * Returns items whose state is neither STATE_FINISH nor STATE_PAUSE, oldest addTime first.
	 * STATE_PAUSE is what pause writes, so paused items are left out.
	 */
	public static List<DownloadItem> getAllDownloading() {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> builder = downloadItemDao
					.queryBuilder();
			builder.setWhere(builder.where()
					.ne("state", DownloadItem.STATE_FINISH)
					.and()
					.ne("state", DownloadItem.STATE_PAUSE));
			// Ascending addTime puts the oldest items first in the returned list.
			begindatas.addAll(builder.orderBy("addTime", true).query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}

	/**
	 * Returns rows whose state differs from every given value, newest addTime first.
	 */
	public static List<DownloadItem> getAllNState(int... status) {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			Where<DownloadItem, String> spaceBuilder = downloadItemDao.queryBuilder().orderBy("addTime", false).where();
			for (int s : status) {
				// Each pass adds "state != s AND", so the chain always ends waiting for one more
				// clause.
				spaceBuilder = spaceBuilder.ne("state", s).and();
			}
			// Repeats the first value to close the trailing and(): {A, B} gives state!=A AND
			// state!=B AND state!=A. With no arguments, status[0] throws inside the try, so an
			// empty list is returned.
			spaceBuilder.ne("state", status[0]);
			begindatas.addAll(spaceBuilder.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}

	public static List<DownloadItem> getAllDownload() {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			// Replaces the prepared list with the dao's result, so rows come back in no set order;
			// on error the empty list stays.
			begindatas = downloadItemDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}

	public static List<DownloadItem> getAllDownloadByType(int state) {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		return begindatas;
	}

	/**
	 * With no types, every row is returned, with no state filter and no ordering. Otherwise only
	 * rows with state STATE_FINISH in the given task types are returned, newest first.
	 */
	public static ArrayList<DownloadItem> getAllDownloadedByType(int... type) {
		ArrayList<DownloadItem> datas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> builder = downloadItemDao.queryBuilder();
			Where<DownloadItem, String> spaceBuilder = builder.where();
			if (type.length == 0) {
				datas.addAll(builder.query());
			} else {
				// The loop below starts again at type[0], so the first type is tested twice: {A,
				// B} gives taskType=A OR taskType=A OR taskType=B. The state clause is then ANDed
				// onto that whole group.
				spaceBuilder.eq("taskType",type[0]);
				for (int i : type) {
					spaceBuilder.or().eq("taskType", i);
				}
				spaceBuilder.and().eq("state",DownloadItem.STATE_FINISH);
				builder.setWhere(spaceBuilder);
				datas.addAll(builder.orderBy("addTime", false).query());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return datas;
	}
	
	
	/**
	 * Maps each TDLType to its int value. An empty argument list becomes an empty array, which
	 * selects every row.
	 */
	public static ArrayList<DownloadItem> getAllDownloadedByType(TDLType... typeList) {
		int[] type = new int[typeList.length];
		for (int i = 0; i < typeList.length; i++) {
			type[i] = typeList[i].getValue();
		}
		return getAllDownloadedByType(type);
	}

	public static boolean restart(DownloadItem item) {
		return restart(item.getId());
	}

	public static boolean restart(String itemId) {
		// Goes through updateState, so a successful restart also notifies observers.
		return updateState(itemId, DownloadItem.STATE_READDY);
	}

	public static boolean pause(DownloadItem dataBean) {
		return pause(dataBean.getId());
	}

	public static boolean pause(String id) {
		return updateState(id, DownloadItem.STATE_PAUSE);
	}

	public static boolean updateState(DownloadItem item) {
		return updateState(item.getId(), item.getState());
	}

	public static boolean updateState(String id, int state) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			UpdateBuilder<DownloadItem, String> builder = downloadItemDao
					.updateBuilder();
			// Matches only the row whose primary key equals id; an unknown id updates 0 rows and
			// returns false.
			builder.where().eq("id", id);
			builder.updateColumnValue("state", state);
			int update = builder.update();
			if (update > 0) {
				successUpdate = true;
				// Re-reads the row so observers receive the values as stored, not a caller's copy.
				DownloadItem dataBean = downloadItemDao.queryForId(id);
				ObservableFactory.getObservable(DownloadItem.class)
						.notifyObservers(IObserver.Type.TYPE_UPDATE, dataBean);
				// The per-id observable is keyed by the item's id, so listeners for one download
				// hear only about that row.
				ObservableFactory.getSingleObservable(DownloadItem.class)
						.notifyObservers(IObserver.Type.TYPE_UPDATE, dataBean.getId(),
								dataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			successUpdate = false;
		}
		return successUpdate;
	}

	public static boolean updateTotalSize(String id, long totalsize) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			UpdateBuilder<DownloadItem, String> builder = downloadItemDao
					.updateBuilder();
			builder.where().eq("id", id);
			// Writes only totalSize and sends no notification, unlike updateSize.
			builder.updateColumnValue("totalSize", totalsize);
			int update = builder.update();
			if (update > 0) {
				successUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successUpdate;
	}

	public static boolean updateDownloadedSize(String id,long downloadedsize) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			UpdateBuilder<DownloadItem, String> builder = downloadItemDao
					.updateBuilder();
			builder.where().eq("id", id);
			// Writes downloadSize with no observer notice; updateSize writes the same column and
			// does notify.
			builder.updateColumnValue("downloadSize", downloadedsize);
			int update = builder.update();
			if (update > 0) {
				successUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successUpdate;
	}

	/**
	 * Keeps every state except STATE_FINISH, so paused items are included here, unlike in
	 * getAllDownloading.
	 */
	public static ArrayList<DownloadItem> getAllDownloadingByType(int type) {
		ArrayList<DownloadItem> datas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			QueryBuilder<DownloadItem, String> builder = downloadItemDao
					.queryBuilder();
			// Newest addTime first, so the most recently added unfinished task of this type leads
			// the list.
			builder.setWhere(
			builder.where().ne("state", DownloadItem.STATE_FINISH).and()
					.eq("taskType", type));
			datas.addAll(builder.orderBy("addTime", false).query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	public static ArrayList<DownloadItem> getAllDownloadingByType(TDLType type) {
		return getAllDownloadingByType(type.getValue());
	}

	/**
	 * Returns rows whose state equals any given value, newest addTime first.
	 */
	public static List<DownloadItem> getAllByState(int... state) {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			Where<DownloadItem, String> spaceBuilder = downloadItemDao.queryBuilder().orderBy("addTime", false).where();
			for (int s : state) {
				spaceBuilder = spaceBuilder.eq("state", s).or();
			}
			// Closes the trailing or() by repeating the first value: {A, B} gives state=A OR
			// state=B OR state=A. With no arguments, state[0] throws and an empty list is
			// returned.
			spaceBuilder.eq("state", state[0]);
			begindatas.addAll(spaceBuilder.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}

	public static List<DownloadItem> getDownloadsRejectCourse() {
		List<DownloadItem> begindatas = new ArrayList<DownloadItem>();
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			Where<DownloadItem, String> spaceBuilder = downloadItemDao.queryBuilder().orderBy("addTime", false).where();
			// Keeps every row whose taskType is not TDLType.TASK_UNITRES's value, whatever its
			// state.
			spaceBuilder.ne("taskType", TDLType.TASK_UNITRES.getValue());
			begindatas.addAll(spaceBuilder.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return begindatas;
	}

	public static boolean createOrUpdate(DownloadItem dataBean) {
		boolean success = false;
		try {
			// The cache entry is saved first; if that fails, the download row is not written and
			// no one is notified.
			if (!DBDataCacheUtil.createOrUpdate(dataBean.getCache())) {
				return false;
			}
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			Dao.CreateOrUpdateStatus status = downloadItemDao
					.createOrUpdate(dataBean);
			// The ORMLite status tells whether a row was inserted or an existing row with the same
			// id was updated; that choice decides which notice type is sent.
			success = status.isCreated() || status.isUpdated();
			if(status.isCreated()){
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_INSERT, dataBean);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_INSERT, dataBean.getId(), dataBean);
			}else if(status.isUpdated()){
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, dataBean);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, dataBean.getId(), dataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public static boolean updateSize(DownloadItem downloadItem) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			UpdateBuilder<DownloadItem, String> builder = downloadItemDao
					.updateBuilder();
			// Only downloadSize is written, but observers get the caller's whole object, including
			// any fields not saved here.
			builder.where().eq("id", downloadItem.getId());
			builder.updateColumnValue("downloadSize",
					downloadItem.getDownloadSize());
			int update = builder.update();
			if (update > 0) {
				successUpdate = true;
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem.getId(), downloadItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			successUpdate = false;
		}
		return successUpdate;
	}
	
	public static boolean update(DownloadItem downloadItem) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			// Writes every column of the row that has this item's id; an id with no row gives 0
			// and no notice.
			int update = downloadItemDao.update(downloadItem);
			if (update > 0) {
				successUpdate = true;
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem.getId(), downloadItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			successUpdate = false;
		}
		return successUpdate;
	}
	
	public static boolean updatePath(DownloadItem downloadItem) {
		boolean successUpdate = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			
			// If no row has this id, the lookup yields null and setPath throws, so the method
			// returns false without notifying.
			DownloadItem item = downloadItemDao.queryForId(downloadItem.getId());
			item.setPath(downloadItem.getPath());
			UpdateBuilder<DownloadItem, String> builder = downloadItemDao.updateBuilder();
			builder.where().eq("id", downloadItem.getId());
			// Only the path column is written; observers receive the caller's object.
			builder.updateColumnValue("path", downloadItem.getPath());
			
			
			int update = builder.update();
			if (update > 0) {
				successUpdate = true;
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_UPDATE, downloadItem.getId(), downloadItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			successUpdate = false;
		}
		return successUpdate;
	}
	
	public static boolean delete(DownloadItem item) {
		boolean sucess = false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			// ORMLite deletes by the item's id, so other field values do not affect which row
			// goes.
			int delete = downloadItemDao.delete(item);
			sucess = delete > 0 ? true : false;
			if(sucess){
				ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item);
				ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item.getId(), item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sucess = false;
		}
		return sucess;
	}

	public static boolean deleteCollection(Collection<DownloadItem> items) {
		boolean sucess = false;
		// An empty collection returns false before the database is touched.
		if(items.size() == 0)return false;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			int delete = downloadItemDao.delete(items);
			// True if any row was deleted, even if some ids in the collection matched nothing.
			sucess = delete > 0 ;
			if(sucess){
				if (items.size() > 0) {
					// A delete notice goes out for every item passed in, not only for rows that
					// were actually removed.
					for(DownloadItem item : items){
						ObservableFactory.getObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item);
						ObservableFactory.getSingleObservable(DownloadItem.class).notifyObservers(IObserver.Type.TYPE_DELETE, item.getId(), item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sucess = false;
		}
		return sucess;
	}

	public static DownloadItem queryItemForId(String id) {
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			// Null when no row has this id or when the lookup fails.
			item = downloadItemDao.queryForId(id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return item;
	}
	
	public static DownloadItem queryItemForOrginalId(String orginalId , TDLType type) {
		DownloadItem item = null;
		try {
			Dao<DownloadItem, String> downloadItemDao = DatabaseHelper
					.getHelper().getDownloadItemDao();
			// The primary key is the original id encoded together with its type by TDL_ID_Util, so
			// the same id under another type gives a different row.
			item = downloadItemDao.queryForId(TDL_ID_Util.encodeId(orginalId, type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	public static void updatePlayProgress(String originalId , int playProgress , TDLType type) {
	}
}
