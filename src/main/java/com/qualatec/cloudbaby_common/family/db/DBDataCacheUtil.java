/*
 * Static helpers read, save and delete DataCache rows through the DAO that DatabaseHelper supplies
 * on each call. A lookup matches a CacheType on both key and version, so a row saved under another
 * version is not found. Each SQLException is printed and turned into null, false or an empty list
 * instead of being thrown.
 */
package com.qualatec.cloudbaby_common.family.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.data.bean.family.DataCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;

/**
 * 缓存管理工具;
 */
public class DBDataCacheUtil {
	
	private DBDataCacheUtil(){}
	
	/** 获取实例 */
	public static DBDataCacheUtil getInstance(String userId){
		if(util == null)
			util = new DBDataCacheUtil();
		return util;
	}

	private String userId = "0";  

	private static DBDataCacheUtil util;
	
	private Dao<DataCache,String> dataCacheDao;
	
	/**
	 * 获取指定类型的缓存项;
	 * @param type ： 类型
	 */
	public synchronized static DataCache getCacheFromKey(CacheType type){
		DataCache cache = null;
		try {
			Dao<DataCache, String> dao = DatabaseHelper.getHelper().getDataCacheDao();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("key", type.getKey());
			params.put("version", type.getVersion());
			// Several rows may match both fields; only the first one returned is kept, and null
			// comes back when none match or the query fails.
			List<DataCache> list = dao.queryForFieldValues(params);
			if(list.size()>0){
				cache = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return cache;
	}
	
	/** 删除一个缓存项 */
	public synchronized static boolean deleteCache(DataCache cache){
		boolean done = false;
		try {
			Dao<DataCache, String> dao = DatabaseHelper.getHelper().getDataCacheDao();
			int ret = dao.delete(cache);
			// done becomes true only when at least one row was removed.
			if(ret > 0)
				done = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return done;
	}
	
	/** 获取所有项; */
	public static List<DataCache> getAllCaches(){
		List<DataCache> list = new ArrayList<DataCache>();
		try {
			Dao<DataCache, String> dao = DatabaseHelper.getHelper().getDataCacheDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 *  创建或更新缓存项
	 */
	public synchronized static boolean createOrUpdate(DataCache cache){
		boolean done = false;
		try {
			Dao<DataCache, String> dao = DatabaseHelper.getHelper().getDataCacheDao();
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(cache);
			// Either an insert or an update counts as success; a status with neither flag set, or
			// an SQLException, leaves false.
			if(status.isCreated() || status.isUpdated())
				done = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return done;
	}
}
