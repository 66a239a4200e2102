/*
 * Records one play of a resource, given by resource id and an int type, as a row that implements
 * Report, with a generated id and a creation timestamp.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.family.report.Report;

/** One play of a resource waiting to be counted by the server. */
@DatabaseTable(tableName = "PlayCountReport")
public class PlayCountReport implements Report {
    /**
     * Generated by the database on insert.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Stamped when the object is built; no setter changes it afterwards.
     */
    @DatabaseField
    private long lastUpdateTime = System.currentTimeMillis();
    @DatabaseField
    private long resId;
    @DatabaseField
    private int type;

    public long getId() {
        return id;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
