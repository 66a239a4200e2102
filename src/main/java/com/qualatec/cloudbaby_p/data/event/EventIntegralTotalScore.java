/*
 * Empty type with a single no-argument constructor and no fields.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * description: 总积分
 */
public class EventIntegralTotalScore {

    public EventIntegralTotalScore() {
    }
}
