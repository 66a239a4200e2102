/*
 * Default handling of feed actions for subclasses: like, collect, delete-comment and delete-feed
 * requests go through operatorFeedAction to NetManager, and replies go through postCommentReq,
 * with results reported to the caller's FeedActionResultListener. Like and collect send the
 * opposite of the feed's current flag. Deleting a feed takes two steps: deleteFeedOperator stores
 * the target and listener and calls the subclass's promptBox, and deleteFeedAction later uses
 * those stored values. refreshUI and updateUI do nothing here; subclasses may override them.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Context;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack.CopyAndDeleteContentListener;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack.FeedActionResultListener;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedActionType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.PostCommentRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

public abstract class FeedOperatorCallbackImpl implements FeedOperatorCallback {

    private static String TAG = FeedOperatorCallbackImpl.class.getSimpleName();

    public FeedOperatorCallbackImpl() {
    }

    public FeedOperatorCallbackImpl(Context context) {
    }

    @Override
    public void setLikeOperator(FeedActionResultListener keyOperatResultListener, Feed feed){
        FeedActionType actionType;
        // A feed already liked is sent Unlike and any other Like.
        if(feed.isLiked) {
            actionType = FeedActionType.Unlike;
        }else {
            actionType = FeedActionType.Like;
        }
        DLog.d(TAG,"feed.isLiked    "+feed.isLiked+"  feedId:"+feed);
        DLog.d(TAG,"ActionType    "+actionType);
        operatorFeedAction(keyOperatResultListener, feed.feedId, actionType);
    }

    @Override
    public void collectionOperator(FeedActionResultListener keyOperatResultListener, Feed feed){
        // Collected feeds are sent UnCollect and others Collect, mirroring setLikeOperator.
        FeedActionType actionType = (feed.isCollected?FeedActionType.UnCollect:FeedActionType.Collect);
        operatorFeedAction(keyOperatResultListener, feed.feedId, actionType);
    }
    /**
     * Target and listener of the pending delete, held between deleteFeedOperator and
     * deleteFeedAction; a later deleteFeedOperator call replaces them.
     */
    private FeedActionResultListener delListener =null;
    private FeedBean delFeedBean = null;

    @Override
    public void deleteFeedOperator(FeedActionResultListener keyOperatResultListener, FeedBean feedBean){
        delFeedBean = feedBean;
        delListener = keyOperatResultListener;
        promptBox();
    }

    /**
     * Called by deleteFeedOperator right after the target is stored; each subclass decides what
     * happens next.
     */
    protected abstract void promptBox();

    protected void refreshUI() {
    }

    protected void updateUI(long actionType) {
    }

    /**
     * Must follow deleteFeedOperator, since it reads delFeedBean and delListener. A bean flagged
     * isFake has its task group stopped and its rows deleted from four stores keyed by fake id,
     * then EventRemoveFakeFeed is posted and the listener succeeds with the bean; any other bean
     * is deleted on the server by feedId. Always returns null.
     */
    public FeedBean deleteFeedAction() {
        if (!Check.isNull(delFeedBean) && delFeedBean.isFake) {
            DLog.d(TAG,"del feed from local");
            String fakeId = delFeedBean.fakeId;
            // The bean's own fakeId takes priority; when it is empty the one stored on its feed is
            // used.
            if (Check.isEmpty(fakeId)) {
                fakeId = delFeedBean.feed.fakeId;
            }
            TaskManager.getInstance().stopTaskGroup(fakeId);
            FeedManager.getInstance().deleteFeedBean(fakeId);
            FeedManager.getInstance().deleteGrowRecordBean(fakeId);
            FeedManager.getInstance().deleteAmusementFeedBean(fakeId);
            FeedManager.getInstance().deleteResourceFeedBean(fakeId);
            refreshUI();
            EventBus.getDefault().post(new EventRemoveFakeFeed(fakeId));
            delListener.onSuccess(delFeedBean);
        } else {
            DLog.d(TAG,"del feed from server this.delFeedBean.feedId  " + delFeedBean.feedId);
            operatorFeedAction(delListener, delFeedBean.feedId, FeedActionType.DeleteFeed);
        }
        return null;
    }

    @Override
    public void deleteReplyOperator(FeedActionResultListener keyOperatResultListener, Comment comment){
        operatorFeedAction(keyOperatResultListener, comment.commentId, FeedActionType.DeleteComment);
    }

    /**
     * Sends one feed action keyed by a feed or comment id; both success and failure notify the
     * listener first and then call updateUI with the action's numeric value.
     */
    private void operatorFeedAction(final FeedActionResultListener keyOperatResultListener, long key, final FeedActionType actionType) {
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {
            @Override
            public void onResponse(PostFeedActionRsp response) {
                DLog.d(TAG, "success");
                keyOperatResultListener.onSuccess(response);
                updateUI(actionType.getValue());
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.d(TAG, msg);
                DLog.d(TAG, "code ==== " + retCode);
                keyOperatResultListener.onError();
                updateUI(actionType.getValue());
            }
        }, actionType, key);
    }

    @Override
    public void commandOperator(String replyContent, final FeedActionResultListener keyOperatResultListener, Object[] objects) {
        final Feed feed = (Feed) objects[0];
        FeedUserInfo replyToUser = null;
        // A reply target is taken only when there are exactly two elements and the second is a
        // FeedUserInfo; otherwise the comment goes to the feed with no target.
        if((objects.length==2)&&(objects[1] instanceof FeedUserInfo)){
            replyToUser = (FeedUserInfo)objects[1];
        }
        DLog.d(TAG,"get reply:"+replyContent+feed);
        LinkText content = new LinkText(replyContent);

        NetManager.getInstance().postCommentReq(new NetManager.Listener<PostCommentRsp>() {
            @Override
            public void onResponse(PostCommentRsp response) {
                // A null response calls neither onSuccess nor onError, so the caller hears
                // nothing.
                if (!Check.isNull(response)) {
                    DLog.d(TAG, "commentId" + response.commentId);
                    // Comment success passes 1000 to updateUI rather than an action type value,
                    // and the listener receives the new comment id.
                    updateUI(1000L);
                    keyOperatResultListener.onSuccess(response.commentId);
                }
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                DLog.d(TAG, msg);
                DLog.d(TAG,"code ==== "+code);
                keyOperatResultListener.onError();
            }
        }, feed.feedId, content,replyToUser);

    }

    @Override
    public void feedRetry(String fakeId) {
    }

    /**
     * Position 0 copies and 1 deletes; any other position, or a null listener, does nothing.
     */
    public void operatorDialogItemClick(CopyAndDeleteContentListener copyAndDeleteContentListener, int itemPosition) {

        if (null != copyAndDeleteContentListener) {
            switch (itemPosition) {
                case 0:
                    copyAndDeleteContentListener.copy();
                    break;
                case 1:
                    copyAndDeleteContentListener.delete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public <T> void saveModifyInfo(Class clazz, T model) {
        // Inserts or updates model through the DAO that DatabaseHelper returns for clazz; an
        // SQLException is printed and not rethrown, so the caller cannot tell the save failed.
        try {
            DatabaseHelper.getHelper().getDao(clazz).createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
