/*
 * Stores one points task rule per operationType, which is the primary key, along with its progress
 * in the current cycle. The class is Serializable, so a whole rule can also be passed as one
 * object. Its two list fields are written as serialized columns and start as empty lists rather
 * than null.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/** A baby-points task rule with the progress made on it in the current cycle. */
@DatabaseTable(tableName = "BabyIntegralBean")
public class BabyIntegralBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, so saving another rule with the same operationType replaces the stored row.
     */
    @DatabaseField(id = true)
    public int operationType;
    @DatabaseField
    public String scoreType;
    @DatabaseField
    public String scoreCycle;
    @DatabaseField
    public String scoreIncreaseType;
    @DatabaseField
    public int scorePerTask;
    @DatabaseField
    public int totalTask;
    @DatabaseField
    public int completedTask;
    /**
     * Starts empty so that a freshly built bean never holds a null list in this serialized column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<Integer> countList = new ArrayList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<Integer> scoreList = new ArrayList<>();
    @DatabaseField
    public int scoreLimit;
    @DatabaseField
    public String scoreLimitObj;
    @DatabaseField
    public String memo;
    @DatabaseField
    public String instructionsUrl;
    @DatabaseField
    public String appJson;
    @DatabaseField
    public String requestName;
    @DatabaseField
    public long currentTime;
    @DatabaseField
    public boolean isShow;
}
