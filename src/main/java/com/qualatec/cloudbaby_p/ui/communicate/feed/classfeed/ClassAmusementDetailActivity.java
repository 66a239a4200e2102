/*
 * Screen for one class amusement: a header with its photo, topic, description and counters, and
 * above a pull-to-refresh list of feeds posted for it. DataLoadHelper runs the list and calls back
 * into this activity for network pages (getItemsFromNet) and for the local AmusementFeedBean cache
 * (CountOfDB, getItemsFromDB, replaceItemsToDB, addItemsToDB). Each network load also refetches
 * the amusement through updateAmusementData, whose response replaces the amusement field and
 * redraws the header with fillHeadData. Feeds still waiting to upload (isFake rows) are read from
 * the cache and put at the top on refresh. The activity registers on EventBus in onInitData and
 * unregisters in onDestroy; an EventUpdateUI makes the list reload. The DB and network methods
 * read amusement.actId, so amusement must be set before the list starts loading.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.feed.Amusement;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.GetAmusementRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassAmusementDetailActivity extends TitleActivity implements DataLoadHelper.ILoadListener, IDialogListener, IListDialogListener {
    private static final String TAG = ClassAmusementDetailActivity.class.getSimpleName();

    public static final String AMUSEMENT_ID = "amusement_id";

    public static final String AMUSEMENT_TYPE = "amusement_type";

    /**
     * Request code for the publish screen; when it returns, onActivityResult reloads the list from
     * the database.
     */
    private static final int PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE = 10;

    /**
     * Header view built in initHeadView and attached to the list as a non-selectable header.
     */
    private View view;
    private ImageView imgPhoto;
    private TextView tvTopic;
    private TextView tvDesp;
    private TextView tvNumber;
    private TextView tvMark;
    private TextView tvComment;
    private TextView tvExpend;

    private Button btnJoin;

    @ViewInject(R.id.amusement_detail_list)
    private XListView detailXList;

    private QuickAdapter adapter;
    /**
     * Backing list shared by the adapter and DataLoadHelper; the helper fills it and the adapter
     * draws it.
     */
    private List<FeedBean> feeds = new ArrayList<FeedBean>();
    private DataLoadHelper helper;

    private Amusement amusement;
    private Class dbClazz = AmusementFeedBean.class;
    /**
     * Paging context from the last feed response, first restored from the saved page context. A
     * refresh sends null to get the first page; a load-more sends this value to continue.
     */
    private CommonPageContext context = null;
    /**
     * Set after the first successful amusement fetch. It lets fillHeadData draw even when the
     * fetched amusement has no user, so it does not keep requesting.
     */
    private boolean amusementLoaded = false;

    @Override
    public void onInitTitle() {
        setTitleText(getString(R.string.amusement_title_content));
        setBackBtn();
        showPublishActivities();
    }

    private void showPublishActivities() {
        Role role = AccountManager.getInstance().getUserRole();
        if (role != null && role.equals(Role.Teacher)) {
        }

    }

    /**
     * The header must exist before it is added, and it is added before setAdapter, as ListView
     * requires on older Android versions. autoRefresh then starts the first load through
     * DataLoadHelper.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        initHeadView();
        adapter = new FeedAdapter(this, R.layout.fragment_class_feed_item, feeds, callback);
        helper = new DataLoadHelper(this, detailXList, adapter, feeds);
        detailXList.addHeaderView(view, null, false);
        detailXList.setAdapter(adapter);
        detailXList.autoRefresh();
        detailXList.setPullRefreshEnable(true);
        detailXList.setPullLoadEnable(true);

    }

    /**
     * Prefers the full Amusement passed as "amusementDetail". Without it, only actId is known (0
     * if AMUSEMENT_ID is missing), so getUser() is null and fillHeadData fetches the rest. The
     * isRegistered check avoids registering twice, which EventBus rejects.
     */
    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        amusement = (Amusement) getIntent().getSerializableExtra("amusementDetail");
        if (amusement == null) {
            amusement = new Amusement();
            amusement.actId = getIntent().getLongExtra(AMUSEMENT_ID, 0);
        }
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("amusement", AccountManager.getInstance().getUserId());
        if (bean != null) {
            context = bean.context;
        } else {
            DLog.d(TAG, "context is null");
        }
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread. Any non-null event reloads the list without the pull animation,
     * including the events this activity posts itself from refreshUI.
     */
    public void onEventMainThread(EventUpdateUI event) {
        DLog.d(TAG, "get postfeed result:" + event);
        if (event != null) {
            detailXList.refreshNoPull();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_amusement_detail;
    }

    /**
     * Builds the header and wires its two buttons. tvExpend's tag holds the expanded state: false
     * means the description is clipped to 6 lines.
     */
    private void initHeadView() {
        view = View.inflate(this, R.layout.activity_amusement_detail_head, null);
        imgPhoto = (ImageView) view.findViewById(R.id.class_amusement_img);
        tvTopic = (TextView) view.findViewById(R.id.class_amusement_topic);
        tvDesp = (TextView) view.findViewById(R.id.class_amusement_des);
        tvNumber = (TextView) view.findViewById(R.id.class_amusement_count_number);
        tvMark = (TextView) view.findViewById(R.id.class_amusement_count_mark);
        tvComment = (TextView) view.findViewById(R.id.class_amusement_count_comment);
        btnJoin = (Button) view.findViewById(R.id.class_amusement_join);

        tvExpend = (TextView) view.findViewById(R.id.class_content_expend);
        tvExpend.setTag(false);
        tvExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state: collapsed shows 6 lines with the "expand" text, and expanded
                // lifts the line limit and shows "retract".
                if((Boolean)tvExpend.getTag()){
                    tvExpend.setTag(false);
                    tvDesp.setMaxLines(6);
                    tvExpend.setText(R.string.feed_expand);
                }
                else{
                    tvExpend.setTag(true);
                    tvDesp.setMaxLines(Integer.MAX_VALUE);
                    tvExpend.setText(R.string.feed_retract);
                }
            }
        });
        fillHeadData();

        btnJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (amusement != null) {
                    Intent intent = new Intent(ClassAmusementDetailActivity.this, FeedPublishActivity.class);
                    intent.putExtra("amusementId", amusement.actId);
                    startActivityForResult(intent, PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * A result code of 20 from the publish screen refetches the header so its counters change. Any
     * return for the publish request code reloads the list from the database, whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 20){
            DLog.d(TAG, "post feed ");
            updateAmusementData();
        }

        if (PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE == requestCode) {
            helper.freshDB();
        }
    }

    /**
     * When the amusement has no user and was never loaded, this starts a fetch instead of drawing,
     * and the fetch calls back here. Example: a bean built from AMUSEMENT_ID alone has getUser()
     * null and amusementLoaded false, so it fetches. The response sets amusementLoaded to true, so
     * the second call draws even if the user is still null. If the response carried a null
     * amusement, the second call shows the error toast.
     */
    private void fillHeadData() {
        String photoUrl;
        String topic;
        String desp;

        long member;
        long mark;
        long comment;

        if (amusement == null) {
            ToastUtils.show("数据错误");
            return;
        }

        if (amusement.getUser() == null && !amusementLoaded) {
            updateAmusementData();
        } else {
            photoUrl = amusement.photoURL;
            topic = amusement.actName;
            // A missing content object shows as an empty description rather than failing.
            if (amusement.content == null) {
                desp = "";
            } else {
                desp = amusement.content.getText();
            }

            member = amusement.useCount;
            mark = amusement.likeCount;
            comment = amusement.commentCount;

            imageLoader.displayImage(ImageUtils.wrapImageUrl(photoUrl), imgPhoto, ImageManager.getAmusementImageOptions());
            tvTopic.setText(topic);
            tvDesp.setText(desp);
            // Posted so that it runs after layout, because getLineCount() only gives the real
            // count once the text has been laid out. Over 6 lines, the toggle appears and the
            // current expanded state from the tag is applied; otherwise the toggle is hidden.
            tvDesp.post(new Runnable() {
                @Override
                public void run() {
                    if(tvDesp.getLineCount() > 6){
                        if((Boolean)tvExpend.getTag()){
                            tvDesp.setMaxLines(Integer.MAX_VALUE);
                            tvExpend.setText(R.string.feed_retract);
                        }
                        else{
                            tvDesp.setMaxLines(6);
                            tvExpend.setText(R.string.feed_expand);
                        }
                        tvExpend.setVisibility(View.VISIBLE);
                    }else{
                        tvExpend.setVisibility(View.GONE);
                    }
                }
            });

            // Each string resource is a format pattern that takes one long count.
            tvNumber.setText(String.format(getResources().getString(R.string.class_amusement_user), member));
            tvMark.setText(String.format(getResources().getString(R.string.class_amusement_mark), mark));
            tvComment.setText(String.format(getResources().getString(R.string.class_amusement_comment), comment));
        }
    }

    /**
     * Loads one page of feeds for this amusement and also refetches the header every time, on
     * load-more too. A null response or null context counts as an error. Each returned feed goes
     * through FeedManager.assembleFeedBean, and its cached fake copy is deleted by fakeId, so the
     * server version replaces the pending one.
     */
    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener, final boolean refresh) {
        updateAmusementData();//顺带刷新头部的活动信息
        if (Check.isNull(amusement)) {
            DLog.d(TAG, "amusement is null ,cant get data");
        } else {
            NetManager.getInstance().getFeedListReq(new NetManager.Listener<GetFeedListRsp>() {
                @Override
                public void onResponse(GetFeedListRsp rsp) {
                    DLog.d(TAG, "onResponse success");
                    DLog.d(TAG, "onResponse " + rsp);
                    if (rsp == null || rsp.context == null) {
                        listener.onError();
                        ToastUtils.show(R.string.feed_refresh_error);
                        return;
                    } else {
                        context = rsp.context;
                        DLog.d(TAG, "context=" + String.valueOf(context));
                        //将pagecontext缓存
                        CommonPageContextBean.savePageContext("amusementFeed", context);
                        List<FeedBean> newFeeds = FeedBean.makeFeeds(rsp.feedList);
                        List<FeedBean> assembledFeedBeans = new ArrayList<FeedBean>();
                        for (FeedBean bean : newFeeds) {
                            assembledFeedBeans.add(FeedManager.getInstance().assembleFeedBean(bean));
                            FeedManager.getInstance().deleteAmusementFeedBean(bean.feed.fakeId);
                        }
                        if (refresh) {
                            // Only on refresh are the remaining unsent fake feeds put in front of
                            // the first page, so they stay visible at the top. Load-more pages
                            // never repeat them.
                            assembledFeedBeans.addAll(0, AmusementFeedBean.makeFeeds(getFakeFeedsFromDB()));
                        }
                        // hasMore comes from the response's page context and decides whether
                        // load-more stays possible.
                        listener.onGetItems(assembledFeedBeans, rsp.context != null && rsp.context.hasMore ? true : false);
                    }
                }

                @Override
                public void onErrorResponse(String msg, int code) {
                    DLog.d(TAG, "onErrorResponse:" + code);
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
                }
            }, refresh ? null : context, amusement.actId);
        }
    }


    /**
     * Fetches the amusement by actId in the background. On success it replaces the amusement field
     * and redraws the header. On error it only logs, so the header keeps its old data.
     */
    private void updateAmusementData() {
        if (Check.isNull(amusement)) {
            DLog.d(TAG, "amusement is null ,cant get data");
        } else {
            NetManager.getInstance().getAmusementReq(new NetManager.Listener<GetAmusementRsp>() {
                @Override
                public void onResponse(GetAmusementRsp response) {
                    DLog.d(TAG, "getAmusement success " + response);
                    if (!Check.isNull(response)) {
                        amusement = response.amusement;
                        amusementLoaded = true;
                        fillHeadData();
                    }
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    DLog.d(TAG, "getAmusement error, retCode:" + retCode);
                }
            }, amusement.actId);
        }
    }


    /**
     * getDBCount is given only the table class, with no actId, unlike getItemsFromDB, which
     * filters by amusement.
     */
    @Override
    public int CountOfDB() {
        return DataModel.getInstance().getDBCount(dbClazz);
    }

    /**
     * Reads one page of this amusement's cached feeds, newest first by time. Example: start 20,
     * size 10 returns rows 21 to 30 of the ordered result. On a SQL error the query result is lost
     * and an empty list is converted.
     */
    @Override
    public List<FeedBean> getItemsFromDB(long start, long size) {
        List<AmusementFeedBean> aFeedBean = new ArrayList<AmusementFeedBean>();
        try {
            QueryBuilder<AmusementFeedBean, Integer> builder = (QueryBuilder<AmusementFeedBean, Integer>) DatabaseHelper.getHelper().getDao(dbClazz).queryBuilder();
            builder.where().eq("amusementId", amusement.actId);
            builder.orderBy("time", false).offset(start).limit(size);
            aFeedBean = builder.query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return AmusementFeedBean.makeFeeds(aFeedBean);
    }

    /**
     * Calls clearDB with the table class and then stores newFeeds, each tagged with this
     * amusement's actId through makeAmusementFeeds.
     */
    @Override
    public void replaceItemsToDB(List newFeeds) {
        DataModel.getInstance().clearDB(dbClazz);
        DataModel.getInstance().updateDB(AmusementFeedBean.makeAmusementFeeds(newFeeds, amusement.actId), dbClazz);
    }

    /**
     * Appends a further page to the cache without clearing, tagged with the same actId.
     */
    @Override
    public void addItemsToDB(List moreFeeds) {
        DataModel.getInstance().updateDB(AmusementFeedBean.makeAmusementFeeds(moreFeeds, amusement.actId), dbClazz);
    }

    /**
     * Pending feeds are the rows with isFake true for this amusement. Any failure gives an empty
     * list, so a refresh still goes on without them.
     */
    private List<AmusementFeedBean> getFakeFeedsFromDB() {
        List<AmusementFeedBean> tempFeeds;
        try {
            tempFeeds = (List<AmusementFeedBean>) DatabaseHelper.getHelper().getDao(AmusementFeedBean.class).queryBuilder().where().eq("isFake", true).and().eq("amusementId", amusement.actId).query();
        } catch (Exception e) {
            e.printStackTrace();
            tempFeeds = new ArrayList<AmusementFeedBean>();
        }
        return tempFeeds;
    }


    /**
     * Handles actions from feed items. A like, comment or similar action refetches the header so
     * its counters change. refreshUI reloads the list from the database and broadcasts
     * EventUpdateUI.
     */
    private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl(this) {
        @Override
        protected void updateUI(long actionType) {
            updateAmusementData();
        }

        @Override
        protected void refreshUI() {
            helper.freshDB();
            EventBus.getDefault().post(new EventUpdateUI());
        }

        @Override
        protected void promptBox() {
            // The confirm dialog reports back through onPositiveButtonClicked, which then runs the
            // delete.
            DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "确定删除吗？");
        }

        @Override
        public void feedRetry(String fakeId) {
            TaskManager.getInstance().retryTaskGroup(fakeId);
        }

        @Override
        public void showOperatorDialog(FeedAdapter.CopyAndDeleteContentListener listener, int resId) {
            // Kept on the activity because the list dialog reports only the chosen position
            // through onListItemSelected, which needs this listener to act on the right item.
            ClassAmusementDetailActivity.this.listener = listener;
            DialogUtils.getInstance().showListDialog(getSupportFragmentManager(), resId);
        }

        // The interaction bar is shown on this screen and the feedback entry is hidden, so the two
        // feedback callbacks below do nothing here.
        @Override
        public boolean showInteract() {
            return true;
        }

        @Override
        public boolean showFeedBack() {
            return false;
        }

        @Override
        public void toFeedBackOperator(FeedBean feedBean) {}

        @Override
        public void doPublishOperator(FeedBean feedBean) {}

        @Override
        public void onItemClick(Feed feed) {
        }
    };

    /**
     * Confirmation of the delete prompt from promptBox; the request code is ignored because this
     * is the only confirm dialog shown here.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        callback.deleteFeedAction();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * Copy/delete target of the item whose operator dialog was opened last; it is replaced each
     * time a dialog opens.
     */
    private FeedAdapter.CopyAndDeleteContentListener listener;

    /**
     * Passes the chosen position together with the listener saved in showOperatorDialog, so the
     * action applies to the item that opened the dialog.
     */
    @Override
    public void onListItemSelected(String value, int number) {
        callback.operatorDialogItemClick(listener, number);
    }

    @Override
    public void onCancelled() {
    }


}
