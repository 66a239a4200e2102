/*
 * Collects a feedback message, appends network, client, device and current-user details, and adds
 * it to the feedback SDK's default conversation before closing the screen. The title bar's
 * right-hand text is the send button. A text watcher re-checks it on every edit so that it is
 * clickable and white only while the trimmed input is non-empty. Pressing it runs commit(), which
 * first looks for the two log-toggle commands and otherwise hands the text to commit(String). The
 * conversation is fetched in onInitData, and commit(String) needs it to be set.
 */
package com.qualatec.cloudbaby_common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.ThriftRequest;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class NewFeedBackActivity extends TitleActivity {
    private static final String TAG = NewFeedBackActivity.class.getSimpleName();

    @ViewInject(R.id.input)
    private EditText mInputView;
    /**
     * Holds the result of the most recent isNotEmpty check made by changeSendBtnState.
     */
    private boolean hasContent = false;

    private Conversation conversation;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.activity_feecback_title);
        setBackBtn();

        setRightText(R.string.commit);
        setRightBtnRedot(false);
        // Called once before any typing, so an empty field starts with a light-green, unclickable
        // send text.
        changeSendBtnState();

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast fires only when the length equals exactly 500, for example on typing
                // the 500th character.
                if (s.length() == 500) {
                    ToastUtils.show("最多输入500字！");
                }
                changeSendBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        FeedbackAgent agent = new FeedbackAgent(this);
        conversation = agent.getDefaultConversation();
    }

    @Override
    public void onRightClick(View view) {
        commit();
    }

    private void commit() {
        // Trimming makes whitespace-only input count as empty.
        String content = mInputView.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            // A log command clears the field and shows a toast, and it is never sent as feedback.
            if (hasEggs(content)) {
                mInputView.setText("");
                ToastUtils.showInCenter(R.string.activity_feecback_eggs);
            } else {
                commit(content);
            }
        } else {
            ToastUtils.show(R.string.commit_no_input);
            // Clearing also removes leftover spaces, which keeps the send text disabled.
            mInputView.setText("");
        }
    }

    /**
     * <h1>外观</h1><p/>
     * 非空：白色，空：浅绿色；只有非空时可点击
     */
    private void changeSendBtnState() {
        int color = Color.parseColor("#a5d4b5");
        hasContent = isNotEmpty();
        clickableRightText(hasContent);
        if (isNotEmpty()) {
            color = Color.WHITE;
        }
        setRightTextColor(color);
    }

    /**
     * <h1>输入框有内容</h1><p/>
     *
     * @return boolean
     */
    private boolean isNotEmpty() {
        String mContent = mInputView.getText().toString().trim();
        // After trimming, input made only of spaces has length 0 and counts as empty.
        return !Check.isNull(mContent) && (mContent.length() != 0);
    }

    private boolean hasEggs(String content) {
        boolean hasEggs = false;
        // The match is exact and case-sensitive after trimming: "@log on" turns DLog output on and
        // "@log off" turns it off.
        if ("@log on".equals(content.trim())) {
            hasEggs = true;
            setLogOn(true);
        } else if ("@log off".equals(content.trim())) {
            hasEggs = true;
            setLogOn(false);
        }
        return hasEggs;
    }

    private void setLogOn(boolean on) {
        DLog.setDLogOn(on);
    }

    private void commit(String content) {
        // The field is cleared and the success toast is shown before the reply is sent, so the
        // toast does not wait on the sync.
        mInputView.setText("");
        ToastUtils.showInCenter(R.string.activity_feecback_success);

        String info = wrapAppendInfo(content);

        if (DebugUtil.isDebuggable()) {
            DLog.d(TAG, "Reply:" + info);
        }

        // The reply is added to the conversation and then pushed by sync. Both listener callbacks
        // are empty, so neither outcome changes the screen.
        conversation.addUserReply(info);
        conversation.sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> replies) {
            }

            @Override
            public void onSendUserReply(List<Reply> replies) {
            }
        });

        // The activity closes right after starting the sync, without waiting for it to finish.
        finish();
    }

    public String wrapAppendInfo(String content) {
        // Builds the sent text from the content followed by labelled lines, for example "hi"
        // becomes "hi\n附加信息:\nNet:…\nClient:…\nDevice:…\nUserId:…\n". Each value is the toString
        // of the object that ThriftRequest or AccountManager returns.
        return content + "\n附加信息:"
                + "\nNet:" + ThriftRequest.getNet().toString()
                + "\nClient:" + ThriftRequest.getClient().toString()
                + "\nDevice:" + ThriftRequest.getDevice().toString()
                + "\nUserId:"
                + AccountManager.getInstance().getCurrentUser() + "\n";
    }

    @Override
    public int getContentView() {
        return R.layout.activity_feecback;
    }
}
