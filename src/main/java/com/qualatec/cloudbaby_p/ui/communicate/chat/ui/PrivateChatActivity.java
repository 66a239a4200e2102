/*
 * One-to-one chat screen built on ChatActivity, filling in the parts that differ from a group
 * chat. On each resume the title is looked up through PersonDao using titleName as a person id.
 * History pages and the last message are filtered so that received messages whose sender equals
 * myConversationId are hidden. The back key first closes any open emoji board or "more" panel, and
 * only otherwise opens ActivityMainTab before normal back handling.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_common.data.PersonDao;

import java.util.ArrayList;
import java.util.List;

/**
 *  私聊 会话页面
 */
public class PrivateChatActivity extends ChatActivity
{
    public static final String TAG = PrivateChatActivity.class.getSimpleName();

    @Override
    public void onInitTitle()
    {
        setBackBtn();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The title is looked up again on every resume, so a name that changed while the screen
        // was hidden is shown on return.
        setTitleText(PersonDao.getInstance().queryPersonNameForId(titleName));
    }

    /**
     * 根据对方姓名
     */
    @Override
    public String getTitleName(String userName)
    {
        EMConversation conversation = ChatManager.getInstance().getConversation(userName);
        //会话为null
        if (conversation == null)
            return "";
        else
        {
            //会话不为null 获取对方名字
            if (userId == ChatUtils.adminId)
            {
                return getString(R.string.chat_admin_name);
            }
            else
            {
                return PersonDao.getInstance().queryPersonNameForId(String.valueOf(userId));
            }
        }
    }

    @Override
    protected List<EMMessage> loadMoreMgFromDB(String msgId, int pagesize)
    {
        // Loads up to pagesize older messages before msgId. The filter below can return fewer, for
        // example 17 when 3 of 20 are received from the user's own id.
        List<EMMessage> messages = conversation.loadMoreMsgFromDB(msgId, pagesize);
        List<EMMessage> ems = new ArrayList<>();
        for (int x = 0; x < messages.size(); x++)
        {
            EMMessage msg = messages.get(x);
            // A message that came from the user's own conversation id but is marked as received
            // would duplicate the user's own echo, so it is skipped.
            if (msg.getFrom().equals(String.valueOf(myConversationId)) && msg.direct == EMMessage.Direct.RECEIVE)
                continue;
            ems.add(messages.get(x));
        }
        DLog.d(TAG, "loadMoreMgFromDB  messages is : " + messages);
        return ems;
    }

    @Override
    public EMMessage getLastMessage()
    {
        EMMessage lastMessage = conversation.getLastMessage();
        // Applies the same rule as loadMoreMgFromDB, so the caller gets null instead of such an
        // echoed message.
        if (lastMessage.getFrom().equals(String.valueOf(myConversationId)) && lastMessage.direct == EMMessage.Direct.RECEIVE)
        {
            return null;
        }
        return conversation.getLastMessage();
    }

    @Override
    protected boolean isGroupConversation()
    {
        return false;
    }

    @Override
    public void onLeftClick(View v)
    {
        super.onLeftClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes at most one layer per press: first the emoji board, then the other input
            // panels. Returning true stops the activity from closing.
            if (inputView.EmojiIsOpen())
            {
                inputView.justHiddenEmojiBoard();
                return true;
            }
            else if (inputView.MoreIsOpen())
            {
                inputView.hiddenAllInputView();
                return true;
            }
            else
            {
                // The main tab is started, and the event then falls through to super. With default
                // back handling that also finishes this screen.
                Intent intent = new Intent(this, ActivityMainTab.class);
                startActivity(intent);
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
