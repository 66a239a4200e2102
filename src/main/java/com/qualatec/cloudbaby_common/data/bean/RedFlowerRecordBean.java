/*
 * Stores the red flower history as a flat list of rows tagged Week, Day or Flower, so one sequence
 * holds both headers and awards. resolveIntoRedFlowerRecordBean walks the weeks in order and
 * emits, for each week, a week row, then for each day a day row followed by that day's flower
 * rows. row() fills the type, user and week index that every row carries.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.comment.CommentV2;
import com.qualatec.ybb.thrift.base.redflower.RedfDayRecord;
import com.qualatec.ybb.thrift.base.redflower.RedfRecord;
import com.qualatec.ybb.thrift.base.redflower.RedfWeekRecord;

import java.util.ArrayList;
import java.util.List;

/** One row of the red flower record list: a week header, a day header or one award. */
@DatabaseTable(tableName = "RedFlowerRecordBean")
public class RedFlowerRecordBean {
    /**
     * Decides which of the remaining fields a row fills.
     */
    public enum RedFlowerType {Week, Day, Flower}

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public long userId;
    @DatabaseField
    public RedFlowerType type;
    @DatabaseField
    public long weekIndex;
    /**
     * The week's start date on Week rows; the day's date on Day and Flower rows.
     */
    @DatabaseField
    public long startDate;
    @DatabaseField
    public long endDate;
    /**
     * The week's total on Week rows and the award's count on Flower rows; Day rows leave it 0.
     */
    @DatabaseField
    public int count;
    @DatabaseField
    public String words;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<CommentV2> commentaries;

    /** Flattens weeks into rows in list order; weeks are numbered from firstWeekIndex on. */
    public static List<RedFlowerRecordBean> resolveIntoRedFlowerRecordBean(List<RedfWeekRecord> weeks, long userId, long firstWeekIndex) {
        List<RedFlowerRecordBean> rows = new ArrayList<>();
        // A null week list gives an empty list rather than null.
        if (weeks == null) return rows;
        long index = firstWeekIndex;
        for (RedfWeekRecord week : weeks) {
            RedFlowerRecordBean w = row(RedFlowerType.Week, userId, index);
            w.startDate = week.getStartDate();
            w.endDate = week.getEndDate();
            w.count = week.getCount();
            rows.add(w);
            if (week.getDayList() != null) for (RedfDayRecord day : week.getDayList()) {
                RedFlowerRecordBean d = row(RedFlowerType.Day, userId, index);
                d.startDate = day.getDate();
                rows.add(d);
                if (day.getRedfList() != null) for (RedfRecord r : day.getRedfList()) {
                    RedFlowerRecordBean f = row(RedFlowerType.Flower, userId, index);
                    f.startDate = day.getDate();
                    f.count = r.getCount();
                    f.words = r.getWords();
                    // Copied into a new ArrayList, the type the serialized column holds; a null
                    // list leaves the field null.
                    if (r.getCommentaries() != null) f.commentaries = new ArrayList<>(r.getCommentaries());
                    rows.add(f);
                }
            }
            // Raised once per week, after all of its days and flowers, so every row of a week
            // shares one index: with firstWeekIndex 5 and two weeks, the first week's rows get 5
            // and the second's 6.
            index++;
        }
        return rows;
    }

    private static RedFlowerRecordBean row(RedFlowerType type, long userId, long weekIndex) {
        RedFlowerRecordBean b = new RedFlowerRecordBean();
        b.type = type;
        b.userId = userId;
        b.weekIndex = weekIndex;
        return b;
    }
}
