/*
 * A lazily made singleton for the Easemob chat service that logs in, caches conversation rows and
 * sends messages. loadData builds the rows: one row per address-book group, registered locally and
 * paired with its conversation, then every non-group conversation sorted by last message time.
 * init, start, getPluginChats and a successful login each rebuild the rows. Readers get a copy of
 * the list. Sending builds an EMMessage and passes the caller's callback on through a null-safe
 * wrapper.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat;

import android.content.Context;
import android.util.Log;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.qualatec.cloudbaby_common.account.config.type.GroupInfoDao;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginChatGroupBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginChatSingleBean;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.PersonDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's side of the chat service: log-in as the current child's chat user, the conversation
 * rows of the chat list (class groups first, then private chats, newest first), and sending.
 */
public class ChatManager {

    /**
     * Made on the first getInstance call. The method is synchronized, so two threads cannot each
     * make an instance.
     */
    private static ChatManager instance;
    /**
     * The shared row list. Every read and write locks on the list itself, because it is rebuilt
     * from the login callback as well as from callers.
     */
    private final List<PluginBaseBean> chats = new ArrayList<PluginBaseBean>();

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void init() {
        loadData();
    }

    public void login() {
        AccountManager account = AccountManager.getInstance();
        // The chat user name comes from the account's user id and current create time through
        // ChatUtils, the same mapping loadData uses for group members.
        String user = ChatUtils.UserIdToConversationId(account.getUserId(), account.getCurrentCreateTime());
        EMChatManager.getInstance().login(user, account.getToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // The rows are rebuilt once login succeeds. On error only a warning is logged and
                // the rows stay as they were.
                loadData();
            }

            @Override
            public void onError(int code, String message) {
                Log.w("ChatManager", "chat login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout() {
        EMChatManager.getInstance().logout();
        // The rows are dropped so the next account does not see these chats before loadData runs
        // again.
        synchronized (chats) {
            chats.clear();
        }
    }

    public void start() {
        loadData();
    }

    public void stop(Context context) {
    }

    /**
     * Rebuilds the conversation rows from the chat store.
     */
    public void loadData() {
        // The rows are built in local lists and swapped in under the lock at the end, so readers
        // never see a half-built list.
        List<PluginBaseBean> groups = new ArrayList<PluginBaseBean>();
        List<EMConversation> singles = new ArrayList<EMConversation>();
        // the class chat groups are the address book's groups; members by their chat ids
        for (GroupInfo info : GroupInfoDao.getInstance().getGroupInfo()) {
            List<String> members = new ArrayList<String>();
            for (UserBaseInfo user : info.getUsers()) {
                members.add(ChatUtils.UserIdToConversationId(user.getUserId(), user.getCreateTime()));
            }
            EMGroup group = new EMGroup(String.valueOf(info.getGroupId()), info.getGroupName(), members);
            // Each rebuild passes the group, with its current members, to EMGroupManager before
            // its conversation is fetched.
            EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
            groups.add(new PluginChatGroupBean(EMChatManager.getInstance().getConversation(group.getGroupId(), true), group));
        }
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Group conversations are skipped here because the address-book groups above already
            // have rows.
            if (!conversation.isGroup()) {
                singles.add(conversation);
            }
        }
        Collections.sort(singles, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped so newer last messages come first. Conversations with
                // no message count as time 0 and sink to the end.
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        synchronized (chats) {
            chats.clear();
            chats.addAll(groups);
            for (EMConversation conversation : singles) {
                chats.add(new PluginChatSingleBean(conversation));
            }
        }
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    public List<PluginBaseBean> getPluginChats() {
        // Rebuilds before copying, so each call reflects the chat store at that moment. Callers
        // may change the returned copy without touching the shared list.
        loadData();
        synchronized (chats) {
            return new ArrayList<PluginBaseBean>(chats);
        }
    }

    public List<PluginBaseBean> getAllGroups() {
        // Returns the same rows as getPluginChats, private chats included.
        return getPluginChats();
    }

    /**
     * The conversation with the newest message, or null when there is none.
     */
    public EMConversation getUILastEMConversation() {
        EMConversation result = null;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // The strict greater-than keeps the conversation visited first when two times tie.
            if (result == null || lastTime(conversation) > lastTime(result)) {
                result = conversation;
            }
        }
        return result;
    }

    public int getChatUnreadMsgCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    public EMConversation getConversation(String id) {
        return EMChatManager.getInstance().getConversation(id);
    }

    public EMGroup getChatGroup(String groupId) {
        return EMGroupManager.getInstance().getGroup(groupId);
    }

    public EMGroup getChatGroupFromServer(String groupId) {
        return EMGroupManager.getInstance().getGroupFromServer(groupId);
    }

    public String queryPersonNameForId(String userId) {
        return PersonDao.getInstance().queryPersonNameForId(userId);
    }

    public String queryPersonAvatarForId(String userId) {
        return PersonDao.getInstance().queryPersonAvatarForId(userId);
    }

    public void sendTextMsg(String content, String to, boolean isGroup, SendMsgCallBack callBack) {
        send(EMMessage.Type.TXT, new TextMessageBody(content), to, isGroup, callBack);
    }

    public void sendImgMsg(String path, String to, boolean isGroup, SendMsgCallBack callBack) {
        send(EMMessage.Type.IMAGE, new ImageMessageBody(new File(path)), to, isGroup, callBack);
    }

    /**
     * False when the recording file is missing, and nothing is sent.
     */
    public boolean sendVoiceMsg(String path, int duration, String to, boolean isGroup, SendMsgCallBack callBack) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        send(EMMessage.Type.VOICE, new VoiceMessageBody(file, duration), to, isGroup, callBack);
        return true;
    }

    public void sendVideoMsg(String path, String localThumb, int duration, String to, boolean isGroup, SendMsgCallBack callBack) {
        File file = new File(path);
        // The size is read from disk when the body is built. File.length gives 0 for a missing
        // file.
        send(EMMessage.Type.VIDEO, new VideoMessageBody(file, localThumb, duration, file.length()), to, isGroup, callBack);
    }

    public void sendShortVideoMsg(String path, String localThumb, int duration, String to, boolean isGroup, SendMsgCallBack callBack) {
        sendVideoMsg(path, localThumb, duration, to, isGroup, callBack);
    }

    public void retryMsg(EMMessage message, SendMsgCallBack callBack) {
        // Resends the same message object with the same null-safe callback wrapping as new sends.
        EMChatManager.getInstance().sendMessage(message, wrap(callBack));
    }

    private void send(EMMessage.Type type, MessageBody body, String to, boolean isGroup, SendMsgCallBack callBack) {
        EMMessage message = EMMessage.createSendMessage(type);
        // The receipt is the chat id of the person or group. isGroup sets the chat type that goes
        // with it.
        message.setReceipt(to);
        message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, wrap(callBack));
    }

    /**
     * Adapts the SDK callback to the app's own. A null callBack is allowed, and every event is
     * then dropped.
     */
    private static EMCallBack wrap(final SendMsgCallBack callBack) {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) callBack.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) callBack.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) callBack.onProgress(progress, status);
            }
        };
    }
}
