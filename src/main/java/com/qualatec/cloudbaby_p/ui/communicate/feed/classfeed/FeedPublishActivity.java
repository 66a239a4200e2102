/*
 * Composes and publishes a class feed post made of text, photos or one video, optionally tied to a
 * homework, parent-child activity or shared-link resource. onInitData copies intent extras into
 * fields, onInitView lays out the photo, video or shared-link area, and every text or photo change
 * recomputes hasContent, which both enables the publish button and decides whether leaving asks
 * for confirmation. Publishing passes this activity to DataSendHelper; on success local
 * placeholder rows are stored under fakeId, then behavior report and score entries follow. Emoji
 * panel and keyboard switching share the static currentState with a Handler fed by layout resize
 * events.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.SimpleDialogFragment;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.ResourceFeedBean;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_common.module.common.VideoPlaySimpleActivity;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_common.view.emoji.Emojicon;
import com.qualatec.cloudbaby_common.view.indicator.IconPageIndicator;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataSendHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.PublishActivity;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.KeyBoardUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.iyaya.view.ResizeLayout;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发布说说
 */
public class FeedPublishActivity extends PublishActivity implements DataSendHelper.ISendFeedListener,
        TextWatcher {

    private static final String TAG = FeedPublishActivity.class.getSimpleName();
    private static final int REQUEST_BACK = 0;
    private static final int REQUEST_BACK_FOR_VIDEO = 1;
    private static final int MSG_RESIZE = 1;
    /**
     * Static, so it is shared by every instance; onInitView resets it to true and the handler's
     * keyboard branch sets it false after its first pass.
     */
    private static boolean isFirst = true;

    /**
     * Generated once per screen; makeFakeFeed keys every local placeholder row with it and
     * getFakeId returns the same value.
     */
    private String fakeId = UUID.randomUUID().toString();
    /**
     * Default 9001; a value of 9002 switches the screen to video handling in onInitData,
     * onInitView and getPicPaths, while every other value uses the photo layout.
     */
    private int feedType = 9001;

    /**
     * True when any video, photo or text is present; only changeSendBtnState sets it, and the back
     * and left-click handlers read it.
     */
    private boolean hasContent = false;

    private CheckBox mTypeCheck;

    // ###############################
    // 动画和键盘摆放
    // ###############################
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    // 当前状态：20 表情窗口，30 系统键盘输入
    private static int currentState = 30;
    /** 选择表情控件:启用/隐藏 **/
    private LinearLayout viewPagerLayout;
    // 单击图片：切换到表情/键盘
    private ImageView btnImage;
    private LinearLayout rlImageLayout;
    // 表情的viewPager
    private ViewPager emojiViewPager;
    // ViewPager的指示器
    private IconPageIndicator indicator;

    /**
     * Taken from the intent and written into behavior reports after a homework or parent-child
     * activity post; it stays null when the extra is absent.
     */
    private String studyDate;

    @Override
    protected void onStop() {
        super.onStop();
        // Restores keyboard mode in the static state, so the next time the screen starts it does
        // not begin in emoji mode.
        currentState = 30;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLeftClick(View view) {
        // Leaving with unsent text, photos or video asks first; an empty draft closes at once.
        if (hasContent) {
            showConfirmDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as onLeftClick.
        if (hasContent) {
            showConfirmDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with content shows the confirmation and consumes the key event; other keys are
        // passed to the superclass.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && hasContent) {
            showConfirmDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private DialogFragment dialog;

    // 放弃发表alert
    private void showConfirmDialog() {
        String alert = getString(R.string.feed_back_confirm);
        showConfirmFinish( alert);

    }

    // 确认退出
    private void showConfirmFinish(String alert) {
        // The dialog can be dismissed neither by touching outside nor by back, so the user must
        // pick a button; only the positive one closes the screen, and the negative one keeps the
        // draft.
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(BaseApplication.getContext(), getSupportFragmentManager());
        SimpleDialogFragment dialog = (SimpleDialogFragment) builder.setMessage(alert)
                .setNegativeButtonText("取消").setPositiveButtonText("确定")
                .setCancelableOnTouchOutside(false).setCancelable(false).setRequestCode(1)
                .showAllowingStateLoss();
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                finish();
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // A value of 0 means no amusement link, and makeFakeFeed then skips the amusement row.
        amusementId = getIntent().getLongExtra("amusementId", 0);
        feedType = getIntent().getIntExtra("EXTRA_FEED_TYPE", 9001);
        // -1 is the default for an absent extra; findByValue returns null for values it does not
        // know, which leaves resourceType null and mResourceTypeCheck false.
        int type = getIntent().getIntExtra("EXTRA_FEED_RESOURCETYPE", -1);
        resourceType = FeedType.findByValue(type);
        if (resourceType!=null){
            mResourceTypeCheck = true;
        }
        resourceId = getIntent().getLongExtra("EXTRA_FEED_RESOURCEID", 0);
        // Video extras are read only for 9002 posts; for other types videoPath stays null, so
        // hasVideo is false.
        if (feedType == 9002) {
            videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
            videoThumbnailPath = getIntent().getStringExtra("EXTRA_VIDEO_THUMBNAIL_PATH");
            druation = getIntent().getIntExtra("EXTRA_VIDEO_DURATION", 0);
        }
        studyDate = getIntent().getStringExtra("studyDate");
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Caps typed text at 500 characters; the filter drops any input past that.
        mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        // 隐藏 小组（分享到）项
        getRootView().findViewById(R.id.rl_publish_group).setVisibility(View.GONE);
        ResizeLayout reSizeLayout = (ResizeLayout) getRootView().findViewById(
                R.id.rl_publish_root);
        // Reset on each creation because the flag is static and an earlier screen may have cleared
        // it.
        isFirst = true;
        // Each size change of the root layout, for example when the soft keyboard opens or closes,
        // queues a message whose what is the current mode (20 or 30), so the handler redraws the
        // emoji bar for that mode.
        reSizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                Message msg = mHandler.obtainMessage();
                msg.what = currentState;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }
        });

        initEmojiInputWindow();
        mContent.requestFocus();
        // 点击输入框的事件
        mContent.setOnClickListener(this);
        if (9002 == feedType) {
            layoutPhoto.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.VISIBLE);

            // 拼接成 "file://"格式才可以正确加载出图片
            ImageLoader.getInstance()
                    .displayImage(ImageUtils.wrapImageUrl("file://" + videoThumbnailPath),
                            imageViewVideo, ImageManager.getThumbImageOptions());
            layoutVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedPublishActivity.this, VideoPlaySimpleActivity.class);
                    intent.putExtra("videoUrl", videoPath);
                    startActivity(intent);
                }
            });
        } else if (feedType == 9001 && getIntent().getStringExtra("cameraType") != null) {
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutVideo.setVisibility(View.GONE);
            // A camera photo is preloaded: bitmapItems gets the path followed by the add-photo
            // drawable as the trailing tile, while mBitmapUrls gets only the path, which is what
            // getPicPaths copies.
            String path = getIntent().getStringExtra("camera");
            bitmapItems.clear();
            bitmapItems.add(path);
            bitmapItems.add(R.drawable.add_photo);
            mBitmapUrls.add(path);
            mAdapter.notifyDataSetInvalidated();
        } else {
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutVideo.setVisibility(View.GONE);
        }

        //分享链接部分UI显示
        if (resourceType == FeedType.SharedURL) {
            // A shared link replaces the photo area with a card built from mFixedText; this runs
            // after the feed-type branch, so it overrides that branch's photo visibility.
            ll_feedtype_shared.setVisibility(View.VISIBLE);
            layoutPhoto.setVisibility(View.GONE);
            initSharedURL();
        }

    }

    private long amusementId = 0;

    /**
     * 获取amusementId
     * @return
     */
    @Override
    public long getAmusementId() {
        return amusementId;
    }

    @Override
    public void onRightClick(View view) {
        // 直接点击上传
        if (ClickFliter.canClick()) {
            DLog.d(TAG, "send feed");
            // Runs only when ClickFliter.canClick() allows it; a new helper is made per accepted
            // tap, and its only argument is this activity, which implements
            // DataSendHelper.ISendFeedListener.
            DataSendHelper helper = new DataSendHelper();
            helper.postData(this);
        }
    }

    private FeedType resourceType = null;

    private boolean mResourceTypeCheck = false;
    @Override
    public FeedType getCouseFeedBackResourceType() {
        // Returns the type only when onInitData resolved it from the intent, otherwise null.
        return mResourceTypeCheck ? resourceType : null;
    }

    private long resourceId = 0;

    @Override
    public long getResourceId() {
        return resourceId;
    }

    /**
     * 是否内容 非空
     *
     * @return
     */
    @Override
    public boolean validateContent() {
        // Returns false only when the text from getContent is empty and there is no picture path.
        // When mFixedText is set, that text always holds at least the marker, and a video post
        // always reports one path (its thumbnail), so both count as content.
        return TextUtils.isEmpty(getContent().getText()) && (getPicPaths().size() == 0) ? false
                : true;
    }

    /**
     * 重写获取内容的方法,为了在后面添加发端标记
     */
    @Override
    public LinkText getContent() {
        // Joins the typed text, a marker and the text of mFixedText into one LinkText, moving each
        // fixed link past the typed text.
        LinkText text = null;
        try {
            String marker = " ➣";
            text = new LinkText();
            text.links = new ArrayList<Link>();
            text.setText("");
            if (null != mFixedText) {
                text.setText(this.getText() + marker + mFixedText.getText());
                for (int i = 0; i < mFixedText.links.size(); i++) {
                    Link fixedLink = mFixedText.links.get(i);
                    // Links are deep-copied, so mFixedText keeps its own offsets. Only links with
                    // a positive length are moved: location grows by the typed length and length
                    // by the marker length. Example: typed "Hi" (2 chars) with a fixed link at
                    // location 0, length 5 gives location 2, length 7.
                    Link link = fixedLink.deepCopy();
                    if (link.length > 0) {
                        link.location += this.getText().length();
                        link.length += marker.length();
                    }
                    text.links.add(link);
                }
            } else {
                text.setText(this.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure falls back to the typed text alone, with no marker or links.
            text = new LinkText(this.getText());
        }

        return text;
    }

    @Override
    public void OnSendStart() {
        // Stays on screen until OnSendEnd or OnSendFailed dismisses it.
        DialogUtils.getInstance().showProgressDialog(getString(R.string.upload),
                getSupportFragmentManager());
    }

    @Override
    public void OnSendEnd() {
        DialogUtils.getInstance().dismissProgressDialog();
        // The placeholder rows are written before finish(); the report and score steps below still
        // run, because finish() only schedules the close.
        makeFakeFeed();
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        finish();
        //如果是活动发说说添加到行为报告中去
        isAcitvityFeedThenReport();
        // 积分提交
        if (resourceType != null) {
            // Homework posts score FeedbackExercise, parent-child activity posts score
            // FeedbackParentActivity, any other resource type scores nothing, and a post with no
            // resource scores SendFeed; each score is posted only when isShowIntegralToast allows
            // that operation.
            if (resourceType.equals(FeedType.Homework)) {//如果是发布的作业类说说反馈
                if (BabyIntegralManager.isShowIntegralToast(OperationType.FeedbackExercise.getValue())) {
                    BabyIntegralManager.postScore(this, OperationType.FeedbackExercise.getValue());
                }
            } else if (resourceType.equals(FeedType.ParentChildAct)) {//如果是发布的亲子园类说说反馈
                if (BabyIntegralManager.isShowIntegralToast(OperationType.FeedbackParentActivity
                        .getValue())) {
                    BabyIntegralManager.postScore(this, OperationType.FeedbackParentActivity
                            .getValue());
                }
            }
        } else {
            if (BabyIntegralManager.isShowIntegralToast(OperationType.SendFeed.getValue())) {
                BabyIntegralManager.postScore(this, OperationType.SendFeed.getValue());
            }
        }
    }

    //发布活动说说完成之后添加到行为报告中去
    private void isAcitvityFeedThenReport() {
        //是活动发说说
        if (resourceType == FeedType.ParentChildAct) {
            // Records value 1 under the ACTIVITY module for studyDate, written with
            // createOrUpdate.
            BehaviorReport behaviorReport = new BehaviorReport();
            behaviorReport.setDate(studyDate);
            behaviorReport.setType(ModuleType.ACTIVITY.getValue());
            behaviorReport.setValue(1l);
            behaviorReport.updateLastUpdateTime();
            DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
        }
        //是作业说说
        if (resourceType == FeedType.Homework) {
            // Same record for homework posts, but under the EXERCISE module.
            BehaviorReport behaviorReport = new BehaviorReport();
            behaviorReport.setDate(studyDate);
            behaviorReport.setType(ModuleType.EXERCISE.getValue());
            behaviorReport.setValue(1l);
            behaviorReport.updateLastUpdateTime();
            DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
        }
    }

    /**
     * 添加班级说说记录
     */
    private void makeFakeFeed() {
        // 加载基本信息
        UserInfoV1 iyyUserInfo = AccountManager.getInstance().getCurrentUser();
        // Nothing is stored when AccountManager has no current user.
        if (!Check.isNull(iyyUserInfo)) {
            // 创建FakeFeed

            FakeFeed fakeFeed = new FakeFeed(iyyUserInfo.user,
                    getContent(),
                    getPicPaths(),
                    getCouseFeedBackResourceType(),
                    getResourceId());

            try {
                //添加班级说说
                FeedBean bean = new FeedBean(fakeFeed, fakeId);
                // Every placeholder row carries the same fakeId, so all of them refer to the one
                // pending post.
                DatabaseHelper.getHelper().getDao(FeedBean.class).createOrUpdate(bean);

                //添加班级成长记录
                GrowRecordBean growRecordBean = new GrowRecordBean(fakeFeed, AccountManager.getInstance().getUserId(), fakeId);
                DatabaseHelper.getHelper().getDao(GrowRecordBean.class).createOrUpdate(growRecordBean);

                //添加游戏说说记录
                fakeFeed.amusementId = getAmusementId();
                // amusementId is set on fakeFeed before the bean is built, but the amusement row
                // is written only when amusementId is nonzero.
                AmusementFeedBean amusementFeedBean = new AmusementFeedBean(fakeFeed, fakeId);
                if (getAmusementId() != 0) {
                    DatabaseHelper.getHelper().getDao(AmusementFeedBean.class)
                            .createOrUpdate(amusementFeedBean);
                }
                if (resourceType != null) {
                    //添加对应资源的说说记录
                    ResourceFeedBean resourceFeedBean = new ResourceFeedBean(fakeFeed, fakeId, resourceType, resourceId);
                    DatabaseHelper.getHelper().getDao(ResourceFeedBean.class)
                            .createOrUpdate(resourceFeedBean);
                }

                // Posted only if every write above succeeded; a SQLException skips it, and any
                // rows already written stay.
                EventBus.getDefault().post(new EventUpdateUI());
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void OnSendFailed(String msg) {
        // Only the progress dialog closes; the screen and its draft stay, so publishing can be
        // tried again.
        DialogUtils.getInstance().dismissProgressDialog();
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public String getFakeId() {
        // Same id used as the key of the placeholder rows in makeFakeFeed.
        return fakeId;
    }

    @Override
    public int getFeedType() {
        return feedType;
    }

    private String videoPath;

    @Override
    public String getFeedVideoPath() {
        return videoPath;
    }

    private String videoThumbnailPath;

    @Override
    public String getFeedVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    private long druation = 0;

    @Override
    public List<String> getPicPaths() {
        // A video post reports exactly one path, its thumbnail; otherwise a new list copied from
        // mBitmapUrls is returned, so changing it does not alter the selected photos.
        List<String> photos = null;
        if (9002 == feedType) {
            photos = new ArrayList<String>();
            photos.add(videoThumbnailPath);
        } else {
            photos = new ArrayList<String>(mBitmapUrls);
        }
        return photos;
    }

    @Override
    public void onInitTitle() {
        setRightText("发布");// 不能设置setRightImg()显示文本，可以在右侧显示图标
        setTitleText("");
        setBackBtn();
        EditText mContent = getInputEditText();
        // Sets the button once for the initial content before the watcher starts reporting edits.
        changeSendBtnState();
        mContent.addTextChangedListener(this);
    }

    @Override
    public String getInitText() {
        return ResourceUtils.getString(R.string.activity_publish_feed_hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeSendBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        changeSendBtnState();
    }

    @Override
    public void notifyPhotoLists() {
        // Called when the photo list changes, so adding or removing photos enables or disables
        // publishing.
        changeSendBtnState();
    }

    public void changeSendBtnState() {
        // Half-transparent white shows the button as disabled and opaque white as enabled, in step
        // with clickableRightText(hasContent).
        int color = Color.parseColor("#7fffffff");
        // Any one of video, photos or text is enough; for example, a post with one photo and no
        // text still enables publishing.
        hasContent = hasVideo()
                || hasPhotos()
                || hasTextContent();
        clickableRightText(hasContent);
        if (hasContent)
            color = Color.parseColor("#ffffff");
        setRightTextColor(color);
    }

    private boolean hasVideo() {
        // True only once a video path came from the intent, which happens only for 9002 posts.
        return Check.isNotEmpty(videoPath);
    }

    /*****************************************************************
     * 事件监听
     *****************************************************************/
    @Override
    public void onClick(View v) {
        DLog.d(TAG, "onClick event");
        // Tapping the edit area or the work web view returns to keyboard mode; the emoji button
        // toggles between the two modes.
        switch (v.getId()) {
            case R.id.ll_publish_editContainer:
                DLog.d(TAG, "R.id.ll_publish_editContainer :");
                // 系统键盘输入框
                changeToInputState();
                break;
            case R.id.webView_publish_work:
                // 系统键盘输入框
                changeToInputState();
                break;
            case R.id.activity_publish_emoji_img:
                // 表情切换按钮
                changeEmojiView();
                break;
        }
    }

    // 可控切换到输入框
    private void changeToInputState() {
        // canClick blocks repeated taps: it is cleared here and set again only by changeEmojiView
        // or by the handler's keyboard branch when it hides the bar.
        if (canClick) {
            // Tells the handler's next keyboard-mode message that it follows a tap, so the emoji
            // bar stays visible instead of being hidden.
            isClick = true;
            canClick = false;
            Message message = mHandler.obtainMessage();
            DLog.d(TAG, "changeToInputState");
            // 前一个状态是表情状态
            if (currentState == 20) {
                DLog.d(TAG, "changeToInputState currentState == Constant.EMOJI_STATE");
                hideView(viewPagerLayout);
                currentState = 30;

            } else if (currentState == 30) {
                DLog.d(TAG, "changeToInputState currentState == Constant.INPUT_STATE");
                hideView(viewPagerLayout);
            }
            KeyBoardUtils.openKeyboardCurrent(this);

            mHandler.sendMessage(message);
        }
    }

    // 切换表情和键盘状态
    private void changeEmojiView() {
        Message message = mHandler.obtainMessage();
        // Always allowed; it also sets canClick back to true, so a later tap on the edit area is
        // accepted.
        isClick = true;
        canClick = true;
        // 前一个状态是输入状态
        if (currentState == 30) {
            // 改为表情状态
            currentState = 20;
            // 调用系统键盘的隐藏
            KeyBoardUtils.hideKeyboardCurrent(this);
            // 显示页面的实现
            EmojIconPanel.getInstance(this).showEmojIcon(emojiViewPager, emojiListener);
            mHandler.sendMessageDelayed(message, 50);
            // 前一个状态是表情状态
        } else if (currentState == 20) {
            // 改为输入状态
            currentState = 30;
            KeyBoardUtils.openKeyboard(this);
            mHandler.sendMessageDelayed(message, 50);
        }
    }

    /**
     * Draws the emoji bar for the mode in msg.what: 20 shows the bar and panel with a keyboard
     * icon, and 30 either hides the whole bar or shows it with the panel closed and the mood icon.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DLog.d(TAG, "handleMessage");
            switch (msg.what) {
                case 20:
                    DLog.d(TAG, "handleMessage  Constant.EMOJI_STATE");
                    showView(rlImageLayout);
                    showView(viewPagerLayout);
                    btnImage.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                    break;

                case 30:
                    DLog.d(TAG, "handleMessage currentState == Constant.INPUT_STATE");
                    // With no pending tap and after the first pass, a keyboard-mode resize hides
                    // the whole bar and re-enables taps. Otherwise the bar stays with the panel
                    // closed; the first pass also opens the keyboard and keeps isClick true, and
                    // later passes clear isClick.
                    if (!isClick && !isFirst) {
                        hideView(rlImageLayout);
                        hideView(viewPagerLayout);
                        currentState = 30;
                        canClick = true;

                    } else {
                        showView(rlImageLayout);
                        hideView(viewPagerLayout);
                        btnImage.setImageResource(R.drawable.ic_keyboard_mood);
                        if (isFirst) {
                            KeyBoardUtils.openKeyboard(FeedPublishActivity.this);
                            isClick = true;
                        } else {
                            isClick = false;
                        }
                        isFirst = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both flags start false, so changeToInputState ignores taps until changeEmojiView or the
     * handler sets canClick.
     */
    private boolean isClick = false;
    private boolean canClick = false;

    private EmojIconPanel.OnClickEmojListener emojiListener = new EmojIconPanel.OnClickEmojListener() {
        @Override
        public void getOnClickEmoj(Emojicon emo) {
            DLog.d(TAG, "Input:   " + emo);
            // Inserts the chosen emoji into the edit text.
            mContent.input(emo);
        }
    };

    // 初始化系统键盘和自定义Emoji键盘
    private void initEmojiInputWindow() {
        // Looks up the views the handler draws; onInitView registers the resize listener first,
        // but sendMessage only queues messages on the main looper, so they are handled after these
        // fields are set.
        View view = getRootView();
        /** 选择表情控件:启用/隐藏 **/
        rlImageLayout = (LinearLayout) view.findViewById(R.id.activity_publish_emoji_rl);
        btnImage = (ImageView) view.findViewById(R.id.activity_publish_emoji_img);
        emojiViewPager = (ViewPager) view.findViewById(R.id.input_face_viewPager);
        indicator = (IconPageIndicator) view
                .findViewById(R.id.popup_input_face_viewpager_indicator);
        viewPagerLayout = (LinearLayout) view.findViewById(R.id.input_face_viewPager_ll);
        // 点击对应的表情后出现对应的显示页面
        EmojIconPanel.getInstance(this).showEmojIcon(emojiViewPager, emojiListener);
        // 点击退格键的事件
        EmojIconPanel.getInstance(this).setOnEmojiconBackspaceClickedListener(
                new EmojIconPanel.OnEmojiconBackspaceClickedListener() {
                    @Override
                    public void onEmojiconBackspaceClicked(View v) {
                        // The panel's backspace sends a synthetic delete key-down to the edit
                        // text, so deleting works as it does from the keyboard.
                        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                KeyEvent.KEYCODE_ENDCALL);
                        mContent.dispatchKeyEvent(event);
                    }
                });
        indicator.setOnPageChangeListener(indicatorLstener);
        // The indicator starts at the pager's current page, and indicatorLstener follows each
        // later page change.
        indicator.setViewPager(emojiViewPager, emojiViewPager.getCurrentItem());
        btnImage.setOnClickListener(this);
    }

    // ViewPager滑动时指示器跟随显示当前位置
    ViewPager.OnPageChangeListener indicatorLstener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            indicator.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private void initSharedURL(){
        try {
            // mFixedText supplies the card title (its text) and the cover (the URL of its first
            // link). A missing cover URL shows the app logo, and no links leaves the cover
            // untouched; a null mFixedText or any other failure is caught and only printed.
            LinkText content = mFixedText;
            String title = content.getText();
            tv_shared_title.setText(title);

            List<Link> links = content.getLinks();
            if (links != null && links.size() > 0) {
                String coverUrl = links.get(0).getLink();
                if(Check.isNotEmpty(coverUrl)){
                    ImageLoader.getInstance().displayImage(coverUrl, iv_shared_cover, ImageManager.getLearnCardImageOption());
                }else{
                    iv_shared_cover.setImageResource(R.drawable.applogo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
