/*
 * Shows the class feed list for the parent app and handles the actions users take on it.
 * onViewCreated builds the list header, which holds the menu grid, the empty view, the new-message
 * row and the banner. It then wires a DataLoadHelper, the presenter and the model so that the list
 * is filled first from the database and then from a refresh. Row actions from the adapter arrive
 * in feedAction, which either forwards them to the presenter or first shows a menu. The presenter
 * answers through the UI callbacks, which hand the result to the adapter. The fragment is
 * registered on EventBus from onCreate to onDestroy, and feed, fake-feed and chat-task events
 * trigger list refreshes or score posts.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.event.EventChatTaskMsg;
import com.qualatec.cloudbaby_common.module.feed.FeedTool;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_common.module.media.shoot.ShootActivity;
import com.qualatec.cloudbaby_common.module.media.video.FeedVideoPushTool;
import com.qualatec.cloudbaby_common.module.media.view.PopupWindowMedia;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.utils.VideoTools;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_common.view.banner.BannerView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventRedot;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.CommonFeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.IFeedOperatorAction;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_p.ui.communicate.splash.MenuControl;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.view.FillFitGridView;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.common.score.OperationType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunicateHomeFragment extends FragmentBase implements CommunicateHomeContact.UI {

    /**
     * Request code given to the delete-confirmation dialog. The dialog listener receives it, but
     * the handlers here do not branch on it.
     */
    private static final int REQUEST_CODE_DELETE_FEED = 31000;
    private XListView xListView ;
    private MenuControl menuControl;
    private CommonFeedAdapter feedAdapter;
    private RelativeLayout emptyView;
    private RelativeLayout newFeedLayout;
    private TextView newFeedView;

    /**
     * The model, presenter and load helper are all created in onViewCreated, so the event handlers
     * and feedAction rely on that having run.
     */
    private CommunicateFeedModel communicateFeedModel;
    private CommunicateHomeContact.Presenter presenter;
    private DataLoadHelper loadHelper;

    private BannerView bannerView;
    private BannerPagerAdapter bannerPagerAdapter;
    private View headerView;
    private final int WHAT_BANNER = 101;

    private ImageView publishView;
    /**
     * Key under which captureFile is written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String FILE = "captureFile";
    private File captureFile;

    public static final String CAMERA_TYPE = "cameraType";
    public static final String CAMERA_CODE = "camera";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits in the bundle. A null captureFile is stored as null,
        // and the restore step skips it.
        outState.putSerializable(FILE, captureFile);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second onCreate on the same instance from registering twice, which
        // greenrobot EventBus rejects with an exception. onDestroy undoes this registration.
        if( !EventBus.getDefault().isRegistered(this) ){
            EventBus.getDefault().register(this);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent and returns the view, so the fragment manager attaches it to
        // the container itself.
        return inflater.inflate(R.layout.frag_communicate,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved file replaces the field only when one was stored, so a null entry leaves the
        // current value alone.
        if (savedInstanceState != null){
            File savedFile = (File) savedInstanceState.getSerializable(FILE);
            if (savedFile != null){
                captureFile = savedFile ;
            }
        }
        // Order matters here. The header must exist before initListView adds it to the list, and
        // the adapter made in initListView must exist before DataLoadHelper is built with it.
        initHeaderView();
        initListView(view);

        communicateFeedModel = new CommunicateFeedModel(getContext());

        loadHelper = new DataLoadHelper(xListView,feedAdapter);
        presenter = new CommunicateHomePresenter(loadHelper,this, communicateFeedModel);
        // The presenter becomes the helper's load listener through a cast, so the presenter class
        // must implement DataLoadHelper.ILoadListener or this throws ClassCastException. It has to
        // be set before the two load calls below so their results reach the presenter.
        loadHelper.setLoadListener((DataLoadHelper.ILoadListener)presenter);
        // Asks the helper for the database load first and then for an automatic refresh that needs
        // no pull gesture.
        loadHelper.freshFromDB();
        loadHelper.autoFreshNoPull();

    }

    /**
     * Builds the list header in one inflated view, so the menu grid, empty view, new-message row
     * and banner all scroll with the feed. MenuControl receives this fragment and the grid and is
     * driven by onResume and onDestroy.
     */
    private void initHeaderView() {
        headerView = View.inflate(getActivity(), R.layout.fragment_class_feed_head, null);
        menuControl = new MenuControl(this,(FillFitGridView)headerView.findViewById(R.id.ffgv_));

        emptyView = (RelativeLayout) headerView.findViewById(R.id.empty);
        newFeedLayout = (RelativeLayout) headerView
                .findViewById(R.id.class_feed_new_my_feed_text_layout);
        newFeedView = (TextView) headerView
                .findViewById(R.id.class_feed_new_my_feed_text);
        newFeedView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 跳转到通知
                Intent intent = new Intent(getActivity(), MineMessageActivity.class);
                // Opens the personal message screen and then resets two counters: the new-my-feed
                // count in PushBean and the notice count stored under the key PUSH_TYPE_MYFEED.
                // The row itself stays visible until updateNewMyFeed runs again.
                startActivity(intent);
                PushBean.clearNewMyFeed();
                MessageCommon.clearNoticeCount("PUSH_TYPE_MYFEED");
            }
        });
        // Sets the new-message row and the red dot from the counts already held in PushBean.
        updateNewFeed();

        // banner
        bannerView = (BannerView)headerView.findViewById(R.id.bannerView);
        // The same banner identifier string is passed to refreshBanner at the end of this method,
        // so the two must be changed together.
        bannerView.setBannerLayout("302");
        bannerView.setThirdAdId("YOUR_AD_APP_ID", "YOUR_AD_POS_ID");
        bannerView
                .setOnBanneristener(new BannerView.OnBannerlistener()
                {

                    @Override
                    public void refreshView(List bannerList)
                    {

                    }

                    @Override
                    public void onPageSelected(Object bannerInfoBean)
                    {

                    }

                    @Override
                    public void onSchameClick(String schame)
                    {
                        try
                        {
                            // A failing scheme click is caught and printed, so the analytics event
                            // below is still sent for every banner click.
                            new SchameInterpreter().click(getActivity(), schame);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        UMengEvent.COMMUNICATE_BANNER.sendEvent(schame);
                    }
                });
        bannerView.refreshBanner("302");
    }

    private void initListView(View view) {
        xListView = (XListView) view.findViewById(R.id.list);
        // The header is attached before the adapter is set, and the adapter gets feedAction so
        // that row taps come back into this fragment.
        xListView.addHeaderView(headerView);
        feedAdapter = new CommonFeedAdapter(getActivity(),feedAction);
        xListView.setAdapter(feedAdapter);
        xListView.setOnScrollChangeListener(new XListView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(XListView view, int direct) {
                // A positive scroll direction shows the publish button and any other value hides
                // it. publishView is only assigned further down, but this listener reads it only
                // when the list scrolls, which is after initListView has returned.
                if (direct > 0) {
                    publishView.setVisibility(View.VISIBLE);
                } else {
                    publishView.setVisibility(View.GONE);
                }
            }
        });


        publishView = (ImageView) view.findViewById(R.id.class_feed_fragment_publish_btn);
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new permission request whose code is a random number from 0
                // to 9999 (Math.random() returns a value in [0,1), times 10000, truncated). The
                // media menu opens only once both the camera and microphone permissions are
                // granted.
                permissionActionStore.create((int)(Math.random()*10000))
                        .addPermission(Manifest.permission.CAMERA)
                        .addPermission(Manifest.permission.RECORD_AUDIO)
                        .action(new IPermissionAction.IDone() {
                            @Override
                            public void done() {
                                // The popup offers three publishing paths: image-and-text goes to
                                // the publish screen, shooting goes to ShootActivity, and a local
                                // video goes to the video picker. Each path also sends its own
                                // analytics event.
                                PopupWindowMedia.getNewInstance(getContext()).setOnCallBackListener(new PopupWindowMedia.OnCallBackListener() {
                                    @Override
                                    public void onClickImageText() {
                                        gotoPublishFeed();
                                        UMengEvent.COMMUNICATE_IMAGE_TEXT.sendEvent("班级首页");
                                    }

                                    @Override
                                    public void onClickShoot() {
                                        Intent intent = new Intent(getActivity(),ShootActivity.class);
                                        // The action to run after shooting is handed to
                                        // ShootActivity as an intent extra under the key
                                        // actionShootCompleted.
                                        intent.putExtra("actionShootCompleted",new ShootCompletedActionImp());
                                        startActivity(intent);
                                        UMengEvent.COMMUNICATE_SHOOT.sendEvent("班级首页");
                                    }

                                    @Override
                                    public void onClickLocalVideo() {
                                        // Passes this fragment so the picker's result is delivered
                                        // to onActivityResult here, where FeedVideoPushTool
                                        // recognises it.
                                        FeedVideoPushTool.gotoVideoSelect(CommunicateHomeFragment.this);
                                        UMengEvent.COMMUNICATE_LOCAL_VIDEO.sendEvent();
                                    }
                                }).show();
                            }

                            @Override
                            public void unPermissions(String[] permissions) {
                                // When a permission is refused, shows a prompt dialog whose text
                                // comes from getAlertByBrand and tells the user where to grant
                                // camera access.
                                DialogUtils.getInstance().showPromptDialog(CommunicateHomeFragment.this.getActivity().getSupportFragmentManager(), getAlertByBrand());
                            }
                        });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        menuControl.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate. The adapter is released only if
        // initListView created it.
        EventBus.getDefault().unregister(this);
        menuControl.onDestroy();
        if(feedAdapter!=null){
            feedAdapter.onDestroy();
        }
    }

    @Override
    public void showBanner(List<BannerInfo> bannerInfoList) {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Errors and ordinary messages are shown the same way, as a long toast.
        ToastShow.ShowLongMessage(msg,getActivity());
    }

    @Override
    public void showToast(String msg) {
        ToastShow.ShowLongMessage(msg,getActivity());
    }

    @Override
    public void showEmptyView() {
        // With no feeds, pulling to load more pages is switched off and the empty view inside the
        // header is shown.
        xListView.setPullLoadEnable(false);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBusinessFeeds(List<BusinessFeedBean> businessFeeds) {

    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The presenter callbacks below pass the changed feed to the adapter, with the row view or
     * holder when given, so the adapter can update that row in place.
     */
    @Override
    public void deleteCommentSuccess(CommonFeedAdapter.ViewHolder holder, RichTextView richTextView, FeedBean feedBean,Comment comment) {
        feedAdapter.deleteComment(holder,richTextView,feedBean,comment);
    }

    @Override
    public void deleteCommentError(String msg, int retCode) {

    }

    @Override
    public void deleteFeed(BasicFeedBean abFeedBean) {
        // The presenter calls this after a delete confirmed in operatorDeleteFeed succeeds, and
        // the adapter removes the feed.
        feedAdapter.deleteFeed(abFeedBean);
    }

    @Override
    public void showCollectFeed(FeedBean feedBean) {

    }

    @Override
    public void likeFeed(View convertView, FeedBean feedBean) {
        // Like and unlike use the same adapter method with the same arguments, so the new like
        // state has to be read from feedBean.
        feedAdapter.updateLikeFeed(convertView,feedBean);
    }

    @Override
    public void unLikeFeed(View convertView, FeedBean feedBean) {
        feedAdapter.updateLikeFeed(convertView,feedBean);
    }

    @Override
    public void addComment(View convertView, FeedBean feedBean, Comment comment) {
        feedAdapter.addComment(convertView, feedBean, comment);
    }

    @Override
    public void replyComment(View convertView, FeedBean feedBean, Comment comment) {
        feedAdapter.replyComment(convertView,feedBean,comment);
    }

    @Override
    public void setPresenter(CommunicateHomeContact.Presenter presenter) {

    }

    /**
     * Any EventUpdateUI posted on the bus makes the presenter refresh the feed list on the main
     * thread.
     */
    public void onEventMainThread(EventUpdateUI event) {
        if( event != null ) {
            presenter.refreshFeed();
        }
    }

    public void onEventMainThread(EventRemoveFakeFeed event) {
        if( event != null ) {
            // Refreshes the list without the pull gesture when a fake feed is reported removed.
            xListView.refreshNoPull();
        }
    }

    public void updateNewFeed() {
        updateNewMyFeed();
    }

    /**
     * Reads the shared PushBean counts. For example, a countMyFeed of 3 shows the row with the
     * text "3" plus the new-message suffix, and a count of 0 hides the row. The null check covers
     * calls made before initHeaderView has found the view.
     */
    public void updateNewMyFeed() {
        PushBean bean = PushBean.getPushBean();
        int countMyFeed = bean.countMyFeed;
        if( newFeedView != null ) {
            if( countMyFeed > 0 ) {
                newFeedView.setText(String.valueOf(countMyFeed) + "条新消息");
                newFeedLayout
                        .setVisibility(View.VISIBLE);
            } else {
                newFeedLayout
                        .setVisibility(View.GONE);
            }
        }

        // The red-dot event for slot 1 is posted even when the view is missing. It is true if
        // PushBean marks a new feed or countMyFeed is above zero, and false otherwise.
        EventBus.getDefault().post(
                new EventRedot(
                        1,
                        bean.isNewFeed || countMyFeed > 0 ? true
                                : false));
    }

    public void gotoPublishFeed() {
        Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
        // Starts the publish screen for image-and-text with the type extra set to 30.
        intent.putExtra("type", 30);
        startActivity(intent);
    }

    private String getAlertByBrand() {
        // Lower-casing the brand makes the comparison case-insensitive, and the matching brand
        // gets its own settings path in the camera prompt.
        return "xiaomi".equals(GlobalConfig.brand.toLowerCase()) ?
                "打开相机失败!\n请打开 设置->其它应用管理->云宝贝->授权管理 允许应用使用摄像头。"
                : "打开相机失败!\n请打开 设置->安全中心->隐私授权 允许应用使用摄像头。";
    }

    /**
     * The adapter calls these handlers when a user acts on a row. Like, comment, reply and retry
     * go straight to the presenter or TaskManager. Delete, collect and uncollect first show an
     * action sheet, and comment long-presses show a list dialog.
     */
    IFeedOperatorAction feedAction = new IFeedOperatorAction() {
        @Override
        public void operatorDeleteFeed(final BasicFeedBean feedBean) {
            // The row's BasicFeedBean wraps a FeedBean, which is needed for the photo check and
            // for saving a video. The original BasicFeedBean is what goes to the presenter.
            final FeedBean bean = (FeedBean)feedBean.getFeedBean();
            boolean isMicroVideo = false;
            // Only the first photo decides whether the feed is a micro video. Any exception, for
            // example a missing feed, is printed and leaves the flag false, so the menu still
            // offers delete.
            try{
                if (Check.isNotEmpty(bean.feed.photoList)){
                    isMicroVideo = VideoTools.isMicroVideo(bean.feed.photoList.get(0));

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The sheet's button index points back into titleList. A micro video gives ["save
            // micro video", "delete"], where index 1 means delete; any other feed gives only
            // ["delete"] at index 0. Matching on the text instead of the index keeps both layouts
            // correct.
            final List<String> titleList = new ArrayList<>();
            if (isMicroVideo){
                titleList.add("保存小视频");
            }
            titleList.add("删除");
            String[] titles = new String[titleList.size()];
            titleList.toArray(titles);
            showActionSheet(new ActionSheetDoListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    String value = titleList.get(index);
                    if ("删除".equals(value)) {
                        // Deletion needs a second confirmation. Only the positive button asks the
                        // presenter to delete, and the presenter reports back through deleteFeed.
                        DialogUtils.getInstance().setRequstCode(REQUEST_CODE_DELETE_FEED).showConfirmDialog(getFragmentManager(), "确定删除吗？", new IDialogListener()
                        {
                            @Override
                            public void onPositiveButtonClicked(int requestCode)
                            {
                                presenter.deleteFeed(feedBean);
                            }

                            @Override
                            public void onNegativeButtonClicked(int requestCode)
                            {

                            }
                        });
                    } else if ("保存小视频".equals(value)) {
                        FeedTool.doSaveMicroVideo(getActivity(), bean);
                    }
                }
            }, titles);
        }

        @Override
        public void operatorCollectFeed(final FeedBean feedBean) {
            // Same menu pattern as delete: an optional save-video entry comes first, then collect,
            // and the choice is matched by its title.
            boolean isMicroVideo = false;
            try{
                if (Check.isNotEmpty(feedBean.feed.photoList)){
                    isMicroVideo = VideoTools.isMicroVideo(feedBean.feed.photoList.get(0));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            final List<String> titleList = new ArrayList<>();
            if (isMicroVideo){
                titleList.add("保存小视频");
            }
            titleList.add("收藏");
            String[] titles = new String[titleList.size()];
            titleList.toArray(titles);
            showActionSheet(new ActionSheetDoListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    String value = titleList.get(index);
                    if ("收藏".equals(value)) {
                        presenter.collectFeed(feedBean);
                    } else if ("保存小视频".equals(value)) {
                        FeedTool.doSaveMicroVideo(getActivity(), feedBean);
                    }
                }
            },titles);
        }

        @Override
        public  void operatorUnCollectFeed(final FeedBean feedBean){
            // Mirrors operatorCollectFeed, with uncollect as the last entry and
            // presenter.unCollectFeed as its action.
            boolean isMicroVideo = false;
            try{
                if (Check.isNotEmpty(feedBean.feed.photoList)){
                    isMicroVideo = VideoTools.isMicroVideo(feedBean.feed.photoList.get(0));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            final List<String> titleList = new ArrayList<>();
            if (isMicroVideo){
                titleList.add("保存小视频");
            }
            titleList.add("取消收藏");
            String[] titles = new String[titleList.size()];
            titleList.toArray(titles);
            showActionSheet(new ActionSheetDoListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    String value = titleList.get(index);
                    if ("取消收藏".equals(value)) {
                        presenter.unCollectFeed(feedBean);
                    } else if ("保存小视频".equals(value)) {
                        FeedTool.doSaveMicroVideo(getActivity(), feedBean);
                    }
                }
            },titles);
        }

        // The handlers below pass the row view along so the presenter's callbacks can update the
        // same row.
        @Override
        public void operatorLikeFeed(View convertView, FeedBean feedBean) {
            presenter.requestLikeFeed(convertView,feedBean);
        }

        @Override
        public void operatorUnLikeFeed(View convertView, FeedBean feedBean) {
            presenter.requestUnLikeFeed(convertView,feedBean);
        }

        @Override
        public void operatorAddCommant(View convertView, FeedBean feedBean, String replyContent, Object[] appendInfo) {
            presenter.requestAddComment(convertView,feedBean,replyContent,appendInfo);
        }

        @Override
        public void operatorReplyComment(View convertView, FeedBean feedBean, String replyContent, Object[] appendInfo) {
            presenter.requestReplyComment(convertView,feedBean,replyContent,appendInfo);
        }

        @Override
        public void operatorDeleteOrCopyCommant(final CommonFeedAdapter.ViewHolder holder,final RichTextView richTextView, final FeedBean feedBean, final Comment comment, int resId) {
            // resId selects which string array the dialog lists, and the listener branches on that
            // same array id. The copy-only array always copies. In the copy-and-delete array, item
            // 0 copies and any other item deletes. Copying takes the comment's text from the
            // RichTextView as displayed.
            DialogUtils.getInstance().showArrayDialog(getFragmentManager(), resId, new IArrayDialogListener() {
                @Override
                public void onListItemSelected(int itemsArrayResID, String value, int number) {
                    switch (itemsArrayResID) {
                        case R.array.class_feed_dialog_copy:
                            presenter.copyComment(richTextView.getText().toString());
                            break;
                        case R.array.class_feed_dialog_copy_and_delete:
                            if (number == 0) {
                                presenter.copyComment(richTextView.getText().toString());
                            } else {
                                presenter.deleteComment(holder,richTextView,feedBean, comment);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelled() {

                }
            });
        }

        @Override
        public void operatorFeedRetrySend(String fakeId) {
            // A failed send is retried as a whole task group identified by the feed's fake id.
            TaskManager.getInstance().retryTaskGroup(fakeId);
        }

        @Override
        public void operatorFeedback(FeedBean feedBean) {

        }

        @Override
        public void operatorPublishActive(FeedBean feedBean, Object exObject) {

        }
    };

    /**
     * Gives ActionSheet listeners an empty onDismiss, so each menu only has to handle
     * onOtherButtonClick. Dismissing or cancelling a sheet does nothing.
     */
    abstract class ActionSheetDoListener implements ActionSheet.ActionSheetListener {

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    }

    private void showActionSheet(ActionSheetDoListener doListener, String[] titles) {
        // Builds a sheet with a fixed cancel button, the given titles in order, the title-bar
        // color for its text, and dismissal on an outside touch. The button index passed back
        // matches the order of the titles array.
        ActionSheet.createBuilder(getContext(), getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setTextColor(getContext().getResources().getColor(R.color.common_titlebar_bg))
                .setCancelableOnTouchOutside(true)
                .setListener(doListener).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedVideoPushTool decides whether this result comes from its video selection. Only then
        // are the path, the cover path and the duration read, with the duration defaulting to 0
        // when it is missing.
        if (FeedVideoPushTool.FeedActivityResult(this, requestCode, resultCode, data)) {
            String path = data.getStringExtra("path");
            int duration = data.getIntExtra("duration", 0);
            String CoverPath = data.getStringExtra("CoverPath");
            gotoVideoPublishFeed(getActivity(), path, CoverPath, duration);
        }
    }

    private void gotoVideoPublishFeed(FragmentActivity activity, String path, String CoverPath, int duration) {
        Intent intent = new Intent(activity, FeedPublishActivity.class);
        // Opens the publish screen in video mode with feed type 9002, passing the file path, cover
        // image and duration as extras.
        intent.putExtra("EXTRA_FEED_TYPE", 9002);
        intent.putExtra("EXTRA_VIDEO_PATH", path);
        intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", CoverPath);
        intent.putExtra("EXTRA_VIDEO_DURATION", duration);
        startActivity(intent);
    }


    //聊天任务消息：需要时上报家庭聊天积分
    public void onEventMainThread(EventChatTaskMsg event) {
        Log.d("BabyScore","onEventMainThread");
        // The FamilyChat operation value is first checked with isShowIntegralToast, and the score
        // is posted only when that returns true.
        if (BabyIntegralManager.isShowIntegralToast(OperationType.FamilyChat.getValue()))
            BabyIntegralManager.postScore(getActivity(),OperationType.FamilyChat.getValue());
    }

}
