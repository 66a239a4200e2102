/*
 * Maps each field to a column of the readreport table through ORMLite annotations. report_id is
 * the primary key and gets a random UUID when the object is created, so each new object is a
 * distinct row unless setReport_id gives it an existing id. Start and last read times and the last
 * page are stored as strings, the state as an int and the reading time as a long.
 */
package com.qualatec.cloudbaby_p.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

/**
 * One user's reading record of one book: times, last page, state (1 started, 2 read, 3 read to
 * the end) and seconds spent.
 */
@DatabaseTable(tableName = "readreport")
public class ReadReport implements Serializable {
    /**
     * The id is assigned in Java, not by the database; two new objects for the same book and user
     * carry different keys.
     */
    @DatabaseField(id = true)
    private String report_id = UUID.randomUUID().toString();
    @DatabaseField
    private String book_id;
    @DatabaseField
    private String book_name;
    @DatabaseField
    private String user_id;
    /**
     * The token is stored in the row next to the user id.
     */
    @DatabaseField
    private String sstoken;
    @DatabaseField
    private String start_read_time;
    @DatabaseField
    private String last_read_time;
    @DatabaseField
    private String last_page_no;
    /**
     * Stored as a plain int; nothing here restricts it to the states listed in the class comment.
     */
    @DatabaseField
    private int reading_state;
    /**
     * Stored as a long, so large totals don't overflow an int column.
     */
    @DatabaseField
    private long reading_time;

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSstoken() {
        return sstoken;
    }

    public void setSstoken(String sstoken) {
        this.sstoken = sstoken;
    }

    public String getStart_read_time() {
        return start_read_time;
    }

    public void setStart_read_time(String start_read_time) {
        this.start_read_time = start_read_time;
    }

    public String getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(String last_read_time) {
        this.last_read_time = last_read_time;
    }

    public String getLast_page_no() {
        return last_page_no;
    }

    public void setLast_page_no(String last_page_no) {
        this.last_page_no = last_page_no;
    }

    public int getReading_state() {
        return reading_state;
    }

    public void setReading_state(int reading_state) {
        this.reading_state = reading_state;
    }

    public long getReading_time() {
        return reading_time;
    }

    public void setReading_time(long reading_time) {
        this.reading_time = reading_time;
    }
}
