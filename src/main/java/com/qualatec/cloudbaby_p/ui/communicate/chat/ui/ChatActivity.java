/*
 * Runs a chat screen for one conversation from the chat SDK. The messages live in `lists`, which
 * ChatAdapter shows in an XListView, and subclasses supply the title, paged loading from the local
 * store and whether the chat is a group. Input bar callbacks lead to the send methods, which hand
 * content to ChatManager and then append the conversation's newest message to the list.
 * SendMsgCallBack results refresh the adapter on the main thread. New messages arrive as
 * NewChatGroupMsg events through EventBus and are filtered to this conversation and de-duplicated
 * by id. A pull-down loads older pages, and unread counts are reset when the user sees the bottom
 * or leaves.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.PathUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_p.ui.communicate.chat.SendMsgCallBack;
import com.qualatec.cloudbaby_p.ui.communicate.chat.wrapper.VoiceRecorder;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.DigitalImageViewPagerActivity;
import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.RecorderActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.VideoActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.VideoFileItem;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.view.InputBarLayout;
import com.qualatec.appframework.view.listview.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天详情页
 */
public abstract class ChatActivity extends TitleActivity implements InputBarLayout.OnInputListener, XListView.IXListViewListener, SendMsgCallBack, IListDialogListener, ChatOperatorCallback {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Number of messages requested per page, both on the first load and on each pull-to-refresh.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Derived from conversationId in onInitData and handed to ChatAdapter as a string.
     */
    protected long userId; //对方用户ID
    protected String conversationId; //会话Id
    /**
     * Built from the signed-in account's user id and create time, and compared against the
     * conversation's user name to detect a chat with oneself.
     */
    protected String myConversationId;
    protected String titleName;//直接或间接 名字

    /**
     * Can be null when the SDK has no conversation for the id, so several methods check it before
     * use.
     */
    protected EMConversation conversation;

    /**
     * Backing data for ChatAdapter, which receives this list in onInitView. Each mutation here is
     * followed by an adapter refresh so the rows stay in step.
     */
    protected List<EMMessage> lists = new ArrayList<>();
    protected InputBarLayout inputView;
    protected XListView mXlistView;
    protected VoiceRecorder mVoiceRecorder;
    /**
     * Scratch list for image results, cleared at the start of each request-code branch that uses
     * it.
     */
    protected List<String> pics = new ArrayList<>();
    /**
     * Scratch list for picked or captured videos, cleared at the start of each 208 result.
     */
    protected List<VideoFileItem> vodeos = new ArrayList<>();
    /**
     * True while the user is at the bottom. It drives the transcript mode and decides whether an
     * incoming message scrolls the list and clears the unread count.
     */
    protected boolean isNeedToBottom = true;

    protected View mRecordingLayout;
    protected ImageView mRecordingImage;
    protected TextView mRecordingHint;
    /**
     * Animation frames for the microphone; the index is the msg.what that the recorder posts to
     * mHandler.
     */
    protected Drawable[] mRecordImages;


    protected ChatAdapter adapter;
    /**
     * Row index waiting on the copy dialog's answer. -1 means none, and onListItemSelected always
     * resets it to -1.
     */
    protected int position = -1;
    public String playMsgId;

