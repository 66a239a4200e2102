/*
 * Loads one user's grow records for the list screen by pairing a local ORMLite cache with paged
 * server requests through DataLoadHelper. start(Intent) must run first to set userId, which
 * filters every per-user query and request. getGrowRecordRequest then restores the saved paging
 * cursor, builds the helper over the shared records list and triggers an automatic refresh. The
 * ILoadListener methods here give the helper cached rows, write pages back to the cache and fetch
 * from the network. A refresh request omits the cursor and places the user's unsent posts ahead of
 * the fresh page.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListReq;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GrowRecordPresenter implements GrowRecordContact.Presenter, DataLoadHelper.ILoadListener<GrowRecordBean> {

    private Context context;
    private GrowRecordContact.UI ui;
    private long userId;
    /**
     * Server paging cursor for the next page; null until it is restored from storage or returned
     * by a response.
     */
    private CommonPageContext pageContext;
    private DataLoadHelper helper;
    /**
     * Shared by reference with both the adapter and the helper, so both see one list.
     */
    private ArrayList<GrowRecordBean> records = new ArrayList<>();
    private String avatarUrl;
    private String familyName;

    public GrowRecordPresenter(Context context, GrowRecordContact.UI ui){
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle bundle){

    }


    @Override
    public void start(Intent intent) {
        // The extra defaults to 0; a data URI's userId query parameter overrides it, and
        // Long.parseLong throws NumberFormatException if that parameter is missing or not a
        // number.
        userId = intent.getLongExtra("UserId",0L);
        if(intent.getData() != null){
            userId = Long.parseLong(intent.getData().getQueryParameter("userId"));
        }
        avatarUrl = intent.getStringExtra("UserAvator");
        familyName = intent.getStringExtra("UserFamilyName");
        ui.showUserData(userId,avatarUrl,familyName);
    }

    @Override
    public void getGrowRecordRequest(XListView xListView, GrowRecordAdapter adapter) {
        // Reuses the cursor saved under the growRecord key so paging can continue where an earlier
        // session stopped.
        CommonPageContextBean pageContextBean = CommonPageContextBean.restorePageContext("growRecord", userId);
        if(pageContextBean != null){
            pageContext = pageContextBean.context;
        }
        helper = new DataLoadHelper<>(this, xListView, adapter, records);
        adapter.setData(records);
        xListView.postAutoRefresh();
    }

    @Override
    public int CountOfDB() {
        return DataModel.getInstance().getDBCount(GrowRecordBean.class);
    }

    @Override
    public List getItemsFromDB(long start, long count) {
        List<GrowRecordBean> beans = null;
        try {
            // Newest first, a page of count rows skipped by start, this user only; e.g. start 20
            // with count 20 yields the 21st to 40th newest. Returns null on SQLException.
            beans = DatabaseHelper.getHelper().getGrowRecordDao().queryBuilder()
                    .orderBy("time", false)
                    .offset(start).limit(count)
                    .where().eq("userId", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return beans;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener, final boolean refresh) {
        GetFavoriteListReq req = new GetFavoriteListReq();
        // A refresh sends no cursor and so asks for the first page; otherwise it continues from
        // the last cursor.
        req.setContext(refresh ? null : pageContext);
        req.setUserId(userId);
        ThriftRequest<GetFavoriteListRsp> request = new ThriftRequest<>(
                req, new SimpleResponseAdapter<GetFavoriteListRsp>() {
            @Override public void onResponse(ThriftRequest<GetFavoriteListRsp> request,
                    GetFavoriteListRsp response) {
                // The new cursor is kept in the field for the next load and also persisted for the
                // next launch.
                pageContext = response.context;
                CommonPageContextBean.savePageContext("growRecord", pageContext);
                final List<GrowRecordBean> beans = GrowRecordBean.makeGrowFeeds(response.feedList,userId);

                List<GrowRecordBean> moreFeeds = new ArrayList<>();
                for (GrowRecordBean bean : beans) {
                    GrowRecordBean assembledFeedBean = assembleFeedBean(bean);
                    moreFeeds.add(assembledFeedBean);
                    // Once the server returns a feed, the local fake copy with the same fakeId is
                    // removed.
                    FeedManager.getInstance().deleteGrowRecordBean(bean.feed.fakeId);
                }
                if (refresh) {
                    // Each fake is inserted at index 0, which reverses the query order: fakes A
                    // then B (newest first) end up as B, A ahead of the server page.
                    for (GrowRecordBean fakeFeed : getFakeFeedsFromDB()) {
                        moreFeeds.add(0, fakeFeed);
                    }
                }
                listener.onGetItems(moreFeeds, response.hasMore);
                ui.showRecordDays(response.joinTime);

                // The empty view shows only when the shared list holds nothing and the response
                // carried no feeds.
                if (records.size() > 0 || response.getFeedListSize() > 0) {
                    ui.showEmptyView(false);
                } else {
                    ui.showEmptyView(true);
                }
            }

            @Override public void onErrorResponse(String error, int errorCode) {
                // On error only the message is shown; the listener gets no items.
                ui.showErrorMsg(error);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void replaceItemsToDB(List newFeeds) {
        try {
            Dao<GrowRecordBean, Long> dao = DatabaseHelper.getHelper().getGrowRecordDao();
            // Deletes only this user's cached rows before writing the new page, leaving other
            // users' cache intact.
            dao.delete(dao.queryForEq("userId", userId));
            addItemsToDB(newFeeds);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(final List<GrowRecordBean> moreFeeds) {
        try {
            // Runs all writes as one batch; createOrUpdate overwrites a row with the same id, so
            // duplicates replace. Any exception is printed and swallowed.
            DatabaseHelper.getHelper().getFeedBeanDao().callBatchTasks(new Callable<Void>() {
                @Override public Void call() throws Exception {
                    for (GrowRecordBean growRecord : moreFeeds) {
                        DatabaseHelper.getHelper().getGrowRecordDao()
                                .createOrUpdate(growRecord);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装feedBean,将feedBean中的FakeFeed控件组装起来
     * 数据库中可能存在同名(fakeFeedId)的fakeFeed和realFeed,如果realFeed存在且fakeFeed不为空,那么,feedBean的
     * fakeFeed将保持数据库fakeFeed的引用
     */
    public GrowRecordBean assembleFeedBean(GrowRecordBean feedBean) {
        try {
            Dao dao = DatabaseHelper.getHelper().getDao(GrowRecordBean.class);
            if (dao != null && feedBean != null) {
                // Looks up the cached row under the same feedId. The given object is changed in
                // place and returned, and on null input or a failed lookup it comes back
                // unchanged.
                GrowRecordBean bean = (GrowRecordBean) dao.queryForId(feedBean.feedId);
                if (bean != null && !feedBean.isFake && bean.fakeFeed != null) {
                    feedBean.fakeFeed = bean.fakeFeed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedBean;
    }

    /**
     * 获取用户状态为Fake的数据,即还没发送成功的数据,只有用户是本人的时侯才有,否则为空
     */
    private List<GrowRecordBean> getFakeFeedsFromDB() {
        // The query is ordered newest first; on SQLException control falls through to the empty
        // list.
        if (AccountManager.getInstance().getUserId() == userId) {
            try {
                return DatabaseHelper.getHelper().getGrowRecordDao()
                        .queryBuilder()
                        .orderBy("time", false)
                        .where().eq("isFake", true)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }
}
