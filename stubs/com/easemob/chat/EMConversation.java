// Stand-in for the Easemob chat SDK: one conversation's messages, oldest first, and its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    /**
     * Same as getMsgCount here; the SDK also counts messages left in its database.
     */
    public int getAllMsgCount() {
        return getMsgCount();
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void resetUnreadMsgCount() {
        unread = 0;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    synchronized void addMessage(EMMessage msg) {
        messages.add(msg);
        if (msg.direct == EMMessage.Direct.RECEIVE) unread++;
    }

    /** Up to pageSize messages older than startMsgId, oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        // Pages only the in-memory list, not a database; an unknown startMsgId pages back from the
        // newest message.
        int end = messages.indexOf(getMessage(startMsgId));
        if (end < 0) end = messages.size();
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }
}
