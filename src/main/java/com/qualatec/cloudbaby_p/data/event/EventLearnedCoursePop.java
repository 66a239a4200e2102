/*
 * Public course name and long id, null and zero until assigned.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * 推荐课程
 */
public class EventLearnedCoursePop {
    public String courseName;
    public long id;

}
