/*
 * Caches one attendance report response per month; the month is the primary key, so each month
 * holds at most one row, and the report is kept in a serialized column.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

/** A stored attendance report of one past month. */
@DatabaseTable(tableName = "SignStatesReportBean")
public class SignStatesReportBean {
    @DatabaseField(columnName = "month", id = true)
    public int month;
    @DatabaseField(columnName = "report", dataType = DataType.SERIALIZABLE)
    public SignStatesReportRsp report;

    public SignStatesReportBean() {
    }

    public SignStatesReportBean(int month, SignStatesReportRsp report) {
        this.month = month;
        this.report = report;
    }

    public SignStatesReportRsp getReport() {
        return report;
    }
}
