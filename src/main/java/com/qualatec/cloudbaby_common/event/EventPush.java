package com.qualatec.cloudbaby_common.event;

/** A push that changed local marks; key tells which ("plugin", "newFeed", "myFeed"...). */
public class EventPush {
    public String key;
    public Object data;

    public EventPush(String key, Object data) {
        this.key = key;
        this.data = data;
    }
}
