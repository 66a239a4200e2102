/*
 * Contract between feed screens and the code that carries out feed actions: visibility flags,
 * server actions reporting through FeedActionResultListener, dialogs, item clicks, publishing,
 * retry and local saving.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack.CopyAndDeleteContentListener;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack.FeedActionResultListener;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;

public interface FeedOperatorCallback {
    boolean showFeedBack();
    boolean showInteract();
    void toFeedBackOperator(FeedBean feedBean);
    void setLikeOperator(FeedActionResultListener keyOperatResultListener, Feed feed);
    void collectionOperator(FeedActionResultListener keyOperatResultListener, Feed feed);
    void deleteFeedOperator(FeedActionResultListener keyOperatResultListener, FeedBean feedBean);
    void deleteReplyOperator(FeedActionResultListener keyOperatResultListener, Comment comment);
    /**
     * FeedOperatorCallbackImpl reads appendInfo[0] as the target Feed and an optional second
     * FeedUserInfo as the user being replied to.
     */
    void commandOperator(String replyContent, FeedActionResultListener keyOperatResultListener, Object[] appendInfo);
    /**
     * resId is passed on to the dialog, and the listener receives whichever of copy or delete is
     * chosen.
     */
    void showOperatorDialog(CopyAndDeleteContentListener copyAndDeleteContentListener, int resId);
    void onItemClick(Feed feed);
    void doPublishOperator(FeedBean feedBean);
    void feedRetry(String fakeId);
    <T> void saveModifyInfo(Class clazz, T model);
}
