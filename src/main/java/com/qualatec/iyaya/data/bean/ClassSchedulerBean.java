/*
 * Stores one class schedule per row, keyed by schedulerId, with its class id, date range,
 * fingerprint, update flag, read flag and the serialized list of days. RspToBean builds a bean
 * from a service response and takes the class id from its caller. The read flag starts false and
 * is not set by RspToBean.
 */
package com.qualatec.iyaya.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.scheduler.GetClassSchedulerRsp;
import com.qualatec.ybb.thrift.base.scheduler.SchedulerOfDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="ClassSchedulerBean")
public class ClassSchedulerBean implements Serializable{

    @DatabaseField(columnName = "schedulerId", id = true)
    private long schedulerId;
    @DatabaseField(columnName = "classId")
    private long classId;
    @DatabaseField(columnName = "fingerprint")
    private String fingerprint;
    @DatabaseField(columnName = "hasUpdate")
    private boolean hasUpdate;
    @DatabaseField(columnName = "startDate")
    private long startDate;
    @DatabaseField(columnName = "endDate")
    private long endDate;
    @DatabaseField(columnName = "scheduler", dataType = DataType.SERIALIZABLE)
    private ArrayList<SchedulerOfDay> scheduler;
    @DatabaseField(columnName = "isRead")
    private boolean isRead = false;
    

    public List<SchedulerOfDay> getScheduler() {
        return scheduler;
    }

    public void setScheduler(ArrayList<SchedulerOfDay> scheduler) {
        this.scheduler = scheduler;
    }

    public long getSchedulerId() {
        return schedulerId;
    }

    public void setSchedulerId(long schedulerId) {
        this.schedulerId = schedulerId;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }
    
    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
    
    public static ClassSchedulerBean RspToBean (GetClassSchedulerRsp getClassSchedulerRsp, long classId) {
        ClassSchedulerBean classSchedulerBean = null;
        // A null response gives null.
        if(getClassSchedulerRsp != null) {
            try {
                classSchedulerBean = new ClassSchedulerBean();
                // A new list is filled with the response's days, so later changes to the
                // response's list leave this bean alone, though the day objects themselves are
                // shared.
                classSchedulerBean.scheduler = new ArrayList<SchedulerOfDay>();
                classSchedulerBean.getScheduler().addAll(getClassSchedulerRsp.getScheduler());
                classSchedulerBean.setSchedulerId(getClassSchedulerRsp.getSchedulerId());
                classSchedulerBean.setStartDate(getClassSchedulerRsp.getStartDate());
                classSchedulerBean.setEndDate(getClassSchedulerRsp.getEndDate());
                classSchedulerBean.setFingerprint(getClassSchedulerRsp.getFingerprint());
                classSchedulerBean.setHasUpdate(getClassSchedulerRsp.isHasUpdate());
                classSchedulerBean.setClassId(classId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return classSchedulerBean;
    }
}
