/*
 * Carries no data; instances are told apart only by type.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * description: 班级活动
 */
public class EventFamilyActivity {

    public EventFamilyActivity() {
    }
}
