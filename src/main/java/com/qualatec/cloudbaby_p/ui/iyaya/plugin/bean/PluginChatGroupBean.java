/*
 * Plugin entry for a group conversation: built from a chat conversation plus its group, it shows
 * the group-chat icon and, when clicked, opens the group chat screen for this entry's id.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;

public class PluginChatGroupBean extends PluginBaseBean {

    public PluginChatGroupBean(EMConversation conversation, EMGroup group) {
        super(conversation, group);
        iconID = R.drawable.ic_chat_group;
    }

    @Override
    public void click(Context context) {
        UIHelper.startGroupChatActivity(context, id);
    }
}
