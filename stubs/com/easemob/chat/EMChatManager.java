// Stand-in for the Easemob chat SDK: an in-process chat store; sending delivers to the local conversation.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser = "";

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String user, String password, EMCallBack callBack) {
        currentUser = user;
        if (callBack != null) callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = "";
        conversations.clear();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMGroupManager.getInstance().getGroup(id) != null);
    }

    public synchronized EMConversation getConversation(String id, boolean isGroup) {
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation(id, isGroup));
        return c;
    }

    /** The conversations that hold messages. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
        for (EMConversation c : conversations.values()) if (c.getMsgCount() > 0) all.put(c.getUserName(), c);
        return all;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) n += c.getUnreadMsgCount();
        return n;
    }

    public synchronized boolean deleteConversation(String id, boolean isGroup, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** Stores a sent or received message in its conversation: the peer's, or the group's. */
    public void saveMessage(EMMessage msg) {
        boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
        String id = group || msg.direct == EMMessage.Direct.SEND ? msg.getTo() : msg.getFrom();
        getConversation(id, group).addMessage(msg);
    }

    public void sendMessage(EMMessage msg, EMCallBack callBack) {
        if (getMessage(msg.getMsgId()) == null) saveMessage(msg);
        msg.status = EMMessage.Status.SUCCESS;
        if (callBack != null) callBack.onSuccess();
    }
}
