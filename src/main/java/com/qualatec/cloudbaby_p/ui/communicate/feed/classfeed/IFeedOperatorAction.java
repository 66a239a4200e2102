/*
 * Declares the actions a feed list hands off for one feed item: adding and replying to comments,
 * liking and unliking, collecting and uncollecting, feedback, handling a comment, deleting a feed,
 * publishing from an item and retrying a send by fakeId. The interface holds no state;
 * implementors do all the work.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.view.View;

import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.CommonFeedAdapter;
import com.qualatec.ybb.thrift.base.feed.Comment;

public interface IFeedOperatorAction {

    void operatorAddCommant(View view, FeedBean item, String text, Object[] objects);

    void operatorReplyComment(View view, final FeedBean item, String text, final Object[] objects);

    void operatorLikeFeed(View view, FeedBean item);

    void operatorUnLikeFeed(View view, FeedBean item);

    void operatorUnCollectFeed(FeedBean item);

    void operatorFeedback(FeedBean post);

    void operatorDeleteOrCopyCommant(final CommonFeedAdapter.ViewHolder holder, final RichTextView content, FeedBean post, final Comment mComment, int position);

    void operatorDeleteFeed(BasicFeedBean item);

    void operatorPublishActive(FeedBean clickItem, Object object);

    void operatorCollectFeed(FeedBean item);

    void operatorFeedRetrySend(String fakeId);
}