    /**
     * Registration lets EventBus deliver NewChatGroupMsg to onEventMainThread; it is paired with
     * the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Stopping the shared static player here keeps a voice clip from playing on after the
        // screen is left.
        super.onPause();

        //暂停播放
        if (VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        //获取conversationId 进而获取用户ID
        conversationId = getIntent().getStringExtra("conversationId");
        // The peer id is taken from the conversation id; a missing extra gives ChatUtils a null
        // id.
        userId = ChatUtils.ConversationIdToUserId(conversationId);
        //自己的会话Id
        myConversationId=ChatUtils.UserIdToConversationId(AccountManager.getInstance().getUserId(),AccountManager.getInstance().getCurrentCreateTime());
        // Fetches the conversation, resolves the title through the subclass, fills lists and posts
        // an adapter refresh. That refresh runs later on the main looper, so the adapter must
        // exist by then.
        updateDate();

        // mHandler is a field initializer, so it is already built when this runs even though it is
        // declared below.
        mVoiceRecorder = new VoiceRecorder(mHandler);
        // The order matters: the recorder's msg.what picks a frame directly, so values 0 to 13 map
        // to record_animate_01 to record_animate_14.
        mRecordImages = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01), getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03), getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05), getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07), getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09), getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11), getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13), getResources().getDrawable(R.drawable.record_animate_14)};
    }

    //录音用到Handler
    private Handler mHandler = new Handler() {
        // Runs on the main thread and assumes msg.what is within 0..13 and that mRecordingImage
        // was found in onInitView.
        @Override
        public void handleMessage(Message msg) {
            //根据msg.what更新图片显示，
            mRecordingImage.setImageDrawable(mRecordImages[msg.what]);
        }
    };

    /**
     * 获取Title，根据ID获取单聊或者群聊的会话数据（看子类）
     * 这里限定取前面PAGE_SIZE=20条，如果超过PAGE_SIZE条消息，后面可以从db读取更多。
     */
    private void updateDate() {

        //获取会话信息，这个库是环信提供的
        conversation = EMChatManager.getInstance().getConversation(conversationId);
        //群名称或给单对单起别名
        titleName = getTitleName(conversationId);
        //加载会话消息数据
        initConversationData();
        //通知adapter notifyDataSetChanged
        notifyDataSetChanged();
    }

    //加载会话消息数据
    private void initConversationData() {
        // With no conversation or no messages, lists is emptied and unread counts are not
        // reset.
        if (conversation == null || conversation.getAllMsgCount() == 0) {
            // An empty or missing conversation leaves an empty list so no stale rows from a
            // previous conversation remain after onNewIntent.
            lists.clear();
            DLog.d(TAG, "no message");
            ToastUtils.DebugToast("conversation is null");
            return;
        }
        // The subclass loads one page relative to the last message's id, and the last message
        // itself is then appended. With a full page, that is PAGE_SIZE plus one rows, e.g. 20 + 1
        // = 21.
        if (conversation.getLastMessage() != null) {
            //获取20条
            List<EMMessage> emMessages = loadMoreMgFromDB(conversation.getLastMessage().getMsgId(), PAGE_SIZE);
            lists.clear();
            lists.addAll(emMessages);
            // getLastMessage can be overridden, so a subclass controls which message closes the
            // list; a null result adds nothing.
            if(!Check.isNull(getLastMessage()))
                lists.add(getLastMessage());
            //清除未读消息标识
            clearRot();
        }
    }

    //清除当前会话的未读消息
    private void clearRot() {

        if (conversation == null) {
            return;
        }
        // After the SDK count is reset, two events let other screens redraw their red dots and
        // counters.
        conversation.resetUnreadMsgCount();
        //发送红点推送事件
        EventBus.getDefault().post(new EventPush("plugin", null));
        EventBus.getDefault().post(new EventCount());
    }

    @Override
    public void onLeftClick(View view) {
        // Pressing the title bar's back button also marks the conversation as read.
        super.onLeftClick(view);
        //清除未读消息
        clearRot();
    }


