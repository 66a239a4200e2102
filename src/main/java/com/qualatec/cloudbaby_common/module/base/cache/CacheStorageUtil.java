/*
 * Saves and loads objects in a database cache through DBDataCacheUtil. A CacheType supplies each
 * entry's key, built from name, id and version, and the version stored with it.
 */
package com.qualatec.cloudbaby_common.module.base.cache;

import com.qualatec.cloudbaby_common.family.db.DBDataCacheUtil;
import com.qualatec.cloudbaby_common.data.bean.family.DataCache;

import java.lang.reflect.Type;

public class CacheStorageUtil {
    /**
     * 
     * @param obj
     * @param type
     * @return 是否保存成功。如果是true，表示数据成功修改或创建了。
     */
    public static boolean saveObject(Object obj, CacheType type) {
        DataCache cache = new DataCache();
        cache.setObj(obj);
        cache.setKey(type.getKey());
        cache.setVersion(type.getVersion());
        boolean result= DBDataCacheUtil.createOrUpdate(cache);
        return result;
    }

    /**
     * Returns null when no entry exists for the key. Otherwise the entry's getObject is called
     * with the given Type.
     */
    public static Object getObject(CacheType cacheType, Type type) {
        DataCache cache = DBDataCacheUtil.getCacheFromKey(cacheType);
        Object cacheValue = null;
        if (cache == null) {
            return null;
        } else {
            cacheValue = cache.getObject(type);
        }
        return cacheValue;
    }

    public static Object getObject(CacheType cacheType) {
        DataCache cache = DBDataCacheUtil.getCacheFromKey(cacheType);
        Object cacheValue = null;
        if (cache != null) {
            // Works like the typed overload, but passes a null Type to the entry's getObject.
            cacheValue = cache.getObject(null);
        }
        return cacheValue;
    }
}
