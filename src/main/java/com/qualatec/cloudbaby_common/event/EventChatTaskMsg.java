package com.qualatec.cloudbaby_common.event;

/** A family chat message was sent (a points task). */
public class EventChatTaskMsg {
}
