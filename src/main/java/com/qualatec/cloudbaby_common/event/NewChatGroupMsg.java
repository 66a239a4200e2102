package com.qualatec.cloudbaby_common.event;

/** A new chat message arrived. */
public class NewChatGroupMsg {
    public Object message;

    public NewChatGroupMsg(Object message) {
        this.message = message;
    }
}
