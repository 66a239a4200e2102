package com.qualatec.cloudbaby_common.module.feed.event;

/** A local (unsent) feed was removed. */
public class EventRemoveFakeFeed {
    public String fakeId;

    public EventRemoveFakeFeed(String fakeId) {
        this.fakeId = fakeId;
    }
}
