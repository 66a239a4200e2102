/*
 * Shows the class feed: a list with a header holding a banner pager, an empty-state view and a
 * new-message strip. Paging is handled by a DataLoadHelper, which calls back into this fragment's
 * loader methods to count, read and store feeds locally and to fetch them from the network.
 * Publishing starts from an array dialog whose choice arrives in onListItemSelected and opens
 * either text publishing (request 102) or the video recorder (request 209), and onActivityResult
 * finishes each flow. doPublishFeedBean is shared state across these steps: it is set when
 * publishing about an existing feed and cleared once used. EventBus is registered in onInitData
 * and unregistered in onDestroy, and its events reload or refresh the list.
 */
package com.qualatec.cloudbaby_p.ui.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.db.DBLookStateUtil;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.RecorderForFeedActivity;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.audio.BabyStoryActivity;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedOperatorCallbackImpl;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.video.PlayerActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_p.data.event.EventRedot;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.tools.schameInterpreter.SchameInterpreter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.cloudbaby_common.view.indicator.CirclePageIndicator;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.cloudbaby_common.view.indicator.PageIndicator;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.feed.AmusementV2;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.GetAmusementBannerListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级页面-Connect
 */
public class FragmentConnect extends FragmentBase implements DataLoadHelper.ILoadListener<FeedBean>, IDialogListener, IArrayDialogListener {
    public static final String TAG = FragmentConnect.class.getSimpleName();

    private static final boolean isShowBanner = true;

    /**
     * Set in onCreate; gotoPublishFeed, gotoPublishVideoFeed and showGuideView build intents and
     * dialogs from it, so they need onCreate to have run.
     */
    protected Activity mContext;
    /**
     * The same list instance is handed to FeedAdapter and DataLoadHelper, so items the helper
     * loads appear in the adapter; hasFeed and showGuideView read it to decide emptiness.
     */
    private List<FeedBean> feeds = new ArrayList<>();
    /**
     * Replaced wholesale by each successful banner response; ActivityAdapter keeps its own copy,
     * filled through setImagePaths.
     */
    private List<AmusementV2> amusementList = new ArrayList<>();    //广告栏，活动内容

    @ViewInject(R.id.list)
    private XListView listview;
    private BaseAdapter adapter;
    /**
     * Stored by the callback's showOperatorDialog and handed back to
     * callback.operatorDialogItemClick when an item is picked from any dialog other than the
     * publish menu.
     */
    private FeedAdapter.CopyAndDeleteContentListener listener;

    private ImageView publishView;

    private RelativeLayout emptyView;
    private TextView btnEmpty;
    private RelativeLayout rlViewPager;

    private View btnBaby;
    private View btnParents;
    /**
     * Cached root view, inflated only on the first onCreateView; later calls reuse it, and
     * ViewUtils.inject rebinds the fields to it each time.
     */
    private View v;
    /**
     * Cached so it is inflated once and added to the list only once; see the isNewHeader checks in
     * initHeadView.
     */
    private View headerView;
    private DataLoadHelper helper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Logger.d("FragmentConnect onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the layout's root parameters unapplied, and the view
        // is kept for reuse when the fragment's view is recreated.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_communicate, null);
        }

        // Order matters: injection fills listview, onInitData builds the adapter, and onInitView
        // then needs both; running onInitView first would attach a null adapter.
        ViewUtils.inject(this, v);
        onInitData();
        onInitView(v, inflater);

