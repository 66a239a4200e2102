/*
 * Plugin entry for a one-to-one conversation: it passes no group to the base class, shows the
 * single-chat icon and, on click, opens the private chat screen for its id.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;

public class PluginChatSingleBean extends PluginBaseBean {

    public PluginChatSingleBean(EMConversation conversation) {
        super(conversation, null);
        iconID = R.drawable.ic_chat_single;
    }

    @Override
    public void click(Context context) {
        UIHelper.startPrivateChatActivity(context, id);
    }
}
