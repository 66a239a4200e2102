/*
 * Records the played time of one lecture as a row that implements Report. The id is generated on
 * insert, and lastUpdateTime is stamped when the object is built.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.family.report.Report;

/** A parent-school video's play time waiting to be reported. */
@DatabaseTable(tableName = "ParentalCoursePlayState")
public class ParentalCoursePlayState implements Report {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Set at construction and never changed by any setter shown here.
     */
    @DatabaseField
    private long lastUpdateTime = System.currentTimeMillis();
    @DatabaseField
    private long lectureId;
    /**
     * Only a setter changes this value; no code here adds to it.
     */
    @DatabaseField
    private long playTime;

    public long getId() {
        return id;
    }

    public long getLectureId() {
        return lectureId;
    }

    public void setLectureId(long lectureId) {
        this.lectureId = lectureId;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
