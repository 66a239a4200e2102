/*
 * Holds an immutable cache key made by joining name, id and version with underscores. For example,
 * name Read, id 12 and version 0 give Read_12_0.
 */
package com.qualatec.cloudbaby_common.module.base.cache;

public class CacheType {

    private final String name;
    
    private final String id;

    private final int version;
    
    protected CacheType(String name, String id, int version) {
        this.name = name;
        this.id = id;
        this.version=version;
    }

    public String getKey() {
        return name + "_" + id + "_" +version;
    }
    
    public int getVersion(){
        return version;
    }
}
