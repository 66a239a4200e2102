/*
 * Stores one task group per row, with the whole TaskGroup Java-serialized into a single column and
 * the id assigned by the database on insert.
 */
package com.qualatec.iyaya.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.module.feed.TaskGroup;

/**
 * A stored upload-and-send task group, so unfinished sends resume after a restart.
 */
@DatabaseTable(tableName = "TaskGroupBean")
public class TaskGroupBean {
    @DatabaseField(generatedId = true)
    public long id;
    /**
     * The serialized form needs TaskGroup and everything it holds to be Serializable; changes to
     * those classes can stop old rows from reading back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public TaskGroup taskGroup;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public TaskGroupBean() {
    }

    public TaskGroupBean(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }
}