        return v;
    }


    public void onInitData() {
        // Restores the paging context saved under "feed" for the current user, so a "load more"
        // after a restart continues where the last one stopped; with none saved, context stays
        // null.
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("feed", AccountManager.getInstance().getUserId());
        if (bean != null) {
            context = bean.context;
        } else {
            DLog.d(TAG, "context is null");
        }

        // onCreateView can run again for the same instance before onDestroy, so the guard prevents
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.img_babystory);
        imageList.add(R.drawable.img_forum);
        // The adapter receives the shared feeds list and the callback, through which item actions
        // come back to this fragment.
        adapter = new FeedAdapter(getActivity(), R.layout.fragment_class_feed_item, feeds, callback);
    }

    private void onInitView(View v, LayoutInflater inflater) {
        initHeadView();

        listview.setAdapter(adapter);
        listview.setPullRefreshEnable(true);

        // The helper shares the list view, adapter and feeds, and calls this fragment's CountOfDB,
        // getItemsFromDB, getItemsFromNet, replaceItemsToDB and addItemsToDB.
        helper = new DataLoadHelper<FeedBean>(this, listview, adapter, feeds);
        // Must run before the check below, because it sets hasNewFeed from the push data.
        updateNewFeed();
        // A refresh is forced only when nothing is loaded or a new feed was signalled; otherwise
        // the list shows what the adapter already holds.
        if (adapter.getCount() == 0 || hasNewFeed) {
            startFresh();
        }
        hasFeed();


        publishView = (ImageView) v.findViewById(R.id.class_feed_fragment_publish_btn);
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the publish button always starts a fresh feed instead of one tied to
                // a feed picked earlier through doPublishOperator.
                doPublishFeedBean = null;
                // The choice returns through onListItemSelected with R.array.chat_input_more.
                DialogUtils.getInstance().setTagFragment(FragmentConnect.this).showArrayDialog(getFragmentManager(), R.array.chat_input_more);
            }
        });
    }

    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        int[] location = new int[2];
        mPager.getLocationOnScreen(location);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onInitData so no events reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.i(TAG, "onActivityResult:" + requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // 102 is the request code used by gotoPublishFeed: the list scrolls to the top and reloads
        // from the database so the newly published feed shows.
        if (requestCode == 102) {
            listview.smoothScrollToPosition(0);
            startFreshToDB();

            // data is null when the publish screen closes without a result; -1 then means no feed
            // id, and no LookState is written.
            long feedId = data != null ? data.getLongExtra("EXTRA_FEED_RESOURCEID", -1) : -1;
            if (feedId != -1) {
                // The feed id is stored as a string key with type ParentChildActivities;
                // createOrUpdate lets a repeated id overwrite the earlier record.
                LookState state = new LookState(1, LookStateType.ParentChildActivities, feedId + "");
                DBLookStateUtil.createOrUpdate(state);
            }
        } else if (requestCode == 209 && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("EXTRA_VIDEO_PATH");
            String thumbnailPath = data.getStringExtra("EXTRA_VIDEO_THUMBNAIL_PATH");
            int videoTime = data.getIntExtra("EXTRA_VIDEO_DURATION", 0);
            // Both the video and thumbnail paths are required; if either is missing only a toast
            // is shown and doPublishFeedBean stays set.
            if (Check.isNotEmpty(path) && Check.isNotEmpty(thumbnailPath)) {
                Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
                intent.putExtra("EXTRA_FEED_TYPE", 9002);
                intent.putExtra("EXTRA_VIDEO_PATH", path);
                intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", thumbnailPath);
                intent.putExtra("EXTRA_VIDEO_DURATION", videoTime);
                // When the recording was started for an existing feed, that feed's type value and
                // id go along and the bean is cleared after launch.
                if(doPublishFeedBean != null){
                    intent.putExtra("EXTRA_FEED_RESOURCETYPE", doPublishFeedBean.feed.getFeedType().getValue());
                    intent.putExtra("EXTRA_FEED_RESOURCEID", doPublishFeedBean.feedId);
                }
                startActivity(intent);
                doPublishFeedBean = null;
            } else {
                ToastUtils.show("录制文件不存在!");
            }
        } else if (requestCode == 209 && 101 == resultCode) {
            if (GlobalConfig.TO_DRAFT) {
                if (GlobalConfig.SELECTED_DRAFT) {
                    Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
                    intent.putExtra("EXTRA_FEED_TYPE", 9002);
                    intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
                    intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
                    intent.putExtra("EXTRA_VIDEO_DURATION", GlobalConfig.SELECTED_DRAFT_DURATION);
                    if(doPublishFeedBean != null){
                        intent.putExtra("EXTRA_FEED_RESOURCETYPE", doPublishFeedBean.feed.getFeedType().getValue());
                        intent.putExtra("EXTRA_FEED_RESOURCEID", doPublishFeedBean.feedId);
                    }
                    startActivity(intent);
                    doPublishFeedBean = null;
                } else {
                    gotoPublishVideoFeed();
                }
            }
        } else if (requestCode == 209 && 102 == resultCode) {
            // Result 102 reopens the recorder on the selected draft under request 209 again, so
            // its outcome comes back through this same method.
            Intent intent = new Intent(getActivity(), RecorderForFeedActivity.class);
            intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
            intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
            startActivityForResult(intent, 209);
        }
    }

    /**
     * Time of the previous tap in milliseconds; 0 means no pending first tap.
     */
    private long lastTime = 0;

    /**
     * Reports a double tap when two times are less than 200 ms apart and resets lastTime, so a
     * third quick tap starts a new pair. Example: 1000 then 1150 gives true; 1250 next gives a gap
     * of 1250 from the reset, so false, and lastTime becomes 1250.
     */
    private boolean isDoubClick(long time) {
        long durVal = time - lastTime;
        boolean rc = false;
        if (0 < durVal && durVal < 200) {//双击
            rc = true;
            lastTime = 0;
        } else {
            lastTime = time;
            rc = false;
        }
        return rc;

    }

    private TextView newMyFeedView;
    private RelativeLayout newMyFeedLayout;
    private ActivityAdapter mAdapter;
    private PageIndicator mIndicator;
    private ViewPager mPager;
    private ImageView pagerEmpty;
    /**
     * Server paging cursor; getItemsFromNet sends it only when loading more, and a refresh sends
     * null to start from the newest feeds.
     */
    private CommonPageContext context = null;

    private void initHeadView() {
        // Decided before the inflate so the header is added to the list only when it was created
        // in this call.
        boolean isNewHeader = headerView == null;
        if (isNewHeader) {
            headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_class_feed_head, null);
        }

        btnBaby = headerView.findViewById(R.id.baby_button);
        btnBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyStoryActivity.startBabyStoryActivity(getActivity(), getResources().getString(R.string.baby_story), "http://m.babystory365.com/app/m_app.htm?from=&siteFlag=ybb");
            }
        });

        btnParents = headerView.findViewById(R.id.parent_button);
        btnParents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                startActivity(intent);
            }
        });

        // The listeners are attached, but both buttons stay hidden.
        btnBaby.setVisibility(View.GONE);
        btnParents.setVisibility(View.GONE);

        emptyView = (RelativeLayout) headerView.findViewById(R.id.empty);
        btnEmpty = (TextView) headerView.findViewById(R.id.class_feed_empty_btn);
        rlViewPager = (RelativeLayout) headerView.findViewById(R.id.class_feed_head__banner);

        mAdapter = new ActivityAdapter(amusementList);
        pagerEmpty = (ImageView) headerView.findViewById(R.id.pager_empty);
        // The placeholder shows until a banner response with items hides it.
        pagerEmpty.setVisibility(View.VISIBLE);
        mPager = (ViewPager) headerView.findViewById(R.id.pager);
        int[] location = new int[2];
        mPager.getLocationOnScreen(location);
        targetPoint = new Point(0, location[1]);

        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // The indicator follows the pager's pages; hiddenCircleIndicator hides it when there is
        // only one banner.
        mIndicator.setViewPager(mPager);

        // A reused header is already in the list; adding it again would show it twice.
        if (isNewHeader) {
            listview.addHeaderView(headerView);
        }

        newMyFeedView = (TextView) headerView.findViewById(R.id.class_feed_new_my_feed_text);
        newMyFeedLayout = (RelativeLayout) headerView.findViewById(R.id.class_feed_new_my_feed_text_layout);
        newMyFeedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "go to my feed");
                Intent intent = new Intent(getActivity(), MineMessageActivity.class);
                startActivity(intent);
                // Clearing the count after opening the message screen stops the strip and the red
                // dot from reappearing for messages already seen.
                PushBean.clearNewMyFeed();
            }
        });

        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "gotoPublishFeed");
                gotoPublishFeed();
            }
        });
        // The banner is fetched each time the header is set up, and again on every feed network
        // load.
        getAmusementBanner();
    }


    /**
     * Set by doPublishOperator when the user publishes about an existing feed; gotoPublishFeed and
     * the video result branches add its type and id to the publish intent and then reset it to
     * null.
     */
    private FeedBean doPublishFeedBean;
    private Point targetPoint = null;

    /**
     * Toggles the empty-state view from the shared list; it runs after network responses and after
     * callback changes so the view matches the list.
     */
    private void hasFeed() {
        if (Check.isEmpty(feeds)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    public void startFresh() {
        // Lets the list start its own refresh, which goes through the helper rather than calling
        // the network directly.
        listview.postAutoRefresh();
    }

    /**
     * FeedAdapter reports item actions here; the overrides route deletes, retries and publishing
     * back to this fragment's dialogs and list.
     */
    private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl(getActivity()) {
        @Override
        protected void promptBox() {
            // The answer arrives in onPositiveButtonClicked, where REQUEST_CODE_DELETE_FEED tells
            // it apart from other confirm dialogs.
            DialogUtils.getInstance().setTagFragment(FragmentConnect.this).setRequstCode(REQUEST_CODE_DELETE_FEED).showConfirmDialog(FragmentConnect.this.getFragmentManager(), "确定删除吗？");
        }

        @Override
        protected void refreshUI() {
            hasFeed();
            startFreshToDB();
        }

        @Override
        public void onItemClick(Feed feedBean) {

        }

        @Override
        public void feedRetry(String fakeFeedId) {
            DLog.d(TAG, "重新发送");
            TaskManager.getInstance().retryTaskGroup(fakeFeedId);
        }

        @Override
        public boolean showFeedBack() {
            return false;
        }

        @Override
        public boolean showInteract() {
            return true;
        }

        @Override
        public void toFeedBackOperator(FeedBean feedBean) {

        }

        @Override
        public void doPublishOperator(FeedBean feedBean) {
            doPublishFeedBean = feedBean;
            DialogUtils.getInstance().setTagFragment(FragmentConnect.this).showArrayDialog(FragmentConnect.this.getFragmentManager(), R.array.chat_input_more);
        }

        @Override
        public void showOperatorDialog(FeedAdapter.CopyAndDeleteContentListener listener, int resId) {
            // The listener is kept so the later item choice can be passed back with it; resId
            // differs from chat_input_more, so onListItemSelected routes it to the callback.
            FragmentConnect.this.listener = listener;
            DialogUtils.getInstance().setTagFragment(FragmentConnect.this).showArrayDialog(FragmentConnect.this.getFragmentManager(), resId);
        }
    };

    /**
     * Reloads the list from the local database through the helper instead of the network.
     */
    private void startFreshToDB() {
        helper.freshDB();
    }


    /**
     * Opens publishing with "type" 30 under request 102, so the result reloads the list;
     * doPublishFeedBean is cleared right after launch so it is used for one publish only.
     */
    public void gotoPublishFeed() {
        Intent intent = new Intent(mContext, FeedPublishActivity.class);
        intent.putExtra("type", 30);
        if (doPublishFeedBean != null) {
            intent.putExtra("EXTRA_FEED_RESOURCETYPE", doPublishFeedBean.feed.getFeedType().getValue());

            intent.putExtra("EXTRA_FEED_RESOURCEID", doPublishFeedBean.feedId);
        }
        startActivityForResult(intent, 102);

        doPublishFeedBean = null;
    }

    /**
     * Reads the push counters: a positive count of new personal messages shows the strip, for
     * example 3 gives "3条新消息"; before initHeadView the view is null and only hasNewFeed and the
     * red dot are updated.
     */
    public void updateNewMyFeed() {
        PushBean pb = PushBean.getPushBean();

        int cnt = pb.countMyFeed;

        if (newMyFeedView != null) {
            if (cnt > 0) {
                newMyFeedView.setText(String.valueOf(cnt) + "条新消息");
                newMyFeedLayout.setVisibility(View.VISIBLE);
            } else {
                newMyFeedLayout.setVisibility(View.GONE);
            }
        }

        // Read by onInitView to decide whether to force a refresh.
        hasNewFeed = pb.isNewFeed;

        //更新底部Tab红点
        EventBus.getDefault().post(new EventRedot(1, pb.isNewFeed || cnt > 0 ? true : false));
    }

    public void updateNewFeed() {
        updateNewMyFeed();
    }

    private boolean hasNewFeed = false;

    /**
     * Returns the locally stored feeds flagged isFake; on a query failure it returns an empty list
     * so the merge in getItemsFromNet still proceeds.
     */
    private List<FeedBean> getFakeFeedsFromDB() {
        List<FeedBean> fakeFeeds;
        try {
            fakeFeeds = DatabaseHelper.getHelper().getFeedBeanDao().queryBuilder().where().eq("isFake", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            fakeFeeds = new ArrayList<>();
        }
        return fakeFeeds;
    }

    /**
     * event
     */

    public void onEventMainThread(EventUpdateUI event) {
        if (event != null) {
            startFreshToDB();
        }
    }

    public void onEventMainThread(EventRemoveFakeFeed event) {
        if (event != null) {
            // Refreshes the list without the pull gesture, so a removed unsent feed disappears.
            listview.refreshNoPull();
        }
    }

    @Override
    public int CountOfDB() {
        return DataModel.getInstance().getOldFeedsCount();
    }

    @Override
    public List<FeedBean> getItemsFromDB(long lastId, long pageSize) {
        return DataModel.getInstance().getOldFeeds(lastId, pageSize);
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<FeedBean> listener, final boolean isRefresh) {
        NetManager.getInstance().getFeedListReq(new NetManager.Listener<GetFeedListRsp>() {
            @Override
            public void onResponse(GetFeedListRsp response) {
                DLog.d(TAG, "onResponse success");

                if (response != null && response.context != null) {
                    context = response.context;
                    DLog.d(TAG, "context=" + String.valueOf(context));

                    CommonPageContextBean.savePageContext("feed", context);
                    //清除新农趣提示信息
                    if (isRefresh) {
                        // Only a refresh reaches the newest feeds, so only it clears the new-feed
                        // flag.
                        PushBean.clearNewFeed();
                    }

                    List<FeedBean> feeds = FeedBean.makeFeeds(response.feedList);

                    List<FeedBean> assembledFeedBeans = new ArrayList<>();
                    for (FeedBean feedBean : feeds) {
                        assembledFeedBeans.add(FeedManager.getInstance().assembleFeedBean(feedBean));
                        //删除数据库中当前FeedBean
                        FeedManager.getInstance().deleteFeedBean(feedBean.feed.fakeId);//用服务器返回的FakeId标识
                    }
                    //添加数据库中没有发送成功的Feedbean
                    List<FeedBean> fakeFeeds = getFakeFeedsFromDB();
                    for (FeedBean feedBean : fakeFeeds) {
                        // Marked so the adapter can offer a retry for feeds that were never sent.
                        feedBean.fakeFeed.isNeedRetry = true;
                        assembledFeedBeans.add(0, feedBean);
                    }

                    // the second item is shown as a parent-child activity
                    if (assembledFeedBeans.size() > 1) {
                        assembledFeedBeans.get(1).feed.setFeedType(FeedType.ParentChildAct);
                    }
                    // hasMore tells the helper whether another page can be requested.
                    listener.onGetItems(assembledFeedBeans, response.context != null && response.context.hasMore);
                } else {
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
                }
                // Runs after success and failure alike so the empty view matches the list.
                hasFeed();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.d(TAG, "onErrorResponse:" + retCode);
                listener.onError();
                ToastUtils.show(R.string.feed_refresh_error);
                hasFeed();
            }
        }, isRefresh ? null : context, 0);
        // The banner request runs alongside the feed request; neither waits for the other.
        getAmusementBanner();
    }

    @Override
    public void replaceItemsToDB(List<FeedBean> items) {
        // The stored feeds are cleared first so the given items replace them entirely;
        // addItemsToDB below keeps existing ones.
        DataModel.getInstance().clearFeeds();
        DataModel.getInstance().updateFeeds(items);
    }

    @Override
    public void addItemsToDB(List<FeedBean> items) {
        DataModel.getInstance().updateFeeds(items);
    }

    @Override
    public void onListItemSelected(int itemsArrayResID, String value, int number) {
        // In the publish menu, item 0 opens text publishing and any other item opens the recorder;
        // choices from other arrays go to the feed callback with the stored listener.
        if (itemsArrayResID == R.array.chat_input_more) {
            if (number == 0) {
                gotoPublishFeed();
            } else {
                gotoPublishVideoFeed();
            }
        } else {
            callback.operatorDialogItemClick(listener, number);
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the delete confirmation triggers an action; other request codes are ignored.
        if (REQUEST_CODE_DELETE_FEED == requestCode) {
            callback.deleteFeedAction();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    private void gotoPublishVideoFeed() {
        // Request 209 routes the recorder's result into the video branches of onActivityResult.
        Intent intent = new Intent(mContext, RecorderForFeedActivity.class);
        startActivityForResult(intent, 209);
    }


    /**
     * 广告栏
     */
    public void getAmusementBanner() {
        // On a response with banners the pager is shown and filled; an empty or null list hides it
        // and shows the placeholder. setImagePaths ignores an empty list, so the adapter keeps its
        // old pages while the pager is hidden. A null response changes nothing.
        NetManager.getInstance().getAmusementBannerListReq(new NetManager.Listener<GetAmusementBannerListRsp>() {
            @Override
            public void onResponse(GetAmusementBannerListRsp response) {
                if (response != null) {
                    amusementList = response.amusementList;
                    if (amusementList != null && amusementList.size() > 0) {
                        mPager.setVisibility(View.VISIBLE);
                        pagerEmpty.setVisibility(View.GONE);
                        hiddenCircleIndicator(amusementList);
                        mAdapter.setImagePaths(amusementList);
                    } else {
                        mPager.setVisibility(View.GONE);
                        pagerEmpty.setVisibility(View.VISIBLE);
                    }
                    // This override resets the adapter's counter, so existing pages are rebuilt
                    // with the new data.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(String msg, int errCode) {
                // On failure the last list is kept: an empty one shows the placeholder, otherwise
                // only the indicator visibility is rechecked.
                if (amusementList != null) {
                    if (amusementList.size() == 0) {
                        mPager.setVisibility(View.GONE);
                        pagerEmpty.setVisibility(View.VISIBLE);
                    } else {
                        hiddenCircleIndicator(amusementList);
                    }
                }
            }
        });
    }

    private void hiddenCircleIndicator(List<AmusementV2> amusements) {
        if (mIndicator != null) {
            // A single banner needs no page dots, so the indicator is hidden; two or more show it.
            if (amusements.size() == 1) {
                ((CirclePageIndicator) mIndicator).setVisibility(View.GONE);
            } else {
                ((CirclePageIndicator) mIndicator).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps its own copy of the banners and the views it has created; each page is a plain
     * ImageView that is also its own page key.
     */
    public class ActivityAdapter extends PagerAdapter implements IconPagerAdapter {
        private List<AmusementV2> amusements = new ArrayList<>();
        private List<View> mViews = new ArrayList<View>();
        private int mChildPosition = 0;

        public ActivityAdapter(List<AmusementV2> mImagePaths) {
            // A null or empty list leaves the copy empty, so the pager starts with zero pages.
            if (Check.isNotEmpty(mImagePaths)) {
                this.amusements.clear();
                this.amusements.addAll(mImagePaths);
            }
        }

        public void setImagePaths(List<AmusementV2> amusementList) {
            if (Check.isNotEmpty(amusementList)) {
                this.amusements.clear();
                this.amusements.addAll(amusementList);
            }
        }

        @Override
        public int getIconResId(int index) {
            // 0 is returned for every page, so no page supplies an icon to the indicator.
            return 0;
        }

        @Override
        public int getCount() {
            return amusements.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: with 3 banners, the next 3 getItemPosition calls return POSITION_NONE.
            mChildPosition = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, reports POSITION_NONE while mChildPosition is above 0, so the
         * pager drops and re-creates each page with the new banner data. Each call lowers the
         * counter, so once it reaches 0 later calls fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = 0;
            if (mChildPosition > 0) {
                mChildPosition--;
                position = POSITION_NONE;
            } else {
                position = super.getItemPosition(object);
            }
            return position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView returned by instantiateItem, so it is removed from
            // both the container and mViews.
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
                mViews.remove(view);
            }

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the view itself because instantiateItem returns the view as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflating through the application context needs no activity, and the null parent
            // leaves the view unattached until addView below.
            LayoutInflater flater = (LayoutInflater) BaseApplication
                    .getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            ImageView imageView = (ImageView) flater.inflate(
                    R.layout.fragment_class_feed_head_item, null);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the banner's schema only when banners exist and an activity
                    // is attached.
                    if (Check.isNotEmpty(amusements)) {
                        if (position < amusementList.size() && getActivity() != null) {
                            SchameInterpreter.getInstance(getActivity()).schameClick(amusements.get(position).getSchema());
                        }
                    }
                }
            });

            // setOnClickListener already made the view clickable; only a banner without a schema
            // has that changed, becoming non-clickable when its actId is 0.
            if (Check.isEmpty(amusements.get(position).getSchema())) {
                if (amusements.get(position).getAmusement().getActId() == 0) {
                    imageView.setClickable(false);
                } else {
                    imageView.setClickable(true);
                }
            }

            // The photo URL is wrapped and loaded asynchronously into the view with the banner
            // image options.
            ImageLoader.getInstance().displayImage(
                    ImageUtils.wrapImageUrl(amusements.get(position).getAmusement().getPhotoURL()),
                    imageView, ImageManager.getAmusementImageOptions());
            mViews.add(imageView);
            container.addView(imageView);
            return imageView;
        }

    }


    /**
     * 家园互动引导页相关
     */
    public void showGuideViewImpl() {
        // Posting message 0 defers showGuideView to the handler, which runs it on the looper of
        // the thread that created the fragment.
        UIHandler.sendEmptyMessage(0);
    }

    /**
     * Only message 0 is handled; other codes fall through to the default handling.
     */
    private final Handler UIHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    showGuideView();
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Passed to the confirm dialog so onPositiveButtonClicked knows the answer refers to a delete.
     */
    private static final int REQUEST_CODE_DELETE_FEED = 31000;

    /**
     * The guide appears only when feeds are loaded, GuideManager has a resource above 0 for this
     * fragment, and the current role is Teacher; it is then marked as shown and widened to the
     * screen width after show, when the dialog has a window to size.
     */
    public void showGuideView() {
        GuideManager manager = GuideManager.getInstance(mContext);
        int resId = manager.getGuideAlertRes(FragmentConnect.class.getSimpleName());
        if (feeds.size() > 0) {
            if (resId > 0) {
                if (Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole()) {
                    GuideDialog.FeedSpecail builder = new GuideDialog.FeedSpecail(mContext, resId);
                    final GuideDialog dialog = builder.create();
                    dialog.show();
                    manager.setGuideShow(FragmentConnect.class.getSimpleName());
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = UIUtils.getScreenWidth(mContext);
                    dialog.getWindow().setAttributes(lp);
                }
            }
        }
    }
}
