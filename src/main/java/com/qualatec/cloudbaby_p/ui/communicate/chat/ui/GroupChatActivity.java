/*
 * The group version of the chat screen. The title is the group's name, older messages are paged
 * through the group-message loader, and the right button opens the group info screen. Back first
 * closes an open emoji board and only then falls through to the normal handling.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.view.KeyEvent;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;

import java.util.List;

public class GroupChatActivity extends ChatActivity {

    private static final String TAG = GroupChatActivity.class.getSimpleName();

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText(titleName);
        setRightBtn(R.drawable.group_chat_detail);
    }

    @Override
    public String getTitleName(String conversationId) throws NullPointerException{
        EMGroup group = ChatManager.getInstance().getChatGroup(conversationId);
        return group!=null ? group.getGroupName() : "";
    }

    @Override
    protected List<EMMessage> loadMoreMgFromDB(String msgId, int pageSize) {
        // Paging is handed to the conversation's group loader, using the given start message id
        // and page size.
        List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
        DLog.d(TAG,"loadMoreMgFromDB  messages is : " + messages);
        return messages;
    }

    @Override
    protected boolean isGroupConversation() {
        return true;
    }

    @Override
    public void onRightClick(View v) {
        UIHelper.startGroupChatInfoActivity(this,conversationId);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the activity stays open. Any other key, or Back while
        // the board is closed, goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputView != null && inputView.EmojiIsOpen()) {
            // 表情键盘打开情况下，点击返回键，应该先让表情键盘消失，然后恢复布局大小
            inputView.justHiddenEmojiBoard();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
