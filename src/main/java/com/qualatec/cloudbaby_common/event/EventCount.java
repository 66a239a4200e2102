package com.qualatec.cloudbaby_common.event;

/** Unread counts changed. */
public class EventCount {
}
