// Stand-in for the Umeng feedback SDK: the user's replies; sync hands back those not yet sent.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> pending = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        pending.add(new Reply(content));
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(pending);
            pending.clear();
        }
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
