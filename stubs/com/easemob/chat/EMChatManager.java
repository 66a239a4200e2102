// Stand-in for the Easemob chat SDK: an in-process chat server keeping each user's conversations; sending delivers
// a received copy to the peer, or to every other member of the group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, Map<String, EMConversation>> boxes = new LinkedHashMap<String, Map<String, EMConversation>>();
    private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser = "";

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Any name and password succeed, and the callback runs at once on the caller's thread. The SDK
     * checks them with its server.
     */
    public void login(String user, String password, EMCallBack callBack) {
        synchronized (this) {
            currentUser = user;
            conversations = box(user);
        }
        if (callBack != null) callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = "";
        conversations = new LinkedHashMap<String, EMConversation>();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMGroupManager.getInstance().getGroup(id) != null);
    }

    public synchronized EMConversation getConversation(String id, boolean isGroup) {
        return conversation(conversations, id, isGroup);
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

    /**
     * isGroup and deleteMessages are ignored. The conversation and its messages leave the box
     * either way.
     */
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

    private Map<String, EMConversation> box(String user) {
        Map<String, EMConversation> b = boxes.get(user);
        if (b == null) boxes.put(user, b = new LinkedHashMap<String, EMConversation>());
        return b;
    }

    private static EMConversation conversation(Map<String, EMConversation> box, String id, boolean group) {
        EMConversation c = box.get(id);
        if (c == null) box.put(id, c = new EMConversation(id, group));
        return c;
    }

    /**
     * Delivery happens in this process and always ends in SUCCESS, with the callback on the
     * caller's thread. The SDK sends through its server, so a send can fail there.
     */
    public void sendMessage(EMMessage msg, EMCallBack callBack) {
        if (getMessage(msg.getMsgId()) == null) {
            saveMessage(msg);
            boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
            EMGroup g = EMGroupManager.getInstance().getGroup(msg.getTo());
            List<String> to = group ? (g == null ? new ArrayList<String>() : g.getMembers()) : Collections.singletonList(msg.getTo());
            synchronized (this) {
                for (String u : to) {
                    if (!u.equals(msg.getFrom())) conversation(box(u), group ? msg.getTo() : msg.getFrom(), group).addMessage(msg.receivedCopy());
                }
            }
        }
        msg.status = EMMessage.Status.SUCCESS;
        if (callBack != null) callBack.onSuccess();
    }
}
