/*
 * Builds CacheType keys for cached objects. The name is the object's runtime simple class name or
 * a given string, and the id is a caller string or an entity's id. The version is given by the
 * caller or is the default of 0.
 */
package com.qualatec.cloudbaby_common.module.base.cache;

import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.common.read.ReadBook;

public class CacheTypeFactory {
    /**
     * This is the default version for every overload without a version argument. Nothing here
     * changes it, so it stays 0.
     */
    private static int version = 0;
    
    public static CacheType createCacheType(Object obj, String id) {
        return createCacheType(obj, id, version);
    }
    
    public static CacheType createCacheType(String name, String id) {
        return createCacheType(name, id, version);
    }

    public static CacheType createCacheType(Object obj, String id, int version) {
        // The runtime class is used, so a subclass instance gets its own name and a key distinct
        // from its parent's.
        return createCacheType(obj.getClass().getSimpleName(), id, version);
    }
    
    public static CacheType createCacheType(String name, String id, int version) {
        return new CacheType(name, id, version);
    }
    
    /**
     * id: UnitId
     * 
     * @param obj
     * @return
     */
    public static CacheType createTUnitResCacheType(UnitRes obj) {
        // The id is turned into a string by concatenation. For a UnitRes with unit id 5, this
        // gives the key UnitRes_5_0.
        return new CacheType(obj.getClass().getSimpleName(), obj.getUnitId() + "", version);
    }

    public static CacheType createTUnitReadCacheType(Read obj) {
        // Read and ReadBook entries are both keyed by book id, and their different class names
        // keep the keys apart.
        return new CacheType(obj.getClass().getSimpleName(), obj.getBookId() + "", version);
    }

    public static CacheType creatBookCacheType(TBookDecorate obj) {
        return new CacheType(obj.getClass().getSimpleName(), obj.getId() + "", version);
    }
    
    public static CacheType createTBookCacheType(ReadBook obj) {
        return new CacheType(obj.getClass().getSimpleName(), obj.getBookId() + "", version);
    }
    
    public static CacheType createTUnitExerciseCacheType(Exercise obj) {
        return new CacheType(obj.getClass().getSimpleName(), obj.getExerciseId() + "", version);
    }

    public static CacheType createVideoCacheType(com.qualatec.ybb.thrift.family.parentschool.Video obj) {
        return new CacheType(obj.getClass().getSimpleName(), obj.getLectureId() + "", version);
    }
}