    //外面调用可能重新设置会话id
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the current conversationId, and the data is still reloaded.
        if (!Check.isNull(intent)) {
            conversationId = intent.getStringExtra("conversationId");
        }
        updateDate();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_chat_main_layout;
    }

    @Override
    public void onRightClick(View view) {
        // Opens the info screen for the current conversation id.
        UIHelper.startGroupChatInfoActivity(this,conversationId);

    }

    @Override
    public void onInitView() {

        inputView = (InputBarLayout) findViewById(R.id.chat_input_content_bar);
        inputView.setOnInputListener(this);
        // Passes true to the input bar's keyboard-state setup, which controls whether the keyboard
        // pops up.
        inputView.initKeyBoardState(true);//控制输入法键盘是否弹出

        mXlistView = (XListView) findViewById(R.id.chat_content_list);
        // The adapter gets the peer id, the group flag, the shared list and this activity as the
        // callback for retry, copy, image and profile actions.
        adapter = new ChatAdapter(this, String.valueOf(userId),isGroupConversation() ,lists, this);
        mXlistView.setAdapter(adapter);
        // Older messages come only from the pull-down refresh at the top (onRefresh); the bottom
        // never loads more.
        mXlistView.setAutoLoadEnable(false); //不自动加载
        mXlistView.setPullLoadEnable(false);//没有上拉

        //滑动监听
        mXlistView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Bottom is reached when the last visible position is lists.size() + 1.
                        // For example, with 21 messages the list must show position 22, which
                        // re-enables auto-scroll.
                        if (mXlistView.getLastVisiblePosition() - 1 == lists.size()) {
                            isNeedToBottom = true; //滑到最底部  强制向下滑动
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // Any fling or touch scroll turns off auto-scroll so incoming messages
                        // don't yank the user away from what they are reading.
                        isNeedToBottom = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isNeedToBottom = false;
                        break;
                    default:
                        break;
                }
                // Applied on every state change; stopping idle away from the bottom keeps the
                // previous false value.
                changeTranscriptMode(isNeedToBottom);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        mXlistView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏底部的表情，图片的显示
                inputView.hiddenAllInputView();
                // Returning false leaves the touch to the list so scrolling still works after the
                // panels are hidden.
                return false;
            }
        });
        mXlistView.setXListViewListener(this);
        // Starts at the newest message.
        mXlistView.setSelection(adapter.getCount());

        //录制语音
        mRecordingLayout = findViewById(R.id.recording_container);
        mRecordingImage = (ImageView) findViewById(R.id.mic_image);
        mRecordingHint = (TextView) findViewById(R.id.recording_hint);
    }

    @Override
    public void sendPic() {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Request code 203 is matched in onActivityResult, where both camera and album results are
        // read.
        startActivityForResult(intent, 203);
    }

    @Override
    public void sendVideo() {
        Intent intent = new Intent(this, VideoActivity.class);
        // Request code 208; its result carries VideoFileItem objects.
        startActivityForResult(intent, 208);
    }

    @Override
    public void sendShortVideo() {
        Intent intent = new Intent(this, RecorderActivity.class);
        // Request code 209; its result carries a path and a duration.
        startActivityForResult(intent, 209);
        overridePendingTransition(R.anim.recorder_activity_anim_in, R.anim.recorder_activity_anim_out);

    }

    @Override
    public void getInputText(String inputText) {
        sendTextMsg(inputText);
    }


    @Override
    public void inputState() {
        //滚动到底部。
        changeTranscriptMode(true);
    }

    @Override
    public void beginRecordingVoice() {
        DLog.i(TAG, "beginRecordingVoice");
        try {
            // The static player is stopped first so the recording doesn't pick up playback.
            if (VoicePlayClickListener.isPlaying) {
                VoicePlayClickListener.currentPlayListener.stopPlayVoice();//停止播放别人的语音
            }
            // Any unsent earlier recording is dropped before a new one starts.
            mVoiceRecorder.discardRecording();//丢弃之前的录音
            mRecordingLayout.setVisibility(View.VISIBLE);
            mRecordingLayout.bringToFront();
            // 开始录制语音
            mVoiceRecorder.startRecording(null, conversationId, getApplicationContext());
            mRecordingHint.setText(getString(R.string.chat_move_up_to_cancel));
            // Color 0 is transparent, which clears the warning background set by actionType.
            mRecordingHint.setBackgroundColor(0);

        } catch (Exception e) {
            e.printStackTrace();
            // A failed start discards the partial recording so endRecordingVoice can't send it.
            if (mVoiceRecorder != null) {
                mVoiceRecorder.discardRecording();
            }
        }
    }

    @Override
    public void endRecordingVoice() {
        DLog.i(TAG, "endRecordingVoice");
        mRecordingLayout.setVisibility(View.GONE);
        // The length returned by stopping is sent as the duration, and sendVoiceMsg ignores an
        // empty file path.
        int length = mVoiceRecorder.stopRecoding();//发送的时候录制结束
        sendVoiceMsg(mVoiceRecorder.getVoiceFilePath(), length);
    }

    @Override
    public void cancelRecordingVoice() {
        DLog.i(TAG, "cancelRecordingVoice");
        mRecordingLayout.setVisibility(View.GONE);
        mVoiceRecorder.discardRecording();
    }

    @Override
    public void actionType(int action) {
        // 0 means the finger is in the cancel zone, so the hint switches to "release to cancel"
        // with a warning background. Any other value restores the normal hint.
        if (action == 0) {
            mRecordingHint.setText(getString(R.string.chat_release_to_cancel));
            mRecordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            mRecordingHint.setText(getString(R.string.chat_move_up_to_cancel));
            mRecordingHint.setBackgroundColor(0);
        }
    }

    /**
     * 发送消息前更新UI
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    /**
     * Runs updateUI on the thread that built this handler, the main thread for an activity field.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {

                case HANDLER_MESSAGE_REFRESH_LIST:
                    updateUI();
                    break;

                default:
                    break;
            }
        }
    };

    private void updateUIBeforeSend() {
        // A pending refresh is not queued twice. Two text sends before the handler runs lead to
        // one updateUI, which appends one last message.
        if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs updateUI at once with no posting, so callers must already be on the main thread.
     */
    private void updatgeUIBeforeSendWithNoPost() {
        updateUI();
    }

    private void updateUI() {
        //refresh add方法，运行于UI线程
        lists.add(conversation.getLastMessage());
        adapter.notifyDataSetChanged();
        // Jumps to the last row so the sent message is visible.
        mXlistView.setSelection(mXlistView.getCount() - 1);
    }


    /**
     * @param content 消息内容
     */
    private void sendTextMsg(String content) {
        // Blank text sends nothing. Text messages refresh through the posted handler, while the
        // other send paths refresh right away.
        if (!Check.isEmpty(content)) {
            RLog.d(TAG, "send new text message start");
            //UI线程中调用
            ChatManager.getInstance().sendTextMsg(content,conversationId, isGroupConversation(), this);
            updateUIBeforeSend();
        }
    }

    /**
     * @param content 文件地址
     */
    private void sendImgMsg(String content) {
        if (!Check.isEmpty(content)) {
            RLog.d(TAG, "send new img message start");
            ChatManager.getInstance().sendImgMsg(content, conversationId, isGroupConversation(),this);
            updatgeUIBeforeSendWithNoPost();
        }
    }

    /**
     * @param content  文件地址
     * @param duration 语音时长
     */
    private void sendVoiceMsg(String content, int duration) {
        if (!Check.isEmpty(content)) {
            RLog.d(TAG, "send new voice message start");
            // The list is only updated when ChatManager reports the voice message was accepted.
            if (ChatManager.getInstance().sendVoiceMsg(content, duration, conversationId, isGroupConversation(), this))
                updatgeUIBeforeSendWithNoPost();
        }
    }

    /**
     * @param content  文件地址
     * @param duration 视频时长
     */
    private void sendVideoMsg(String content, String localThumb, int duration) {
        // An empty video path shows a toast and sends nothing.
        if (Check.isEmpty(content)) {
            ToastUtils.show("\u6587\u4ef6\u4e0d\u5b58\u5728!");
        } else {
            RLog.d(TAG, "send new video message start");
            ChatManager.getInstance().sendVideoMsg(content, localThumb, duration, conversationId, isGroupConversation(), this);
            updatgeUIBeforeSendWithNoPost();
        }
    }

    /**
     * @param content  文件地址
     * @param duration 视频时长
     */
    private void sendShortVideoMsg(String content, String localThumb, int duration) {
        // Same checks as sendVideoMsg, but the call goes to ChatManager's short-video sender.
        if (Check.isEmpty(content)) {
            ToastUtils.show("\u6587\u4ef6\u4e0d\u5b58\u5728!");
        } else {
            RLog.d(TAG, "send new video message start");
            ChatManager.getInstance().sendShortVideoMsg(content, localThumb, duration, conversationId,isGroupConversation(), this);
            updatgeUIBeforeSendWithNoPost();
        }
    }


    //发送回调，运行于异步线程中
    @Override
    public void onSuccess() {
        DLog.d(TAG, "onSuccess send ");
        // May be called off the main thread, so the refresh goes through the posting
        // notifyDataSetChanged to redraw the send status.
        notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String messageInfo) {
        DLog.d(TAG, "onError " + messageInfo);
        // A failure also refreshes, so the row can show its failed state.
        notifyDataSetChanged();
    }

    @Override
    public void onProgress(int progress, String status) {
    }


    //可在异步线程中调用，切到主线程刷新
    public void notifyDataSetChanged() {
        // A new main-looper handler per call makes this usable from any thread; the refresh runs
        // on a later loop turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    //有新消息进来
    public void onEventMainThread(final NewChatGroupMsg event) {
        DLog.d("ReceiveMessageEvent", "" + event.smsg);
        // Already on the main thread, this posts the handling to a later loop turn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (conversation == null) {
                    ToastUtils.DebugToast("conversation is null");
                    return;
                }
                // A one-to-one chat whose peer is the current user only clears the unread count;
                // no row is added.
                if ((!conversation.isGroup()) && conversation.getUserName() != null && conversation.getUserName().equals(String.valueOf(myConversationId))) {
                    //自己发送的 Message 不需要添加
                    DLog.d(TAG, "send message to yourself");
                    clearRot();
                    return;
                }

                EMMessage newMessage = event.smsg;
                if (newMessage != null) {

                    if (newMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                        //群组消息
                        RLog.d(TAG, "receive group message");
                        // Group messages count only if sent to this group id.
                        if (newMessage.getTo() != null && newMessage.getTo().equals(conversationId)) {
                            RLog.d(TAG, "receive new group message read success");
                            addNewChatMessage(newMessage);
                        }
                    } else if (newMessage.getChatType() == EMMessage.ChatType.Chat) {
                        //私信
                        RLog.d(TAG, "receive private message");
                        // Private messages count only if sent by this peer's conversation id;
                        // messages for other conversations are dropped.
                        if (newMessage.getFrom() != null && newMessage.getFrom().equals(conversationId)) {
                            RLog.d(TAG, "receive new private message read success");
                            addNewChatMessage(newMessage);
                        }
                    }
                } else {
                    RLog.d(TAG, "newMessage is not right ");
                }
            }
        });
    }

    //判断是否重复加入
    private void addNewChatMessage(EMMessage newMessage) {
        // The same message may already be in the list from a send or a page load, so matching ids
        // are skipped.
        if (!isExistMsg(newMessage)) {
            lists.add(newMessage);
            adapter.notifyDataSetChanged();
            DLog.d("TAGadapter", "adapter.notifyDataSetChanged()");
            // Away from the bottom the message is added but not scrolled to, and the unread count
            // stays, so it still counts as unseen.
            if (isNeedToBottom) {
                mXlistView.setSelection(mXlistView.getCount() - 1);
                clearRot();
            }
        }
    }

    /**
     * Linear scan comparing ids; an empty list means the message is new.
     */
    private boolean isExistMsg(EMMessage newMessage) {
        if (Check.isNotEmpty(lists)) {
            for (EMMessage each : lists) {
                if (each.getMsgId().equals(newMessage.getMsgId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 滑动停止后，更新ListView的滑动模式
     */
    private void changeTranscriptMode(boolean isAutoScroll) {


        // ALWAYS_SCROLL keeps the last row in view as rows are added; DISABLED leaves the scroll
        // position alone.
        if (isAutoScroll) {
            //下滑，最底部的item会保持可见
            mXlistView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            //正常模式
            mXlistView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        }

    }

    @Override
    public void onRefresh() {
        // The pull-down on the list triggers a page load from the local store.
        onLoadFromDB();
    }

    @Override
    public void onLoadMore() {
    }

    public void onLoadFromDB() {
        // After a 500 ms delay the refresh spinner is stopped and the next page is loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mXlistView.postStopRefresh();
                // Item 0 is the top row, and its id anchors the subclass's query for the next
                // page.
                if (adapter.getItem(0) != null) {
                    List<EMMessage> emMessages = new ArrayList<>();
                    if (adapter.getItem(0) != null)
                        emMessages = loadMoreMgFromDB(adapter.getItem(0).getMsgId(), PAGE_SIZE);
                    if (Check.isNotEmpty(emMessages)) {
                        // The older page is put at the front. Selecting emMessages.size() keeps
                        // the previous top row in place; for example, 20 loaded rows means
                        // selection 20.
                        lists.addAll(0, emMessages);
                        adapter.notifyDataSetChanged();
                        mXlistView.setSelection(emMessages.size());
                    } else {
                        // No more rows gives only a debug toast.
                        if (DebugUtil.isDebuggable()) {
                            ToastUtils.show("no more recorder !");
                        }
                    }
                } else {
                    if (DebugUtil.isDebuggable()) {
                        ToastUtils.show("error !");
                    }
                }

            }
        }, 500);

    }

    /**
     * @param requestCode 请求发送类型
     * @param resultCode  请求结果
     * @param data        数据
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4, 203, 208 and 209 are the request codes handled; any other code goes straight to
        // super.
        switch (requestCode) {
            case 4: {
                //发送原图
                pics.clear();
                // A single camera capture comes back as AlbumActivity.RESULT_CAMERA in the 203 case,
                // and as 1 in the 208 case.
                if (resultCode == RESULT_OK) {
                    // Original-image paths come in the "orign_files" extra; without RESULT_OK the
                    // list stays empty and nothing is sent.
                    pics.addAll(data.getStringArrayListExtra("orign_files"));
                }
                for (String each : pics) {
                    DLog.d(TAG, "send picture path: " + each);
                    sendImgMsg(each);
                }
                break;
            }

            case 203: {
                //发送图片
                pics.clear();
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    // The camera returns a single path under "camera_file"; album picks return a
                    // list under "selected_pic".
                    pics.add(data.getStringExtra("camera_file"));
                } else if (resultCode == RESULT_OK) {
                    pics.addAll(data.getStringArrayListExtra("selected_pic"));
                }
                for (String each : pics) {
                    //可能有一个或者多个录入
                    DLog.d(TAG, "send picture path: " + each);
                    sendImgMsg(each);
                }
                break;
            }

            case 208: {
                //发送视频
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {
                    vodeos.clear();
                    // Result code 1 carries a single VideoFileItem; RESULT_OK carries a list.
                    if (resultCode == 1) {
                        vodeos.add((VideoFileItem) data.getSerializableExtra("camera_file"));
                    } else if (resultCode == RESULT_OK) {
                        vodeos.addAll((List<VideoFileItem>) data.getSerializableExtra("selected_video"));
                    }
                    for (VideoFileItem each : vodeos) {
                        // Each thumbnail gets a new file under the SDK's image path, named
                        // "thvideo" plus the current millis.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        int duration = each.duration;
                        String video = each.filePath;
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // MICRO_KIND thumbnail; if none can be made, a bundled play image stands
                        // in.
                        bitmap = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (bitmap == null)
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lecture_play_image);

                        fos = new FileOutputStream(file);
                        // Full-quality JPEG thumbnail.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        // Setting fos and bitmap to null after closing and recycling keeps the
                        // finally block from closing or recycling them a second time.
                        fos = null;
                        bitmap.recycle();
                        bitmap = null;
                        // Integer division by 1000 drops the remainder, e.g. 15300 becomes 15.
                        sendVideoMsg(video, file.getAbsolutePath(), duration / 1000);


                    }
                } catch (Exception e) {
                    // The try wraps the whole loop, so an exception on one video skips the videos
                    // after it.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                break;
            }
            case 209: {
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                // Only RESULT_OK is handled; any other result sends nothing.
                if (resultCode == RESULT_OK) {
                    try {
                        String filePath = data.getStringExtra("videoPath");
                        // A missing duration becomes 0.
                        int duration = data.getIntExtra("duration", 0);
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // MINI_KIND thumbnail, larger than the MICRO_KIND used for picked videos.
                        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bitmap == null)
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lecture_play_image);

                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // Same integer division by 1000 as in the 208 case; the stream and bitmap
                        // are released in finally.
                        sendShortVideoMsg(filePath, file.getAbsolutePath(), duration / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
                break;
            }
        }
        // super is called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void retryAndDelete(int position) {
        // -1 means no row; a null item is also ignored.
        if (position != -1) {
            EMMessage emMessage = adapter.getItem(position);
            if (emMessage != null) {
                // Resends the message through ChatManager, refreshes the rows and keeps that row
                // selected.
                ChatManager.getInstance().retryMsg(emMessage, this);
                notifyDataSetChanged();
                mXlistView.setSelection(position);
            }
        }
    }

    @Override
    public void copyMessage(int position) {
        // Saved so onListItemSelected knows which message the dialog refers to.
        this.position = position;
        DialogUtils.getInstance().showListDialog(getSupportFragmentManager(), R.array.chat_dialog_copy);
    }

    /**
     * 打开图片去浏览
     *
     * @param emMessage
     */
    @Override
    public void openOriginalImage(EMMessage emMessage) {
        //遍历消息里面是否有图片消息，把结果放置到一个List里面传递到大图页面去加载
        ArrayList<String> imgsPath = new ArrayList<>();
        int indicator = 0; //记录点击消息在list中的位置

        // With no last message there is no anchor for the query, so no viewer opens.
        if (conversation.getLastMessage() == null)
            return;

        //获取消息
        List<EMMessage> allMessages = loadMoreMgFromDB(conversation.getLastMessage().getMsgId(), conversation.getMsgCount());
        if (allMessages == null) {
            //没有消息
            return;
        }

        //添加最后一条消息
        allMessages.add(conversation.getLastMessage());
        int impPosition = 0;
        for (int position = 0; position < allMessages.size(); position++) {
            EMMessage msg = allMessages.get(position);
            if (msg.getType() == EMMessage.Type.IMAGE) {
                if (msg.direct == EMMessage.Direct.RECEIVE) {
                    // Received images use the thumbnail URL; sent images use the local file
                    // wrapped in the loader's file scheme.
                    imgsPath.add(((ImageMessageBody) msg.getBody()).getThumbnailUrl());
                } else if (msg.direct == EMMessage.Direct.SEND) {
                    imgsPath.add(ImageDownloader.Scheme.FILE.wrap(((ImageMessageBody) msg.getBody()).getLocalUrl()));
                }
                // The indicator counts image messages only. With images at messages 3, 7 and 12,
                // tapping message 7 gives indicator 1; if no id matches, it stays 0.
                if (emMessage.getMsgId().equals(msg.getMsgId())) {
                    //虚拟的记录index id，用于到大图页面计算页面indicator
                    indicator = impPosition;
                }
                //记录图片的数量
                impPosition++;
            }
        }

        Intent intent = new Intent(BaseApplication.getContext(), DigitalImageViewPagerActivity.class);
        intent.putExtra("page_indicator", indicator);
        intent.putExtra("page_images", imgsPath);
        startActivity(intent);
    }

    @Override
    public void goToUserDetail(String userId) {
        //用户ID为ChatUtils.adminId时不打开名片
        if (!userId.equals(String.valueOf(ChatUtils.adminId))) {

            Intent intent = new Intent(BaseApplication.getContext(), PersonalCardActivity.class);
            intent.putExtra("personal_user_id", userId);
            startActivity(intent);
        }
    }

    /**
     * @param value  复制源
     * @param number 表
     */
    @Override
    public void onListItemSelected(String value, int number) {
        DLog.d(TAG, "onListItemSelected  ");
        // Copies only when the first dialog item was chosen, a row is pending and the label
        // matches the first string of chat_dialog_copy.
        if (number == 0 && position != -1) {
            EMMessage message = adapter.getItem(position);
            if (message != null && value != null && value.equals(getResources().getStringArray(R.array.chat_dialog_copy)[0])) {
                DLog.d(TAG, "only copy ...");
                copyToClipboard(message);
            }
        }
        // Reset after every selection so a later dialog can't act on a stale row.
        position = -1; //重置
    }

    /**
     * @param message 复制的消息
     */
    private void copyToClipboard(EMMessage message) {
        // Uses the text-only clipboard manager, which takes the message digest built by ChatUtils.
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(ChatUtils.getMessageDigest(message));
        }
    }

    @Override
    public void onCancelled() {

    }

    protected EMMessage getLastMessage() {


        // Assumes conversation is non-null; initConversationData only calls this after its null
        // check.
        return conversation.getLastMessage();
    }

    /**
     * 群聊标题
     *
     * @param rawConversationId
     * @return
     */
    public abstract String getTitleName(String rawConversationId);


    /**
     * 加载更多消息子类实现
     *
     * @param msgId
     * @param pageSize
     * @return
     */
    protected abstract List<EMMessage> loadMoreMgFromDB(String msgId, int pageSize);

    /**
     * 是否群聊的
     *
     * @return
     */
    protected abstract boolean isGroupConversation();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //keyCode就是按键值
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按键事件
            clearRot();
        }

        return super.onKeyDown(keyCode, event);
    }
}
