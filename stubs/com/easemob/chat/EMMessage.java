// Stand-in for the Easemob chat SDK: one chat message.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat }

    public Direct direct;
    public Status status = Status.CREATE;
    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private boolean listened;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    /** The copy that the receiving side stores. */
    EMMessage receivedCopy() {
        // The copy gets a fresh msgId and msgTime from the field initializers, unlike the SDK,
        // where both sides see the sender's id; the body object is shared, not copied.
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.from = from;
        m.to = to;
        m.chatType = chatType;
        m.body = body;
        m.status = Status.SUCCESS;
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }
}
