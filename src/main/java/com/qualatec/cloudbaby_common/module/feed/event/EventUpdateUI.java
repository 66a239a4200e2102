package com.qualatec.cloudbaby_common.module.feed.event;

/** Local feed rows changed; lists should reload. */
public class EventUpdateUI {
}
