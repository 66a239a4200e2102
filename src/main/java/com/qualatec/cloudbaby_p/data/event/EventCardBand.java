/*
 * Has no fields; only a public no-argument constructor exists.
 */
package com.qualatec.cloudbaby_p.data.event;

/**
 * description: 卡片绑定
 */
public class EventCardBand {

    public EventCardBand() {
    }
}
