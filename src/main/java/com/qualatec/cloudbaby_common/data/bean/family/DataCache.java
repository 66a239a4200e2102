/*
 * Stores one cached object as a row of the ORMLite table dataCache, keyed by a CacheType key. Each
 * row holds the object as Gson JSON, its runtime class name and the cache type's version.
 * getObject rebuilds the object from the JSON, using the given Type or else the recorded class.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;

import java.io.Serializable;
import java.lang.reflect.Type;

@DatabaseTable(tableName="dataCache")
public class DataCache  implements Serializable{
	@DatabaseField(id=true)
	private String key;
	
	@DatabaseField(canBeNull = false)
	private String obj;
	
	@DatabaseField(canBeNull = false)
	private String objClass = "";
	
	@DatabaseField(defaultValue="0")
	private int version = 0;

	public DataCache(){
		
	}
	public DataCache(Object obj, CacheType type) {
		this.setObj(obj);
		this.setKey(type.getKey());
		this.setVersion(type.getVersion());
	}

	public String getObj() {
		return obj;
	}

	/**
	 * The runtime class is recorded so getObject can decode without a Type. Generic parameters are
	 * not kept, so collections of beans need an explicit Type.
	 */
	public void setObj(Object obj) {
		this.obj = new Gson().toJson(obj);
		objClass=obj.getClass().getName();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Returns null on any failure, such as malformed JSON or a class name that no longer loads.
	 */
	public Object getObject(Type typeOfT) { 
		try {
			if(typeOfT!=null)
				return new Gson().fromJson(this.getObj(), typeOfT);
			else {
				return new Gson().fromJson(this.getObj(), Class.forName(objClass));
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			}catch (Exception e2) { 
				e2.printStackTrace();
			}
		}
		return null;
	}

}
