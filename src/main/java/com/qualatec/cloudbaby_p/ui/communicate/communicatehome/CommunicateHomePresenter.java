/*
 * Connects the feed home screen to the network, the local database and a cached banner. Feed
 * actions (collect, like, comment, delete) are sent through NetManager. Only when a success
 * response arrives is the in-memory FeedBean changed, written back through saveModifyInfo, and the
 * UI told. Paging is driven by DataLoadHelper, which calls back through ILoadListener. Those calls
 * go to CommunicateFeedModel, and the empty view is shown or hidden from their results. Of the
 * feed actions, only comment deletion passes a network error on to the UI; the rest leave local
 * state unchanged on failure.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.os.Bundle;
import android.view.View;

import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.CommonFeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedActionType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.GetBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetBannerListRsp;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.PostCommentRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;
import com.qualatec.ybb.thrift.common.score.OperationType;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

//交互首页 主要responsive feed事件和处理显示收藏等喵币引导的显示
public class CommunicateHomePresenter implements CommunicateHomeContact.Presenter, DataLoadHelper.ILoadListener {
    /**
     * The three collaborators are taken as given and never replaced. The UI is called back from
     * network responses, so it must still be valid when replies arrive.
     */
    public CommunicateHomePresenter(DataLoadHelper loadHelper, CommunicateHomeContact.UI ui, CommunicateFeedModel communicateFeedModel) {
        this.loadHelper = loadHelper;
        this.communicateFeedModel = communicateFeedModel;
        this.ui = ui;
    }

    private CommunicateHomeContact.UI ui;
    private DataLoadHelper loadHelper;
    private CommunicateFeedModel communicateFeedModel;

    @Override
    public void start(Bundle bundle) {
        // The list starts out shown as empty; getItemsFromDB or a refreshing network load hides
        // the empty view once items exist.
        ui.showEmptyView();
    }

    private UserInfoV1 getCurrentUser() {
        return AccountManager.getInstance().getCurrentUser();
    }

    @Override
    public void initBanner() {
        refreshBanner();
    }

    /**
     * Holds the last banner reply from the network for this presenter's lifetime. While it is
     * null, each refreshBanner reads the cache and starts a new request.
     */
    GetBannerListRsp bannerListRsp;

    /**
     * Shows a banner at once if one is known, and fetches a fresh one only when no network reply
     * has yet been kept.
     */
    public void refreshBanner() {
        GetBannerListRsp bannerList = bannerListRsp;
        // On the first call the cached reply is shown right away while the network request is
        // still pending. The request's reply then shows the banner a second time with fresh data.
        if (null == bannerListRsp) {
            bannerList = (GetBannerListRsp) CacheStorageUtil
                    .getObject(CacheTypeStorage.TYPE_MAIN_CONNECT_ADS);
            // The request runs asynchronously, so the cached banner below is shown before any
            // network reply can arrive.
            refreshBannerFromNet();
        }

        if (null != bannerList) {
            ui.showBanner(bannerList.bannerList);
        }
    }

    //为 交互页面顶部的活动广告数据 banner 请求获得banner，缓存到bannerListRsp，成功的时候显示广告条
    private void refreshBannerFromNet() {
        // The position string selects which banner list the server returns; it is sent as is.
        GetBannerListReq mGetBannerListReq = new GetBannerListReq();
        mGetBannerListReq.setPosition("302");

        ThriftRequest<GetBannerListRsp> request = new ThriftRequest<>(mGetBannerListReq,
                new SimpleResponseAdapter<GetBannerListRsp>() {

                    @Override
                    public void onResponse(ThriftRequest<GetBannerListRsp> request,
                                           GetBannerListRsp getBannerListRsp) {
                        if (null != getBannerListRsp) {
                            // The reply is kept in memory so later refreshBanner calls skip both
                            // the cache and the network. It is also saved under the same cache key
                            // that refreshBanner reads, so the next start shows it before any
                            // request.
                            bannerListRsp = getBannerListRsp;
                            CacheStorageUtil.saveObject(getBannerListRsp, CacheTypeStorage.TYPE_MAIN_CONNECT_ADS);
                            ui.showBanner(bannerListRsp.bannerList);
                        }
                    }

                    // A failed request is ignored, so whatever banner was shown from the cache
                    // stays on screen.
                    @Override
                    public void onErrorResponse(String msg, int retCode) {

                    }
                }, new SimpleValidation());
        RequestUtil.sendRequest(request, ui.getContext());
    }

    //从DB重新加载数据
    @Override
    public void refreshFeed() {
        loadHelper.freshFromDB();
    }

    @Override
    public void deleteFeed(BasicFeedBean abFeedBean) {

        // Only CommonFeedBean items can be deleted here; any other BasicFeedBean subtype is
        // silently left alone.
        if (abFeedBean instanceof CommonFeedBean) {
            final FeedBean feedBean = (FeedBean) abFeedBean.getFeedBean();
            // A fake feed exists only locally, so it is removed without a server call. A null
            // inner bean falls through to the network branch, which then dereferences it.
            if (!Check.isNull(feedBean) && feedBean.isFake) {
                //删除任务
                String fakeId = feedBean.fakeId;
                // The fake id may sit on the bean or on its Feed. The bean's own value wins, and
                // the Feed's is used only when that is empty.
                if (Check.isEmpty(fakeId)) {
                    fakeId = feedBean.feed.fakeId;
                }
                // The feed's pending tasks are stopped before its stored copies are deleted, so a
                // running task cannot write the feed back afterwards.
                TaskManager.getInstance().stopTaskGroup(fakeId);
                //删除db和缓存
                FeedManager.getInstance().deleteFeedBean(fakeId);
                //删除复用的db和缓存
                FeedManager.getInstance().deleteGrowRecordBean(fakeId);
                FeedManager.getInstance().deleteAmusementFeedBean(fakeId);
                FeedManager.getInstance().deleteResourceFeedBean(fakeId);
                //通知UI删除该feed
                ui.deleteFeed(abFeedBean);

                //通知去掉任务的显示
                EventBus.getDefault().post(new EventRemoveFakeFeed(fakeId));
            } else {
                // Feeds that are not fake must be deleted on the server first; local data is
                // removed only in the success callback.
                requestDeleteFeed(abFeedBean, feedBean, FeedActionType.DeleteFeed);
            }
        }
    }

    /**
     * 从网络删除该条Feed
     *
     * @param abFeedBean
     * @param feedBean
     * @param actionType
     */
    private void requestDeleteFeed(final BasicFeedBean abFeedBean, final FeedBean feedBean, FeedActionType actionType) {
        // Local removal happens only after the server confirms. On error nothing is deleted and
        // the feed stays in the list.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                // The id is resolved the same way as in deleteFeed: the bean's fake id first, then
                // the Feed's, when the first is empty.
                String fakeId = feedBean.fakeId;
                if (Check.isEmpty(fakeId)) {
                    fakeId = feedBean.feed.fakeId;
                }
                //删除db和缓存
                try {
                    // The FeedBean row is deleted through its DAO by entity; the related grow
                    // record, amusement and resource copies are then removed by fake id.
                    DatabaseHelper.getHelper().getDao(FeedBean.class).delete(feedBean);
                    //删除复用的db和缓存
                    FeedManager.getInstance().deleteGrowRecordBean(fakeId);
                    FeedManager.getInstance().deleteAmusementFeedBean(fakeId);
                    FeedManager.getInstance().deleteResourceFeedBean(fakeId);
                } catch (SQLException e) {
                    // A database failure is only logged. The UI is still told to remove the feed,
                    // so screen and database can then differ.
                    e.printStackTrace();
                }
                //通知UI删除该feed
                ui.deleteFeed(abFeedBean);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, actionType, feedBean.feedId);
    }

    @Override
    public void collectFeed(final FeedBean feedBean) {
        // The collected flag is set only after the server accepts the action, then persisted so a
        // reload from the database shows it.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                feedBean.feed.setIsCollected(true);
                saveModifyInfo(FeedBean.class, feedBean);

                // The points flow and the plain toast exclude each other: when the integral prompt
                // applies, the score is posted instead of showing the collected message.
                if (BabyIntegralManager.isShowIntegralToast(OperationType.FavorFeed.getValue())) {  //判断是否展示喵币引导
                    BabyIntegralManager.postScore(ui.getContext(), OperationType.FavorFeed.getValue());
                } else {
                    ui.showToast(ui.getContext().getResources().getString(R.string.collected_grow_up_album));
                }
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, FeedActionType.Collect, feedBean.feedId);

    }

    @Override
    public void unCollectFeed(final FeedBean feedBean) {
        // Mirrors collectFeed: the flag is cleared and saved only on success, and the toast always
        // follows.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                feedBean.feed.setIsCollected(false);
                saveModifyInfo(FeedBean.class, feedBean);
                ui.showToast(ui.getContext().getResources().getString(R.string.collect_to_grow_up_album));
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, FeedActionType.UnCollect, feedBean.feedId);
    }

    @Override
    public void copyComment(String content) {
        ClipboardUtils.copy(content);
    }

    @Override
    public void deleteComment(final CommonFeedAdapter.ViewHolder holder, final RichTextView richTextView, final FeedBean feedBean, final Comment comment) {

        // The comment is addressed by its commentId, not by the feed, but the feed's comment list
        // is updated locally.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                // Removal uses the Comment's equals, so the passed comment must match an element
                // of this feed's list for anything to be removed.
                feedBean.feed.getCommentList().remove(comment);
                saveModifyInfo(FeedBean.class, feedBean);
                ui.deleteCommentSuccess(holder, richTextView, feedBean, comment);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // Unlike the other actions, a failed comment delete is reported to the UI with the
                // server message and code.
                ui.deleteCommentError(msg, retCode);
            }
        }, FeedActionType.DeleteComment, comment.commentId);
    }

    @Override
    public void requestLikeFeed(final View convertView, final FeedBean feedBean) {

        // On success, points are posted first, then the current user is added to the like list.
        // The liked flag is set and saved, and the row is redrawn.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                // The optional score is posted only when the integral prompt applies. The score
                // for the feed's author, keyed by that author's id, is posted on every success.
                if (BabyIntegralManager.isShowIntegralToast(OperationType.CommentFeed.getValue())) {
                    BabyIntegralManager.postScore(ui.getContext(), OperationType.CommentFeed.getValue());    //赠送喵币
                }
                //操作成功，积分变化通知
                BabyIntegralManager.postScore(ui.getContext(), OperationType.ByCommentFeed.getValue(), feedBean.feed.getUser().getUserId());
                Feed feed = feedBean.feed;
                // getCurrentUser is dereferenced without a check here, so a logged-in user is a
                // precondition of a successful like.
                feed.addToLikeList(new FeedUserInfo(getCurrentUser().getUser().userId, getCurrentUser().getUser().name));
                feed.setIsLiked(true);
                saveModifyInfo(FeedBean.class, feedBean);   //持久化
                ui.likeFeed(convertView, feedBean);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, FeedActionType.Like, feedBean.feedId);
    }

    @Override
    public void requestUnLikeFeed(final View convertView, final FeedBean feedBean) {
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                Feed feed = feedBean.feed;
                // The size is read once before the loop. That is enough because the loop stops
                // right after the first removal, before any shifted index is reached.
                int size = feed.getLikeListSize();
                for (int x = 0; x < size; x++) {
                    // Only the first entry with the current user's id is removed; any duplicates
                    // stay. If none matches, the list is unchanged but the liked flag is still
                    // cleared.
                    if (feed.likeList.get(x).userId == getCurrentUser().getUser().userId) {
                        feed.likeList.remove(x);
                        break;
                    }
                }
                feed.setIsLiked(false);
                saveModifyInfo(FeedBean.class, feedBean);
                ui.unLikeFeed(convertView, feedBean);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        }, FeedActionType.Unlike, feedBean.feedId);
    }


    @Override
    public void requestAddComment(final View convertView, final FeedBean feedBean, String replyContent, Object[] appendInfo) {
        // The first element must be the target Feed, whose feedId addresses the request. A
        // FeedUserInfo is read only when the array has exactly two elements.
        Feed feed = (Feed) appendInfo[0];
        FeedUserInfo reply = null;
        if (appendInfo.length == 2 && appendInfo[1] instanceof FeedUserInfo) {
            reply = (FeedUserInfo) appendInfo[1];
        }
        // The same LinkText is sent to the server and stored in the local comment, so both hold
        // identical content.
        final LinkText linkText = new LinkText(replyContent);
        NetManager.getInstance().postCommentReq(new NetManager.Listener<PostCommentRsp>() {
            @Override
            public void onResponse(PostCommentRsp response) {
                if (BabyIntegralManager.isShowIntegralToast(OperationType.CommentFeed.getValue())) {
                    BabyIntegralManager.postScore(ui.getContext(), OperationType.CommentFeed.getValue());    //赠送喵币
                }
                //操作成功，积分变化通知
                BabyIntegralManager.postScore(ui.getContext(), OperationType.ByCommentFeed.getValue(), feedBean.feed.getUser().getUserId());


                // The local comment is built from the server's new comment id plus the current
                // user's id and nickname. Its time is the device clock, not a server time.
                Comment comment = new Comment();
                comment.setCommentId(response.getCommentId());
                // With no current user the comment is still added, but without a user.
                if (!Check.isNull(AccountManager.getInstance().getCurrentUser())) {
                    FeedUserInfo user = new FeedUserInfo();
                    user.userId = AccountManager.getInstance().getUserId();
                    user.name = AccountManager.getInstance().getNickName();
                    comment.setUser(user);
                }
                comment.setContent(linkText);
                comment.setCreateTime(System.currentTimeMillis());
                // Appended locally and persisted so the comment survives a reload from the
                // database before the next network refresh.
                feedBean.feed.addToCommentList(comment);
                saveModifyInfo(FeedBean.class, feedBean);
                ui.addComment(convertView, feedBean, comment);
            }

            @Override
            public void onErrorResponse(String msg, int code) {

            }
        }, feed.feedId, linkText, reply);
    }

    @Override
    public void requestReplyComment(final View convertView, final FeedBean feedBean, String replyContent, Object[] appendInfo) {
        Feed feed = (Feed) appendInfo[0];
        FeedUserInfo reply = null;
        if (appendInfo.length == 2 && appendInfo[1] instanceof FeedUserInfo) {
            reply = (FeedUserInfo) appendInfo[1];
        }
        // The reply target is copied into a final variable so the callback can set it on the local
        // comment.
        final FeedUserInfo finalReply = reply;
        final LinkText linkText = new LinkText(replyContent);
        NetManager.getInstance().postCommentReq(new NetManager.Listener<PostCommentRsp>() {
            @Override
            public void onResponse(PostCommentRsp response) {
                Comment comment = new Comment();
                comment.setCommentId(response.getCommentId());
                // The current user, who writes, goes in user and the replied-to user goes in reply,
                // as in the server's comments.
                comment.setReply(finalReply);
                if (!Check.isNull(AccountManager.getInstance().getCurrentUser())) {
                    FeedUserInfo user = new FeedUserInfo();
                    user.userId = AccountManager.getInstance().getUserId();
                    user.name = AccountManager.getInstance().getNickName();
                    comment.setUser(user);
                }
                comment.setContent(linkText);
                comment.setCreateTime(System.currentTimeMillis());
                feedBean.feed.addToCommentList(comment);
                saveModifyInfo(FeedBean.class, feedBean);
                ui.replyComment(convertView, feedBean, comment);
            }

            @Override
            public void onErrorResponse(String msg, int code) {

            }
        }, feed.feedId, linkText, reply);
    }


    @Override
    public int CountOfDB() {
        return communicateFeedModel.CountOfDB();
    }

    @Override
    public List<BasicFeedBean> getItemsFromDB(long startIndex, long length) {

        // Each database page read also sets the empty view, so a page with no rows shows it. For
        // example, a later page starting past the last row would do so even when earlier rows are
        // on screen.
        List<BasicFeedBean> feedBeens = communicateFeedModel.getItemsFromDB(startIndex, length);
        if (feedBeens.size() == 0) {
            ui.showEmptyView();
        } else {
            ui.hideEmptyView();
        }
        return feedBeens;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener, final boolean refresh) {
        communicateFeedModel.getItemsFromNet(new DataLoadHelper.ILoadNetListener() {

            @Override
            public void onGetItems(List<BasicFeedBean> items, boolean hasMore) {
                // The caller's listener is invoked first, so the list is updated before the empty
                // view is changed.
                listener.onGetItems(items, hasMore);

                // Only a full refresh decides emptiness; a load-more reply with no items must not
                // show the empty view over existing rows.
                if (refresh) {
                    if (items != null && items.size() > 0) {
                        ui.hideEmptyView();
                    } else {
                        ui.showEmptyView();
                    }
                }
            }

            @Override
            public void onError() {
                // Errors are passed through unchanged; the empty view keeps its current state.
                listener.onError();
            }
        }, refresh);
    }

    @Override
    public void replaceItemsToDB(List<BasicFeedBean> newFeeds) {
        communicateFeedModel.replaceItemsToDB(newFeeds);
    }

    @Override
    public void addItemsToDB(List<BasicFeedBean> moreFeed) {
        communicateFeedModel.addItemsToDB(moreFeed);
    }

    @Override
    public void reset() {
        communicateFeedModel.reset();
    }

    /**
     * Inserts the row if it is new or updates it by id otherwise, using the DAO for the given
     * class. A SQLException is printed and swallowed, so callers go on to update the UI
     * regardless.
     */
    public <T> void saveModifyInfo(final Class clazz, final T model) {
        try {
            DatabaseHelper.getHelper().getDao(clazz).createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
