/*
 * Wraps one SchoolClassMsg passed to the constructor; the getter returns that same reference and
 * the setter replaces it, so changes to the message object are visible to every holder.
 */
package com.qualatec.cloudbaby_p.data.event;

import com.qualatec.ybb.thrift.family.parentschool.SchoolClassMsg;

/**
 *
 * 刷新选幼儿园数据事件
 */
public class EventSelectKindergarten {
    private SchoolClassMsg schoolClassMsg;

    public EventSelectKindergarten(SchoolClassMsg schoolClassMsg) {
        this.schoolClassMsg = schoolClassMsg;
    }


    public SchoolClassMsg getSchoolClassMsg() {
        return schoolClassMsg;
    }

    public void setSchoolClassMsg(SchoolClassMsg schoolClassMsg) {
        this.schoolClassMsg = schoolClassMsg;
    }
}
