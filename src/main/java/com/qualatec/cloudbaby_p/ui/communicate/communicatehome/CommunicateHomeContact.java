/*
 * MVP contract for the communicate home screen. The Presenter takes user actions such as refresh,
 * banner loading, like, comment, delete and collect, and the UI is handed the results through
 * matching methods. Several UI methods take the same arguments as their Presenter request, for
 * example likeFeed and requestLikeFeed.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.content.Context;
import android.view.View;

import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.CommonFeedAdapter;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.base.feed.Comment;

import java.util.List;

public interface CommunicateHomeContact {
	/**
	 * View side. It supplies a Context for requests and shows banners, business feeds, the empty
	 * state, errors and toasts.
	 */
	interface UI extends BaseUI<Presenter>{
		Context getContext();

		void showEmptyView();
		void hideEmptyView();

		void showErrorMsg(String err);
		void showToast(String msg);

		void showBanner(List<BannerInfo> banners);
		void showBusinessFeeds(List<BusinessFeedBean> businessFeeds);


		void likeFeed(View v, FeedBean feedBean);
		void unLikeFeed(View v, FeedBean feedBean);
		void addComment(View v, FeedBean feedBean,Comment comment);
		void replyComment(View v, FeedBean feedBean, final Comment comment);

		/**
		 * Takes the same view holder, text view, feed and comment types as
		 * Presenter.deleteComment, plus nothing else.
		 */
		void deleteCommentSuccess(CommonFeedAdapter.ViewHolder viewHolder, RichTextView tv, FeedBean feedBean, Comment comment);
		/**
		 * Failure callback for deleteComment. It carries the error message and an integer error
		 * code.
		 */
		void deleteCommentError(String err,int errorCode);

		void deleteFeed(BasicFeedBean feedBean);

		void showCollectFeed(FeedBean feedBean);
	}

	/**
	 * Presenter side. It covers feed refresh, banner loading, likes, comments, deletion, copying
	 * and collection.
	 */
	interface Presenter extends BasePresenter{

		void refreshFeed();

		void initBanner();

		void requestLikeFeed(View v, FeedBean feedBean);
		void requestUnLikeFeed(View v, FeedBean feedBean);

		void requestAddComment(View v, FeedBean feedBean,String comment,Object[] params);
		void requestReplyComment(View v, FeedBean feedBean, String comment,Object[] params);

		void deleteComment(CommonFeedAdapter.ViewHolder viewHolder, RichTextView tv, FeedBean feedBean, Comment comment);

		void deleteFeed(BasicFeedBean feedBean);

		void copyComment(String tvText);

		void collectFeed(FeedBean feedBean);

		void unCollectFeed(FeedBean feedBean);
	}
}
