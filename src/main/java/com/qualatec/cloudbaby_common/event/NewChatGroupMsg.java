package com.qualatec.cloudbaby_common.event;

import com.easemob.chat.EMMessage;

/** A new chat message arrived. */
public class NewChatGroupMsg {
    public EMMessage smsg;

    public NewChatGroupMsg(EMMessage smsg) {
        this.smsg = smsg;
    }
}
