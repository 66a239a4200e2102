/*
 * Displays a pageable list of parent-child activity feeds, either all of them or only the current
 * user's, chosen by a boolean argument fixed at creation. DataLoadHelper drives loading through
 * the ILoadListener methods here: it counts and reads pages from the local database, fetches pages
 * from the network with a saved paging context, and replaces or appends database rows. Item
 * actions arrive through the feed callback, which opens dialogs tagged to this fragment, so the
 * choices return to the dialog listener methods. Publishing goes through a text publish screen or
 * a video recorder, and their results loop back through onActivityResult.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.ViewUtils;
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
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedOperatorCallbackImpl;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.ResourceFeedBean;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.GetAllMyFamilyFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetParentChildActListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentFamilyFeed extends FragmentBase implements DataLoadHelper.ILoadListener<FeedBean>, IDialogListener, IArrayDialogListener {
    private static final String TAG = FragmentFamilyFeed.class.getSimpleName();

    /**
     * Tags the delete confirmation dialog so onPositiveButtonClicked can tell its answer apart
     * from other dialogs.
     */
    private static final int REQUEST_CODE_DELETE_FEED = 31000;

    protected Activity mContext;

    private XListView mListView;

    private List<FeedBean> feeds = new ArrayList<FeedBean>();

    private FeedAdapter adapter;

    /**
     * Paging context from the last successful network response, sent with load-more requests and
     * left out on refresh.
     */
    private CommonPageContext context = null;

    private boolean hasNewFeed = false;

    private View mRootView;

    private DataLoadHelper helper;
    private FeedAdapter.CopyAndDeleteContentListener listener;
    public static final String EXTRA_ISMYFEED = "isMyFeed";

    private boolean isMyFeed = false;

    /**
     * @param isMyFeed 是否只显示我的Feed
     */
    public static FragmentFamilyFeed instance(boolean isMyFeed) {
        FragmentFamilyFeed fragment = new FragmentFamilyFeed();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ISMYFEED, isMyFeed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Requires the arguments bundle that instance() sets; a fragment built with the bare
        // constructor has none to read.
        isMyFeed = getArguments().getBoolean(EXTRA_ISMYFEED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, but onInitData and onInitView still
        // run each time, building a new adapter and load helper over the same feeds list.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.frag_family_feed, null);
        ViewUtils.inject(this, mRootView);
        // Order matters: the adapter must exist before onInitView hands it to the list and to the
        // helper.
        onInitData();
        onInitView();
        return mRootView;
    }

    public void onInitData() {
        adapter = new FeedAdapter(getActivity(), R.layout.fragment_class_feed_item, feeds, callback);

        // The guard stops a second registration when onCreateView runs again for the same
        // fragment.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onInitView() {
        mListView = (XListView) mRootView.findViewById(R.id.list);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        // The helper shares this fragment's feeds list and adapter and fills them by calling back
        // into CountOfDB, getItemsFromDB, getItemsFromNet and the DB write methods below.
        helper = new DataLoadHelper<FeedBean>(this, mListView, adapter, feeds);
        if (adapter.getCount() != 0 && hasNewFeed) {
        }
        startFresh();
        hasFeed();
    }

    public void startFresh() {
        mListView.postAutoRefresh();
    }

    private void startFreshToDB() {
        // Reloads the list from the local database only, with no network call; used after local
        // changes such as a publish, a delete or an update event.
        helper.freshDB();
    }

    /**
     * Item operations from the adapter land here. Its dialogs are shown with this fragment as
     * target, so the user's choice returns to onListItemSelected or onPositiveButtonClicked.
     */
    private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl(getActivity()) {

        @Override
        protected void promptBox() {
            DialogUtils.getInstance().setTagFragment(FragmentFamilyFeed.this).setRequstCode(REQUEST_CODE_DELETE_FEED).showConfirmDialog(FragmentFamilyFeed.this.getFragmentManager(), "确定删除吗？");
        }

        @Override
        protected void refreshUI() {
            hasFeed();
            startFreshToDB();
        }

        @Override
        public void feedRetry(String fakeId) {

        }

        @Override
        public void showOperatorDialog(FeedAdapter.CopyAndDeleteContentListener listener, int arrayRes) {
            // Kept so that onListItemSelected can hand the same listener back to
            // operatorDialogItemClick once the user picks an entry.
            FragmentFamilyFeed.this.listener = listener;
            DialogUtils.getInstance().showArrayDialog(FragmentFamilyFeed.this.getFragmentManager(), arrayRes);
        }

        @Override
        public void onItemClick(Feed feed) {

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
            // Remembered until a publish path starts; that path then attaches this feed's type
            // value and id as resource extras and clears it.
            doPublishFeedBean = feedBean;
            // Entry 0 of this array leads to the text publish screen and every other entry to the
            // video recorder, as dispatched in onListItemSelected.
            DialogUtils.getInstance().setTagFragment(FragmentFamilyFeed.this).showArrayDialog(FragmentFamilyFeed.this.getFragmentManager(), R.array.chat_input_more);
        }

    };

    private FeedBean doPublishFeedBean;

    public void gotoPublishFeed() {
        Intent intent = new Intent(mContext, FeedPublishActivity.class);
        intent.putExtra("type", 30);
        if (doPublishFeedBean != null) {
            intent.putExtra("EXTRA_FEED_RESOURCETYPE", doPublishFeedBean.feed.getFeedType().getValue());
            intent.putExtra("EXTRA_FEED_RESOURCEID", doPublishFeedBean.feedId);
        }
        // Request code 102 brings the result back to onActivityResult, which scrolls to the top
        // and reloads from the database.
        startActivityForResult(intent, 102);
        // Cleared so that a later publish without a source feed does not carry stale resource
        // extras.
        doPublishFeedBean = null;
    }

    private void hasFeed() {
    }

    @Override
    public int CountOfDB() {
        // The two modes count different rows. The user's own feeds are counted with -1L plus the
        // user id, the full list with 0L, matching the filters used in getItemsFromDB and
        // replaceItemsToDB.
        return isMyFeed ? FeedManager.getInstance().getResourceFeedsCount(FeedType.ParentChildAct, -1L, AccountManager.getInstance().getUserId())
                : FeedManager.getInstance().getResourceFeedsCount(FeedType.ParentChildAct, 0L);
    }

    @Override
    public List<FeedBean> getItemsFromDB(long start, long limit) {
        List<ResourceFeedBean> aFeedBean = new ArrayList<ResourceFeedBean>();
        try {
            // The user's own feeds match on type, user id and a non-zero resourceId; the full list
            // matches on type and resourceId 0.
            QueryBuilder q = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class).queryBuilder();
            if (isMyFeed) {
                q.where().eq("resourceType", FeedType.ParentChildAct).and()
                        .eq("userId", AccountManager.getInstance().getUserId()).and()
                        .ne("resourceId", 0L);
            } else {
                q.where().eq("resourceType", FeedType.ParentChildAct).and()
                        .eq("resourceId", 0);
            }
            // Newest first, paged by offset and limit. For example, start 20 with limit 10 returns
            // the 21st to 30th newest rows.
            q.orderBy("time", false).offset(start).limit(limit);
            aFeedBean = q.query();
        } catch (Exception e) {
            // On any failure the query result is dropped and the empty starting list is converted
            // instead, so the helper gets no rows rather than an exception.
            e.printStackTrace();
        }
        return ResourceFeedBean.makeFeeds(aFeedBean);
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<FeedBean> listener, boolean isRefresh) {
        if (isMyFeed) {
            // A refresh sends a null context so the server starts from the first page; a load-more
            // sends the context saved from the previous response.
            NetManager.getInstance().getAllMyFamilyFeedListRsp(new NetManager.Listener<GetAllMyFamilyFeedListRsp>() {
                @Override
                public void onResponse(GetAllMyFamilyFeedListRsp response) {
                    DLog.d(TAG, "onResponse success");
                    // A response without a paging context is handled like a failed request: the
                    // helper is told of the error and a toast is shown.
                    if (response != null && response.context != null) {
                        {
                            FragmentFamilyFeed.this.context = response.context;
                            DLog.d(TAG, "context=" + FragmentFamilyFeed.this.context);
                            // The page context is also stored under the key "feed", alongside the
                            // in-memory field.
                            CommonPageContextBean.savePageContext("feed", FragmentFamilyFeed.this.context);
                            List<FeedBean> feeds = FeedBean.makeFeeds(response.feedList);
                            // Each feed the server returned removes the locally stored entry with
                            // the same fakeId, so a feed now confirmed by the server is not also
                            // listed as a pending local copy.
                            for (FeedBean feedBean : feeds) {
                                FeedManager.getInstance().deleteResourceFeedBean(feedBean.feed.fakeId);
                            }
                            List<ResourceFeedBean> fakeResourceFeeds = FeedManager.getInstance().getFakeResourceFeedsFromDB(FeedType.ParentChildAct, 0L);
                            List<FeedBean> fakeFeed = ResourceFeedBean.makeFeeds(fakeResourceFeeds);
                            // The local feeds still pending are flagged for retry and put before
                            // the server feeds. Inserting each one at index 0 reverses their
                            // order: DB order [A, B] becomes [B, A, server feeds...].
                            for (FeedBean map : fakeFeed) {
                                map.fakeFeed.isNeedRetry = true;
                                feeds.add(0, map);
                            }
                            // hasMore from the response tells the helper whether a further page
                            // can be requested.
                            listener.onGetItems(feeds, response.context.hasMore);
                        }
                    } else {
                        listener.onError();
                        ToastUtils.show(R.string.feed_refresh_error);
                    }
                    hasFeed();
                }

                @Override
                public void onErrorResponse(String errorMsg, int errorCode) {
                    DLog.d(TAG, "onErrorResponse:" + errorCode);
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
                    hasFeed();
                }
            }, isRefresh ? null : context);
        } else {
            // Same handling as the user's-own branch, but requesting the full parent-child
            // activity list.
            NetManager.getInstance().getParentChildActListReq(new NetManager.Listener<GetParentChildActListRsp>() {
                @Override
                public void onResponse(GetParentChildActListRsp response) {
                    DLog.d(TAG, "onResponse success");
                    if (response != null && response.context != null) {
                        {
                            FragmentFamilyFeed.this.context = response.context;
                            DLog.d(TAG, "context=" + FragmentFamilyFeed.this.context);
                            CommonPageContextBean.savePageContext("feed", FragmentFamilyFeed.this.context);
                            List<FeedBean> feeds = FeedBean.makeFeeds(response.feedList);
                            for (FeedBean feedBean : feeds) {
                                FeedManager.getInstance().deleteResourceFeedBean(feedBean.feed.fakeId);
                            }
                            List<ResourceFeedBean> fakeResourceFeeds = FeedManager.getInstance().getFakeResourceFeedsFromDB(FeedType.ParentChildAct, 0L);
                            List<FeedBean> fakeFeed = ResourceFeedBean.makeFeeds(fakeResourceFeeds);
                            for (FeedBean map : fakeFeed) {
                                map.fakeFeed.isNeedRetry = true;
                                feeds.add(0, map);
                            }
                            listener.onGetItems(feeds, response.context.hasMore);
                        }
                    } else {
                        listener.onError();
                        ToastUtils.show(R.string.feed_refresh_error);
                    }
                    hasFeed();
                }

                @Override
                public void onErrorResponse(String errorMsg, int errorCode) {
                    DLog.d(TAG, "onErrorResponse:" + errorCode);
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
                    hasFeed();
                }
            }, isRefresh ? null : context);
        }
    }

    @Override
    public void replaceItemsToDB(List<FeedBean> items) {
        // A replace first deletes only this mode's cached rows (-1L or 0L), then appends the new
        // items, so the other mode's cache survives.
        if (isMyFeed) {
            FeedManager.getInstance().clearResourceFeedBean(FeedType.ParentChildAct, -1L);
        } else {
            FeedManager.getInstance().clearResourceFeedBean(FeedType.ParentChildAct, 0L);
        }
        addItemsToDB(items);
    }

    @Override
    public void addItemsToDB(List<FeedBean> items) {
        if (isMyFeed) {
            DataModel.getInstance().updateDB(ResourceFeedBean.makeResourceFeeds(items), ResourceFeedBean.class);
        } else {
            DataModel.getInstance().updateDB(ResourceFeedBean.makeResourceFeeds(items), ResourceFeedBean.class);
        }
    }

    @Override
    public void onListItemSelected(int itemsArrayResID, String str, int position) {
        // The publish-choice array is recognised by its resource id; any other array is the item
        // operation dialog opened by showOperatorDialog.
        if (itemsArrayResID == R.array.chat_input_more) {
            if (position == 0) {
                gotoPublishFeed();
            } else {
                gotoPublishVideoFeed();
            }
        } else {
            // Forwards the chosen position together with the listener saved in showOperatorDialog.
            callback.operatorDialogItemClick(listener, position);
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (REQUEST_CODE_DELETE_FEED == requestCode) {
            // Runs the feed deletion only for the confirmation dialog tagged with the delete
            // request code.
            callback.deleteFeedAction();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name; each
     * update event reloads the list from the database.
     */
    public void onEventMainThread(EventUpdateUI event) {
        if (null != event) {
            startFreshToDB();
            hasFeed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onInitData, so the fragment stops receiving events
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.i(TAG, "onActivityResult:" + requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the text publish screen: the list scrolls to the top and reloads from the
        // database whatever the result code.
        if (requestCode == 102) {
            mListView.smoothScrollToPosition(0);
            startFreshToDB();
            // For result code 20 with a feed id, that feed's look state is stored as looked under
            // the parent-child activities type.
            if (resultCode == 20) {//FeedPublishActivity返回code
                long feedId = data.getLongExtra("EXTRA_FEED_RESOURCEID", -1l);
                if (feedId != -1) {
                    LookState lookState = new LookState(LookState.STATE_LOOKED, LookStateType.ParentChildActivities, feedId + "");
                    DBLookStateUtil.createOrUpdate(lookState);
                }
            }
        } else if (requestCode == 209 && Activity.RESULT_OK == resultCode) {
            // Result from the recorder with RESULT_OK: the recorded video, thumbnail and duration
            // are passed on to the publish screen.
            String videoPath = data.getStringExtra("EXTRA_VIDEO_PATH");
            String thumbPath = data.getStringExtra("EXTRA_VIDEO_THUMBNAIL_PATH");
            int videoDuration = data.getIntExtra("EXTRA_VIDEO_DURATION", 0);
            // Both the video and the thumbnail path must be non-empty; otherwise only a toast is
            // shown and doPublishFeedBean stays set.
            if (Check.isNotEmpty(videoPath) && Check.isNotEmpty(thumbPath)) {
                Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
                intent.putExtra("EXTRA_FEED_TYPE", 9002);
                intent.putExtra("EXTRA_VIDEO_PATH", videoPath);
                intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", thumbPath);
                intent.putExtra("EXTRA_VIDEO_DURATION", videoDuration);

                if (doPublishFeedBean != null) {
                    intent.putExtra("EXTRA_FEED_RESOURCETYPE", doPublishFeedBean.feed.getFeedType().getValue());
                    intent.putExtra("EXTRA_FEED_RESOURCEID", doPublishFeedBean.feedId);
                }
                // Started without a request code, so finishing this publish does not pass through
                // the 102 branch that scrolls and reloads.
                startActivity(intent);
                doPublishFeedBean = null;
            } else {
                ToastUtils.show("录制文件不存在!");
            }
        } else if (requestCode == 209 && 101 == resultCode) {
            //来自草稿箱
            if (GlobalConfig.TO_DRAFT) {
                // Recorder result 101 with the draft flag set: a selected draft, read from the
                // GlobalConfig static fields, goes to the publish screen; otherwise the recorder
                // opens again.
                if (GlobalConfig.SELECTED_DRAFT) {
                    Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
                    intent.putExtra("EXTRA_FEED_TYPE", 9002);
                    intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
                    intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
                    intent.putExtra("EXTRA_VIDEO_DURATION", GlobalConfig.SELECTED_DRAFT_DURATION);

                    if (doPublishFeedBean != null) {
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
            //重新录制
            Intent intent = new Intent(getActivity(), RecorderForFeedActivity.class);
            // Recorder result 102 reopens the recorder with the draft's paths plus any extras it
            // returned, under the same request code, so its outcome returns to these branches
            // again.
            intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
            intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
            if (data != null) {
                intent.putExtras(data);
            }
            startActivityForResult(intent, 209);
        }
    }

    /**
     * 去发视频Feed
     */
    private void gotoPublishVideoFeed() {
        Intent intent = new Intent(mContext, RecorderForFeedActivity.class);
        // Request code 209 routes every recorder outcome (recorded, draft or re-record) to the
        // matching branch of onActivityResult.
        startActivityForResult(intent, 209);
    }
}
