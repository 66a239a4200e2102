/*
 * Chat plugin entry, created by make for the ChatPlugin id. It uses its own icon and takes its
 * count from ChatManager's unread total instead of from the server bean. A click opens
 * ChatListActivity and sends COMMUNICATE_CHAT.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.ChatListActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.common.plugin.CountType;

/**
 * 聊天插件
 */

public class PluginChatListBean extends PluginBaseBean {

    public PluginChatListBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.icon_family_index_talk ;

        // Overwrites the count fields that super copied from the bean; unlike the conversation
        // constructors in the base class, zero unread here gives "0" rather than "".
        this.countType = CountType.CountType_Value.getValue();
        this.countValue = String.valueOf(ChatManager.getInstance().getChatUnreadMsgCount());
    }

    @Override
    public void click(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChatListActivity.class);
        context.startActivity(intent);

        UMengEvent.COMMUNICATE_CHAT.sendEvent();
    }

}
