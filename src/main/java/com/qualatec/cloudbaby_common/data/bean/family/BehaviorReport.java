/*
 * Maps a score row to the ORMLite table event_score, holding a value, a date string and an integer
 * type under a database-generated id. Setters of stored columns stamp lastUpdateTime with the
 * current clock before assigning. startTime and endTime carry no DatabaseField annotation, so they
 * live only in memory.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.qualatec.cloudbaby_common.family.report.Report;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "event_score")
public class BehaviorReport implements Report {
    /**
     * Stays 0 on a new object until ORMLite fills it in on insert.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long value = 0;
    @DatabaseField
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Not stored, so a row loaded from the table gets the load time here rather than any earlier
     * range.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // Every persisted setter refreshes lastUpdateTime first. needDeleteOrMinusValueReport
        // compares this stamp to tell whether a stored row changed after a copy was taken.
        this.updateLastUpdateTime();
        this.value = value;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void updateLastUpdateTime() {
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /** 字段名 : 日期 */
    public final static String Field_Date = "date";
    /**
     * Field_Date matches this field's name, which ORMLite uses as the column name by default, so
     * queries can name the column through the constant.
     */
    @DatabaseField
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.updateLastUpdateTime();
        this.date = date;
    }

    /** 字段名 : 类型 */
    public final static String Field_Type = "type";
    @DatabaseField
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.updateLastUpdateTime();
        this.type = type;
    }

    public long getId() {
        return id;
    }

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Unlike the stored setters, this leaves lastUpdateTime untouched.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
