/*
 * A chat input bar that switches between typed text, an emoji panel, a press-to-speak voice area
 * and a grid of extra actions. It reports sent text, recording gestures and grid picks to an
 * OnInputListener. Each mode is a singleton InputState whose handle method reaches the bar bound
 * in the InputManager singleton, hides or shows panels, records the new state and then calls
 * switchIcon. The static currentState code (20 emoji, 30 keyboard, 50 voice, 60 more) is shared by
 * every bar and decides which of the send, voice and keyboard buttons switchIcon shows. Most
 * visibility changes are posted to the view's message queue and take effect after the calling
 * handler returns, while soft-keyboard hiding happens at once; a TextWatcher caps the text at
 * inputMax and refreshes the buttons after each edit.
 */
package com.qualatec.cloudbaby_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.view.RichEditText;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.EmojIconPanel;
import com.qualatec.iyaya.R;
import com.qualatec.iyaya.utils.KeyBoardUtils;
import com.qualatec.cloudbaby_common.view.emoji.Emojicon;
import com.qualatec.cloudbaby_common.view.indicator.IconPageIndicator;

import java.io.Serializable;

/**
 * 表情键盘
 */
public class InputBarLayout extends FrameLayout implements View.OnClickListener, Serializable,
        EmojIconPanel.OnEmojiconBackspaceClickedListener, TextWatcher
{
    private FrameLayout mEmojiLayout;

    private ImageView mEmojiBtn;

    private ViewPager emojiViewPager;

    private LinearLayout viewPagerLayout;

    private LinearLayout moreLayout;

    private LinearLayout mInputTextLayout;

    private LinearLayout mInputVoiceLayout;

    private ImageView btnModeKeyboard;

    private ImageView btnModeVoice;

    private TextView btnSend;

    private ImageView addPicBtn;

    private FrameLayout picLayout;

    /**
     * Labels of the extra-action grid; entry i pairs with image i in inputMoreImage and decides
     * which listener call MoreClick makes for that cell.
     */
    private String[] inputMore;

    /**
     * Icon resources read by grid position; it is never recycled here because getView keeps
     * reading it on every bind.
     */
    private TypedArray inputMoreImage;

    //输入监听
    private OnInputListener inputListener;

    /**
     * The inflated root; inflating with this bar as root returns the bar itself, so lookups search
     * the bar's own children and its window token is the bar's.
     */
    private View view;

    private Context mContext;

    private GridView moreGridView;

    private static final String TAG = InputBarLayout.class.getSimpleName();

    private IconPageIndicator indicator;

    //输入框
    public RichEditText richEditText;

    //EmojiPager状态是否打开
    private boolean emojiBoardIsOpen;
    // 标记：20表情 30键盘 40输入框 50语音 60更多
    private static int currentState = 30;
    
    // 是否允许Emoji
    private boolean isHasInputEmoji = true;
    // 是否允许键盘
    private boolean isHasInputText = true;
    // 是否允许语音
    private boolean isHasInputVoice = true;
    // 是否允许更多
    private boolean isHasInputMore = true;
    
    // 允许最大输入字数，-1不受限制
    private int inputMax = -1;
    // 上一次输入框
    private String beforeInput = "";
    // 构造初始化
    public InputBarLayout(Context context)
    {
        // Each constructor stores the context before building the views, because
        // initEmojiInputWindow inflates the layout and builds the adapter with mContext.
        super(context);
        mContext = context;
        initEmojiInputWindow();
    }

    // 构造初始化
    public InputBarLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initEmojiInputWindow();
    }
   
    // 构造初始化
    public InputBarLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initEmojiInputWindow();
    }

    // 允许最大输入字数
    public void setInputMax(int inputMax) {
		// Any negative value lifts the limit, since onTextChanged only checks when inputMax is
		// above -1, while 0 rejects every character; the new limit applies from the next edit and
		// does not trim text already in the field.
		this.inputMax = inputMax;
	}

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clears the binding only if it still points at this bar, so a bar leaving the screen does
        // not unbind another bar that has since taken over the manager.
        if (InputManager.getInstance().getInputBarLayout() == this)
        {
            InputManager.getInstance().setInputBarLayout(null);
        }
    }

	@Override
    public void onClick(View v)
    {
        DLog.d(TAG, "onClick event");
        // 绑定当前输入栏到状态管理
        if (InputManager.getInstance().getInputBarLayout() != this)
        {
            // When another bar is bound, init rebinds this one, resets currentState to 30 and sets
            // the keyboard state before the click is handled, so the toggles below compare against
            // this bar's fresh state and not the other bar's.
            init();
        }
        switch (v.getId())
        {
        case R.id.check_input_face_layout:
            // 表情键盘切换
            DLog.d(TAG, "click Emoji & Keyboard switch ");
            // Toggles: from emoji state back to keyboard state, from any other state into emoji
            // state.
            EmojiInputState.getInstance().handle(InputManager.getInstance());
            break;

        case R.id.pic_choose_layout:
            // 图片切换
            DLog.d(TAG, "click pic choose button jump to keyboard model");
            // Toggles the grid the same way: from more state back to keyboard state, otherwise
            // into more state.
            MoreInputState.getInstance().handle(InputManager.getInstance());
            break;

        case R.id.input_et:
            // 开启键盘
            DLog.d(TAG, "click EditText view  change to keyboard model");
            KeyBoardInputState.getInstance().handle(InputManager.getInstance());
            break;

        case R.id.input_send_voice_btn:
            // 语音
            VoiceInputState.getInstance().handle(InputManager.getInstance());
            
            break;

        case R.id.input_send_keyboard_btn:
            // 开启键盘
            KeyBoardInputState.getInstance().handle(InputManager.getInstance());

            break;

        case R.id.input_send_btn:
            //发送消息
            DLog.d(TAG, "send button");
            // Whitespace-only text is neither sent nor cleared; the listener gets the untrimmed
            // text, and clearing the field fires the TextWatcher so switchIcon swaps the send
            // button back to voice when voice is allowed.
            String content = richEditText.getText().toString();
            if(!content.trim().equals("")){
	            inputListener.getInputText(content);
	            richEditText.setText("");
            }
            break;
        }
        // Runs after every click, including ids not matched above; unlike the focus listener this
        // call has no null check, so setOnInputListener must come before the first click.
        inputListener.inputState();
    }

    /**
     * 初始化输入窗口显示内容
     */
    private void initEmojiInputWindow()
    {
    	// 图片
    	inputMore = getResources().getStringArray(R.array.chat_input_more);
    	inputMoreImage = getResources().obtainTypedArray(R.array.chat_input_more_image);
    	
        // 加载键盘
        view = View.inflate(mContext, R.layout.input_view_layout, this);
        // 表情键盘切换按钮
        mEmojiLayout = (FrameLayout)view.findViewById(R.id.check_input_face_layout);
        mEmojiBtn = (ImageView)view.findViewById(R.id.check_input_face);

        //emoji表情板
        emojiViewPager = (ViewPager)view.findViewById(R.id.input_face_viewPager);
        indicator = (IconPageIndicator)view.findViewById(R.id.popup_input_face_viewpager_indicator);
        viewPagerLayout = (LinearLayout)view.findViewById(R.id.input_face_viewPager_ll);

        //图片选择
        picLayout = (FrameLayout)view.findViewById(R.id.pic_choose_layout);
        moreLayout = (LinearLayout)view.findViewById(R.id.input_more_layout);
        moreGridView = (GridView)view.findViewById(R.id.input_more_gridview);
        // The adapter reads inputMore and inputMoreImage, which are loaded at the top of this
        // method, so this must stay after them.
        moreGridView.setAdapter(new MoreInputAdapter());
        
        //键盘输入
        mInputTextLayout = (LinearLayout)view.findViewById(R.id.chat_input_text_layout);
        richEditText = (RichEditText)view.findViewById(R.id.input_et);

        // 语音输入
        mInputVoiceLayout = (LinearLayout)view.findViewById(R.id.btn_press_to_speak);
        // The voice area handles raw touch gestures instead of clicks; PressToSpeakListen turns
        // them into begin, move, end and cancel calls on the listener.
        mInputVoiceLayout.setOnTouchListener(new PressToSpeakListen());

        // 发送按钮
        addPicBtn = (ImageView)findViewById(R.id.pic_choose);
        btnSend = (TextView)view.findViewById(R.id.input_send_btn);
        btnModeKeyboard = (ImageView)view.findViewById(R.id.input_send_keyboard_btn);
        btnModeVoice = (ImageView)view.findViewById(R.id.input_send_voice_btn);

        // 生成Emoji表情面板
        EmojIconPanel emojiPanel = EmojIconPanel.getInstance(mContext);
        // Each tapped emoji is handed to richEditText.input, so the pager writes straight into
        // this bar's field.
        emojiPanel.showEmojIcon(emojiViewPager, new EmojIconPanel.OnClickEmojListener()
        {

            @Override
            public void getOnClickEmoj(Emojicon emo)
            {
                DLog.d(TAG, "input value is " + emo);
                richEditText.input(emo);
            }
        });
        // Backspace on the panel is routed to onEmojiconBackspaceClicked, which sends a delete key
        // to the field.
        emojiPanel.setOnEmojiconBackspaceClickedListener(this);

        // emoji table切换提示
        indicator.setOnPageChangeListener(indicatorLstener);
        // indicatorLstener is an instance field initializer, which Java runs before the
        // constructor body, so it is already set when this runs from a constructor; the indicator
        // starts on the pager's current page.
        indicator.setViewPager(emojiViewPager, emojiViewPager.getCurrentItem());

        // 开启或者关闭键盘
        richEditText.setOnClickListener(this);
        // 表情 按键监听
        mEmojiLayout.setOnClickListener(this);
        // 发送按钮
        btnSend.setOnClickListener(this);
        // The two mode buttons share onClick with the rest; their ids select VoiceInputState or
        // KeyBoardInputState there.
        btnModeKeyboard.setOnClickListener(this);
        btnModeVoice.setOnClickListener(this);
        // 更多按钮
        picLayout.setOnClickListener(this);
        
        richEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            // 获得焦点时切换为键盘输入状态，并通知输入监听
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Only the state object is swapped and handle is not run, so panels already
                    // shown stay visible until the next mode change.
                    InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
                }
                DLog.d(TAG, "setOnFocusChangeListener");
                // The null check covers focus changes that occur before setOnInputListener has
                // been called.
                if (null != inputListener)
                {
                    inputListener.inputState();
                }
            }
        });

        //输入框获取焦点并监听输入
        richEditText.setFocusable(true);
        richEditText.setFocusableInTouchMode(true);
        richEditText.requestFocus(); 
        // The watcher is this bar itself, so each edit runs beforeTextChanged, onTextChanged and
        // afterTextChanged below.
        richEditText.addTextChangedListener(this); 
        // init binds this bar to the shared InputManager, so the most recently built bar is the
        // bound one until another bar's click or setter rebinds it.
        init();
    }

    /**
     * 初始化数据
     */
    private void init()
    {
    	// currentState is static, so resetting it here also resets the code that every other bar
    	// sees.
    	currentState = 30;
        //绑定到状态管理
        InputManager.getInstance().setInputBarLayout(this);
        //隐藏自定义表情界面
        hiddenEmojiPager();
        //设置当前状态为键盘输入
        InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
        
        // 表情按钮
        if (isHasInputEmoji) {
            // The emoji and more flags are applied only here, which is why each setHasInput setter
            // calls init after changing its flag.
            mEmojiLayout.setVisibility(View.VISIBLE);
        } else {
            mEmojiLayout.setVisibility(View.GONE);
        }
        // 添加图片按钮
        if (isHasInputMore) {
            picLayout.setVisibility(View.VISIBLE);
        } else {
            picLayout.setVisibility(View.GONE);
        }
        // Only the disabled case is forced here; with voice allowed, init leaves the three buttons
        // as they are and switchIcon chooses them later.
        if (!isHasInputVoice) {
        	btnSend.setVisibility(View.VISIBLE);
            btnModeKeyboard.setVisibility(View.GONE);
            btnModeVoice.setVisibility(View.GONE);
        }
    }

    /**
     * 改变键盘按钮图片
     */
    public void switchIcon()
    {
        //emoji表情
        if (currentState == 20 )
        {
            //键盘开
            btnModeKeyboard.setVisibility(View.INVISIBLE);
            // switchIcon reads only currentState, isHasInputVoice and the field text, never panel
            // visibility, so it picks the right buttons even though state handlers call it before
            // their posted visibility changes run. With voice allowed, send and voice swap on
            // whether the untrimmed text is empty, so a single space already shows send although
            // onClick will not send it.
            if(isHasInputVoice){//允许显示语音
                // 文本输入框为空
                if (richEditText.getText().toString().equals(""))
                {
                	// 发送隐藏
                    btnSend.setVisibility(View.INVISIBLE);
                    // 语音显示
                    btnModeVoice.setVisibility(View.VISIBLE);
                }
                else
                {
                	// 发送显示
                    btnSend.setVisibility(View.VISIBLE);
                    // 语音隐藏
                    btnModeVoice.setVisibility(View.INVISIBLE);
                }
            } else {//不显示语音
	        	// Without voice the send button stays visible even when the field is empty.
	        	btnSend.setVisibility(View.VISIBLE);
	            btnModeVoice.setVisibility(View.INVISIBLE);
            }
        }
        //键盘
        else if (currentState == 30)
        {
            if (isHasInputVoice) {//允许显示语音
	            // Keyboard state hides the keyboard-mode button as well; the inner branch then
	            // chooses between send and voice exactly as emoji state does.
	            btnModeKeyboard.setVisibility(View.INVISIBLE);
	            btnSend.setVisibility(View.INVISIBLE);
	            // 文本输入框为空
	            if (richEditText.getText().toString().equals(""))
	            {
	            	//发送隐藏
	                btnSend.setVisibility(View.INVISIBLE);
	                // 语音显示
	                btnModeVoice.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	            	// 发送显示
	                btnSend.setVisibility(View.VISIBLE);
	                // 语音隐藏
	                btnModeVoice.setVisibility(View.INVISIBLE);
	            }
            } else {//不显示语音
	        	btnSend.setVisibility(View.VISIBLE);
	            btnModeVoice.setVisibility(View.INVISIBLE);
            }
        }
        //输入框
        else if (currentState == 40)
        {
            //显示发送
            btnSend.setVisibility(View.VISIBLE);
            // Code 40 shows send whatever the text is.
            btnModeVoice.setVisibility(View.INVISIBLE);
            btnModeKeyboard.setVisibility(View.INVISIBLE);
        }
        else if (currentState == 50)
        {
            //语音
            btnSend.setVisibility(View.INVISIBLE);
            // Voice state leaves only the keyboard-mode button, which returns the bar to typing.
            btnModeVoice.setVisibility(View.INVISIBLE);
            btnModeKeyboard.setVisibility(View.VISIBLE);
        } else if (currentState == 60) {
        	//更多
        	btnModeKeyboard.setVisibility(View.INVISIBLE);
            // More state follows the same rules as emoji state.
            if(isHasInputVoice){//允许显示语音
                // 文本输入框为空
                if (richEditText.getText().toString().equals(""))
                {
                	// 发送隐藏
                    btnSend.setVisibility(View.INVISIBLE);
                    // 语音显示
                    btnModeVoice.setVisibility(View.VISIBLE);
                }
                else
                {
                	// 发送显示
                    btnSend.setVisibility(View.VISIBLE);
                    // 语音隐藏
                    btnModeVoice.setVisibility(View.INVISIBLE);
                }
            } else {//不显示语音
	        	btnSend.setVisibility(View.VISIBLE);
	            btnModeVoice.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * 隐藏Emoji键盘
     */
    private void hiddenEmojiPager()
    {
        // The flag and the panel visibility change together inside one posted runnable, so
        // justHiddenEmojiBoard sees them in step once the queue has run.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                emojiBoardIsOpen = false;
                viewPagerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示Emoji键盘
     */
    private void showEmojiPager()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The sleep runs on the UI thread, so the whole UI pauses for 100 ms before
                    // the panel appears; the soft-keyboard hide issued synchronously by
                    // EmojiInputState is requested before this.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Set only after the sleep, so emojiBoardIsOpen and EmojiIsOpen both stay false
                // during the delay.
                emojiBoardIsOpen = true;
                viewPagerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏语音键盘
     */
    private void hiddenVoiceLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mInputVoiceLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示语音键盘
     */
    private void showVoiceLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Same 100 ms UI-thread pause as showEmojiPager before the voice area appears.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                mInputVoiceLayout.setVisibility(View.VISIBLE);
                // bringToFront moves the voice area to the top of its parent's child order, so it
                // is drawn above its siblings, including the input layout that voice state only
                // makes invisible.
                mInputVoiceLayout.bringToFront();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void postHiddenKeyBoard()
    {
        // Runs immediately and is not posted, so the hide request precedes every posted panel
        // change issued by the same handler.
        InputMethodManager inputmanger = (InputMethodManager)mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 开启键盘
     */
    public void postOpenKeyBoard()
    {
        post(new Runnable()
        {
            public void run()
            {
                // Posted, so the open request runs after the visibility changes queued earlier by
                // the same handler; focus is requested after the keyboard call.
                KeyBoardUtils.openKeyboardCurrent(mContext);
                richEditText.requestFocus();
            }
        });
    }

    /**
     * 显示发送按钮
     */
    private void showSendBtnLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                btnSend.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏发送按钮
     */
    private void hideSendBtnLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                btnSend.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 显示输入框
     */
    private void showInputLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mInputTextLayout.setVisibility(View.VISIBLE);
                // If the field gains focus from this call, its focus listener replaces the current
                // state with the keyboard state.
                richEditText.requestFocus();
            }
        });
    }

    /**
     * 隐藏输入框
     */
    private void hiddenInputLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
            	// INVISIBLE rather than GONE keeps the field's space in the layout while voice
            	// mode is shown.
            	mInputTextLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 显示附加界面
     */
    private void showMoreLayout()
    {
        post(new Runnable()
        {

            @Override
            public void run()
            {
                moreLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏附加界面
     */
    public void hiddenMoreLayout()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
            	// GONE removes the grid from the layout; MoreIsOpen reads this visibility, so it
            	// reports open until this runnable has run.
            	moreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 按键删除监听事件
     */
    @Override
    public void onEmojiconBackspaceClicked(View v)
    {
        // Sending a KEYCODE_DEL press into the edit text deletes the way
        // the soft keyboard's backspace does. Only a down event is sent, with no matching up.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        richEditText.dispatchKeyEvent(event);
    }

    /**
     * 检测当前emoji是否打开
     */
    public boolean EmojiIsOpen()
    {
    	// Reads the real visibility, so a hide that is posted but not yet run still counts as
    	// open.
    	return viewPagerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 检测当前more是否打开
     */
    public boolean MoreIsOpen()
    {
    	return moreLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏自定义输入框（只隐藏自定义的）
     */
    public boolean justHiddenEmojiBoard()
    {
        boolean result = false;
        // Both the flag and the visibility must agree; the result is true only when the panel was
        // actually showing, so callers can tell whether anything was closed.
        if (emojiBoardIsOpen && EmojiIsOpen())
        {
            // init also rebinds this bar, resets currentState to 30, reapplies the button flags
            // and posts the hide of the pager.
            init();
            // After init resets to keyboard state, the state stays keyboard. The next emoji
            // button tap then opens the panel again through EmojiInputState.handle.
            InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
            result = true;
        }
        return result;
    }

    /**
     * 状态监听接口
     */
    public interface OnInputListener
    {
        /**
         * Receives the untrimmed text of a send tap, and only when that text has non-whitespace
         * content.
         */
        void getInputText(String content);

        /**
         * Called after every click on the bar and on each focus change of the field.
         */
        void inputState();

        /**
         * Called for the grid cell at position 0.
         */
        void sendPic();
        void sendVideo();
        /**
         * Grid positions 1 and 2 both lead here.
         */
        void sendShortVideo();
        /**
         * Called on touch down in the voice area; if it throws, cancelRecordingVoice is called and
         * the gesture is dropped.
         */
        void beginRecordingVoice();

        /**
         * Called on release at or below the top edge of the voice area; if it throws,
         * cancelRecordingVoice follows.
         */
        void endRecordingVoice();

        /**
         * Called on release above the voice area, on a cancelled gesture, or after a begin or end
         * failure.
         */
        void cancelRecordingVoice();

        /**
         * Called during a drag with 0 while the finger is above the top edge of the voice area and
         * 1 otherwise.
         */
        void actionType(int actionType);
    }

    /**
     * 设置输入状态监听
     */
    public void setOnInputListener(OnInputListener listener)
    {
        // Must be set before any button click or voice gesture, since those paths call the
        // listener without a null check.
        inputListener = listener;
    }

    /**
     * 输入状态接口：表情、键盘、语音、更多
     */
    interface InputState
    {
        /**
         * Each implementation reads and changes the shared manager and ends by calling switchIcon
         * on the bound bar.
         */
        void handle(InputManager manager);
    }

    /**
     * 状态转化，以单例模式完成 表情与键盘状态转化
     */
    private static class EmojiInputState implements InputState
    {
        /**
         * getInstance always returns this same object, which the identity check against
         * manager.getInputState() in handle relies on.
         */
        private static volatile EmojiInputState instance;

        EmojiInputState(){};

        public static EmojiInputState getInstance()
        {
            if (instance == null)
            {
                synchronized (EmojiInputState.class)
                {
                    if (instance == null)
                    {
                        instance = new EmojiInputState();
                    }
                }
            }
            return instance;
        }

        @Override
        public void handle(InputManager manager)
        {
            DLog.d(TAG, "current is emojiInputModel next model is KeyBoardInputState");
            // Set before the branch, so it is 20 even when the tap turns the emoji panel off and
            // the state becomes keyboard; switchIcon's emoji rules give the same send and voice
            // buttons as the keyboard rules.
            currentState = 20;
            // 如果当前处于表情输入状态
            if (manager.getInputState() == this)
            {
                manager.getInputBarLayout().hiddenEmojiPager();
                manager.getInputBarLayout().showInputLayout();
                // Returns to keyboard state without reopening the soft keyboard.
                manager.setInputState(KeyBoardInputState.getInstance());
            }
            else
            {
            	// 隐藏更多
            	manager.getInputBarLayout().hiddenMoreLayout();
            	// 隐藏语音
            	manager.getInputBarLayout().hiddenVoiceLayout();
            	// 显示表情
                manager.getInputBarLayout().showEmojiPager();
                // 显示输入
                manager.getInputBarLayout().showInputLayout();
            	// 隐藏键盘
               manager.getInputBarLayout().postHiddenKeyBoard();
                // Set synchronously, before the posted panel changes run.
                manager.setInputState(this);
            }
            manager.getInputBarLayout().switchIcon();
        }

    }

    /**
     * 键盘输入状态，以单例模式完成
     */
    private static class KeyBoardInputState implements InputState
    {
        private static volatile KeyBoardInputState instance;

        KeyBoardInputState(){};

        public static KeyBoardInputState getInstance()
        {
            if (instance == null)
            {
                synchronized (KeyBoardInputState.class)
                {
                    if (instance == null)
                    {
                        instance = new KeyBoardInputState();
                    }
                }

            }
            return instance;
        }

        @Override
        public void handle(InputManager manager)
        {
            DLog.d(TAG, "current is keyboardInputModel next model is EmojiInputState");
            // There is no toggle here: every call hides all three panels, shows the field and
            // opens the soft keyboard.
            currentState = 30;
            // 隐藏语音
            manager.getInputBarLayout().hiddenVoiceLayout();
            // 隐藏表情
            manager.getInputBarLayout().hiddenEmojiPager();
            //隐藏更多
            manager.getInputBarLayout().hiddenMoreLayout();
            // 显示输入
            manager.getInputBarLayout().showInputLayout();
            // 打开键盘
            manager.getInputBarLayout().postOpenKeyBoard();
            manager.setInputState(this);
            manager.getInputBarLayout().switchIcon();
        }
    }

    /**
     * 语音状态
     */
    private static class VoiceInputState implements InputState
    {
        private static volatile VoiceInputState instance;

        VoiceInputState(){};
        
        public static VoiceInputState getInstance()
        {
            if (instance == null)
            {
                synchronized (VoiceInputState.class)
                {
                    if (instance == null)
                    {
                        instance = new VoiceInputState();
                    }
                }
            }
            return instance;
        }

        @Override
        public void handle(InputManager manager)
        {
            DLog.d(TAG, "current is keyboardInputModel next model is EmojiInputState");
            // No toggle either; a repeated voice tap repeats the same hiding and showing.
            currentState = 50;
            // 隐藏表情键盘
            manager.getInputBarLayout().hiddenEmojiPager();
            // 隐藏more键盘
            manager.getInputBarLayout().hiddenMoreLayout();
            // 隐藏输入界面
            manager.getInputBarLayout().hiddenInputLayout();
            // 关闭键盘
            manager.getInputBarLayout().postHiddenKeyBoard();
            // 显示语音
            manager.getInputBarLayout().showVoiceLayout();
            manager.setInputState(this);
            manager.getInputBarLayout().switchIcon();
        }
    }

    /**
     * 更多状态
     */
    private static class MoreInputState implements InputState
    {
        private static volatile MoreInputState instance;

        MoreInputState(){};
        
        public static MoreInputState getInstance()
        {
            if (instance == null)
            {
                synchronized (MoreInputState.class)
                {
                    if (instance == null)
                    {
                        instance = new MoreInputState();
                    }
                }
            }
            return instance;
        }

        @Override
        public void handle(InputManager manager)
        {
            DLog.d(TAG, "current is keyboardInputModel next model is EmojiInputState");
            // Set to 60 even when the tap closes the grid and the state becomes keyboard;
            // switchIcon's more rules match the emoji and keyboard ones for send and voice.
            currentState = 60;
            // 如果当前处于更多输入状态
            if (manager.getInputState() == this)
            {
            	// 隐藏更多
                manager.getInputBarLayout().hiddenMoreLayout();
                // 隐藏表情
                manager.getInputBarLayout().hiddenEmojiPager();
                // 显示输入
                manager.getInputBarLayout().showInputLayout();
                // 切换为键盘状态
                manager.setInputState(KeyBoardInputState.getInstance());
            }
            else
            {
            	// 隐藏键盘，表情 语音
            	//显示更多和输入
            	manager.getInputBarLayout().postHiddenKeyBoard();
            	// The soft keyboard is hidden at once, while these panel changes are posted and
            	// run in queue order, with the grid shown last.
            	manager.getInputBarLayout().hiddenEmojiPager();
            	manager.getInputBarLayout().hiddenVoiceLayout();
            	manager.getInputBarLayout().showInputLayout();
            	manager.getInputBarLayout().showMoreLayout();
                manager.setInputState(this);
            }
            manager.getInputBarLayout().switchIcon();
        }
    }

    /**
     * 状态管理
     */
    private static class InputManager
    {
        /**
         * The one bar the state handlers act on; it is null after the bound bar detaches until
         * another bar calls init.
         */
        private InputBarLayout mInputBarLayout;

        private InputState mInputState = null;

        private static volatile InputManager instance = null;

        public InputManager()
        {
            // Replaced by the shared KeyBoardInputState in init right after the first bar creates
            // this manager, so later identity checks in handle compare against the singletons.
            mInputState = new KeyBoardInputState();
        }

        /**
         * Same double-checked locking as the state singletons; code in this file obtains the
         * manager only through this method.
         */
        public static InputManager getInstance()
        {
            if (instance == null)
            {
                synchronized (InputManager.class)
                {
                    if (instance == null)
                    {
                        instance = new InputManager();
                    }
                }

            }
            return instance;
        }

        public void setInputState(InputState inputState)
        {
            mInputState = inputState;
        }

        public InputState getInputState()
        {
            return mInputState;
        }

        public InputBarLayout getInputBarLayout()
        {
            return mInputBarLayout;
        }

        public void setInputBarLayout(InputBarLayout inputBarLayout)
        {
            mInputBarLayout = inputBarLayout;
        }

        public void switchInput(InputBarLayout inputBarLayout)
        {
            mInputBarLayout = inputBarLayout;
            // Binds the given bar and runs the current state's handle on it; in emoji or more
            // state that handle sees itself as current and switches back to keyboard.
            mInputState.handle(this);
        }
    }

    /**
     * 按住说话按钮
     */
    class PressToSpeakListen implements OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Event coordinates are relative to the voice area, so a negative Y means the finger
            // is above its top edge, which MOVE and UP treat as the cancel zone.
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                try
                {
                    v.setPressed(true);
                    
                    inputListener.beginRecordingVoice();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    v.setPressed(false);
                    inputListener.cancelRecordingVoice();
                    // Returning false on ACTION_DOWN tells the framework this view does not want
                    // the rest of the gesture, so no MOVE or UP reaches it.
                    return false;
                }
                // Returning true keeps the MOVE, UP and CANCEL events of this gesture coming to
                // the voice area.
                return true;
                
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < 0)
                {
                    inputListener.actionType(0);
                }
                else
                {
                    inputListener.actionType(1);
                }
                return true;
                
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0)
                {
                    inputListener.cancelRecordingVoice();
                }
                else
                {
                    try
                    {
                        inputListener.endRecordingVoice();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        inputListener.cancelRecordingVoice();
                    }

                }
                return true;
                
            // The framework sends CANCEL when the gesture is taken away from this view, for
            // example by a parent intercepting it; recording is abandoned.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                inputListener.cancelRecordingVoice();
                return true;
                
            default:
                // Other actions, such as extra pointers going down, are not consumed.
                return false;
            }
        }
    }


    /**
     * 切换指示监听
     */
    ViewPager.OnPageChangeListener indicatorLstener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // Keeps the indicator's selected icon in step when the pager changes page.
            indicator.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {}

        @Override
        public void onPageScrollStateChanged(int state)
        {}
    };

    /**
     * 被输入监听
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Captures the whole text before each edit so onTextChanged can roll back; this also runs
		// for the nested setText made by onTextChanged.
		beforeInput = richEditText.getText().toString();
	}
	/**
     * 输入监听
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: inputMax 10, the field holds 10 characters and one more is typed, so length 11
		// > 10, a toast shows and the 10-character text is restored; that restore re-enters the
		// watcher with length 10, which passes, so it does not loop.
		if (-1 < inputMax && s.length() > inputMax) {
			ToastUtils.show(String.format("最多输入%d字！", inputMax));
			richEditText.setText(beforeInput);
			// The cursor goes to the trimmed length: for a restored "ab  " it lands at 2, before
			// the trailing spaces.
			richEditText.setSelection(richEditText.getText().toString().trim().length());
		}
	}
	/**
     * 输入完成监听
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
	@Override
	public void afterTextChanged(Editable s) {
		// The trimmed string is passed along, but notifyTransSendBtnState ignores its argument.
		notifyTransSendBtnState(s.toString().trim());
	}
	
    /**
     * 通知发送按钮
     * 
     * @param text 输入的文字
     */
    private void notifyTransSendBtnState(CharSequence text)
    {
    	// Refreshes the buttons from currentState and the untrimmed field text on every edit,
    	// including the clear after sending.
    	switchIcon();
    }
    /**
     * 设置Hint
     */
    public void setTextHint (String textHint) {
    	if (richEditText != null) {
    		richEditText.setHint(textHint);
    	}
    }
    
    /**
     * 隐藏所有输入框
     */
    public void hiddenAllInputView() {
    	// 隐藏表情框
    	hiddenEmojiPager();
        // 隐藏更多框
        hiddenMoreLayout();
        // 隐藏键盘
        postHiddenKeyBoard();
        // Only the state object changes; the field and voice area keep their visibility and
        // switchIcon is not called, so the buttons still match the previous currentState.
        InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
    }
    
    /**
     * 隐藏表情板和键盘
     */
    public void hiddenKeyBoardAndEmojiBoard() {
    	// 隐藏表情
        justHiddenEmojiBoard();
        // 隐藏键盘
        postHiddenKeyBoard();
    }
    
    /**
     * 显示或隐藏添加图片按钮
     * @param isShow 是否显示
     */
    public void initKeyBoardState(boolean isShow) {
    	// These change picLayout directly without touching isHasInputMore, so the next init (a
    	// setter call, or a click on this bar after another bar was bound) restores the visibility
    	// from the flag.
    	if (isShow)
    	{
    		showAddPicBtn();
    	}
    	else
    	{
    		initKeyBoardState();
    	}
    }
    
    /**
     * 隐藏添加图片按钮
     */
    public void initKeyBoardState() {
    	hiddenAddPicBtn();
    }
    
    /**
     * 隐藏添加图片按钮
     */
    public void hiddenAddPicBtn() {
    	if (picLayout != null) {
    		picLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示加图片按钮
     */
    public void showAddPicBtn() {
    	if (picLayout != null) {
    		picLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 显示emoji按钮
     */
    public void setHasInputEmoji(boolean isShow) {
    	isHasInputEmoji = isShow;
    	// Applies at once through init, which also rebinds the manager to this bar and resets it
    	// to keyboard state.
    	init();
    }
    
    /**
     * 显示语音
     */
    public void setHasInputVoice(boolean isShow) {
    	isHasInputVoice = isShow;
    	// Besides hiding the mode buttons in init, a false flag makes switchIcon keep send visible
    	// in every state except voice.
    	init();
    }
    
    /**
     * 显示更多按钮
     */
    public void setHasInputMore(boolean isShow) {
    	isHasInputMore = isShow;
    	init();
    }
    /**
     * 更多输入ViewHolder
     */
    private final class ViewHolder {
        ImageView image;
        TextView name;
    }
    
    /**
     * 更多输入适配器
     */
    private class MoreInputAdapter extends BaseAdapter {  
    	
    	/**
    	 * Position 0 calls sendPic; positions 1 and 2 both call sendShortVideo; any other position
    	 * does nothing.
    	 */
    	private class MoreClick implements OnClickListener {
    		private int position = 0;
    		public MoreClick (int position) {
    			this.position = position;
    		}
			@Override
			public void onClick(View v) {
				if (position == 0) {
					// 图片
					inputListener.sendPic();
				} else if (position == 1) {
					// 视频
					inputListener.sendShortVideo();
				} else if (position == 2) {
					// 视频
					inputListener.sendShortVideo();
				}
			}
    	}
    	
        @Override  
        public int getCount() {  
            // The cell count follows the label array; inputMoreImage must be at least as long,
            // since getView indexes it by the same position.
            return inputMore.length;  
        }  
  
        @Override  
        public Object getItem(int position) {  
            return inputMore[position];  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();
                // Inflated with a null parent, so the item root's layout attributes are not turned
                // into LayoutParams by the grid.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_more_layout, null);  
                
                holder.image = (ImageView) convertView.findViewById(R.id.chat_more_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.chat_more_item_tv);
                
                // The holder is kept in the tag, so recycled cells skip the findViewById lookups
                // on the else branch.
                convertView.setTag(holder);
          
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // 0 is the default resource id when the typed array has no resource at that position.
            holder.image.setBackgroundResource(inputMoreImage.getResourceId(position, 0));
            holder.name.setText(inputMore[position]);
            
            // A fresh MoreClick is set on each bind, so a recycled cell reports its new position
            // rather than the one it was created for; only the image gets the listener here.
            holder.image.setOnClickListener(new MoreClick(position));
          
            return convertView;  
        }  
    }
}
