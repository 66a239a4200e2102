/*
 * Base for plugin entries built either from a server PluginBean or from chat conversations. It
 * holds the display fields a list needs plus an abstract click action. make(PluginBean) maps a
 * pluginId to a subclass, and make(conversation, group) picks a single or a group chat subclass.
 * Subclass constructors call a base constructor first and then overwrite iconID or the count
 * fields. time is stored in seconds.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.ybb.thrift.common.plugin.CountType;

import java.util.List;

public abstract class PluginBaseBean {
    public String id;
    public String iconUrl;
    public int iconID;
    public String title;
    public String content;
    public long time;
    /**
     * countType holds a CountType int value, and countValue is the count as text; the conversation
     * constructors leave countValue empty when nothing is unread.
     */
    public int countType;
    public String countValue;
    public String openurl;

    /**
     * Copies the bean fields and sets a generic icon that most subclasses replace; String.valueOf
     * turns a null pluginId into the text "null".
     */
    PluginBaseBean(PluginBean bean) {
        this.id = String.valueOf( bean.pluginId );
        this.iconUrl = bean.iconUrl;
        this.iconID = R.drawable.homework_homepage ;
        this.title = bean.title;
        this.content = bean.content;
        this.time = bean.time;
        this.countType = bean.countType;
        this.countValue = bean.countValue;
        this.openurl = bean.openurl;
    }

    /**
     * A group conversation takes its id and title from group, so group must be non-null in that
     * case; a single chat uses the peer user name as id and resolves name and avatar through
     * ChatManager.
     */
    PluginBaseBean(EMConversation emConversation, EMGroup group){
        if (emConversation.isGroup()) {
            id = group.getGroupId();
            title = group.getGroupName();
        } else {
            id = emConversation.getUserName();

            String userId = String.valueOf(ChatUtils.ConversationIdToUserId(emConversation
                    .getUserName()));
            // User id 0 is titled with the admin name string instead of a looked-up person name.
            if (userId.equals(String.valueOf(0))) {
                title = ApplicationP.get().getResources()
                        .getString(R.string.chat_admin_name);
            } else {
                title = ChatManager.getInstance()
                        .queryPersonNameForId(userId);
            }

            String photo = ChatManager.getInstance().queryPersonAvatarForId(
                    userId);
            // A null avatar leaves iconUrl unset.
            if (photo != null) {
                iconUrl = photo;
            }
        }

        // Empty conversations keep time 0, countType 0 and countValue null.
        if (emConversation.getMsgCount() != 0) {

            EMMessage lastMessage = emConversation.getLastMessage();
            // Integer division by 1000 turns milliseconds into seconds; for example, 1234567
            // becomes 1234.
            time = lastMessage.getMsgTime() / 1000;

            countType = CountType.CountType_Value.getValue();
            int value = emConversation.getUnreadMsgCount();
            // The conditional boxes to Object, so 3 unread gives "3" and 0 unread gives the empty
            // string.
            countValue = String.valueOf(value > 0 ? value : "");
        }
    }

    /**
     * Builds one aggregate entry for the whole list, with the fixed id "ChatList", the chat-list
     * title, time from the first conversation's last message and the summed unread count; a null
     * or empty list leaves every field at its default.
     */
    PluginBaseBean(List<EMConversation> chatList) {

        if (Check.isNotEmpty(chatList)) {
            if (chatList.size() == 0) {
                return;
            }
            id = "ChatList";
            EMConversation emConversation = chatList.get(0);
            String userId = String.valueOf(ChatUtils.ConversationIdToUserId(emConversation.getUserName()));
            if (userId.equals(String.valueOf(0))) {
                ApplicationP.get().getResources().getString(R.string.chat_admin_name);
            } else {
                ChatManager.getInstance()
                        .queryPersonNameForId(userId);
            }
            title = ApplicationP.get().getResources().getString(R.string.homepage_chatlist);

            // Only the first conversation supplies the time.
            EMMessage lastMessage = emConversation.getLastMessage();
            time = lastMessage.getMsgTime() / 1000;

            countType = CountType.CountType_Value.getValue();
            int sum = 0;
            for (EMConversation bean : chatList) {
                int value = bean.getUnreadMsgCount();
                sum += value;
            }
            // For example, unread counts of 2, 0 and 3 give "5", and all zeros give "".
            countValue = String.valueOf(sum > 0 ? sum : "");
        }
    }

    public int getIconID() {
        return iconID;
    }

    /**
     * Exact ids are tried first, in order. "_InsurancePlugin" must stay before the startsWith("_")
     * branch, or it would become a PluginOpenUrl. Any other id starting with "_" opens as a URL
     * plugin. Unknown ids return null, so callers must handle null, and a null pluginId throws
     * NullPointerException.
     */
    public static PluginBaseBean make(PluginBean bean) {
        if (bean.pluginId.equals("NoticePlugin")) {
            return new PluginNoticeBean(bean);
        } else if (bean.pluginId.equals("AttandencePlugin")) {
            return new PluginAttendanceBean(bean);
        } else if (bean.pluginId.equals("CookbookPlugin")) {
            return new PluginRecipesBean(bean);
        } else if (bean.pluginId.equals("ChatPlugin")) {
            return new PluginChatListBean(bean);
        } else if (bean.pluginId.equals("ActivityPlugin")) {
            return new PluginClassActivityBean(bean);
        } else if (bean.pluginId.equals("CampusNews")) {
            return new PluginCampusNewsBean(bean);
        } else if (bean.pluginId.equals("LearnRankingPlugin")) {
            return new LearnRankingPlugin(bean);
        } else if (bean.pluginId.equals("CameraPlugin")) {
            return new PluginCameraBean(bean);
        } else if (bean.pluginId.equals("SchoolBusPlugin")) {
            return new PluginSchoolBusBean(bean);
        } else if (bean.pluginId.equals("UserRecordPlugin")) {
            return new PluginUserRecordBean(bean);
        } else if (bean.pluginId.equals("_InsurancePlugin")) {
            return new PluginSecurityBean(bean);
        } else if (bean.pluginId.startsWith("_")) {
            return new PluginOpenUrl(bean);
        } else if (bean.pluginId.equals("ArPlugin")) {
            return new PluginARBean(bean);
        }
        return null;
    }
    /**
     * Single chats ignore group; for a group chat, a null group is fetched from ChatManager by the
     * conversation's user name.
     */
    public static PluginBaseBean make(EMConversation conversation, EMGroup group) {
        if (!conversation.isGroup()) return new PluginChatSingleBean(conversation);
        return new PluginChatGroupBean(conversation, group != null ? group : ChatManager.getInstance().getChatGroup(conversation.getUserName()));
    }

    public abstract void click(Context context);
}
