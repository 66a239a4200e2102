/*
 * Stateless class; an instance holds no data beyond its type.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * description: 本周积分
 */
public class EventBabyIntegral {

    public EventBabyIntegral() {
    }
}
