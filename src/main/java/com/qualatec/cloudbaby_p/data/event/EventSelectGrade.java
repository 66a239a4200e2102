package com.qualatec.cloudbaby_p.data.event;

import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;

/**
 * The class picked in the grade picker.
 */
public class EventSelectGrade {
    private ClassInfo classInfo;

    public EventSelectGrade(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }
}
