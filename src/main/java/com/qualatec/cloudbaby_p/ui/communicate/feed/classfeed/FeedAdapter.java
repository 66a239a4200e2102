/*
 * Binds each FeedBean of a class feed list to its row views and handles the actions in the row:
 * like, collect, comment, reply, delete, retry, video playback, feedback and publish. convert
 * fills a fresh ViewHolder on each bind, from either the server Feed or, for a post still being
 * sent, the FakeFeed. It then wires click listeners that capture that holder. Actions go to
 * FeedOperatorCallback, which reports back through a FeedActionResultListener; on success the
 * adapter edits the Feed in memory, patches the row's views directly and saves the bean with
 * createOrUpdate. Unsent comment text is kept in tempMaps between openings of the shared
 * InputWindow.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.InputWindow;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_p.ui.view.FeedBackActiveView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.MicroViedoDraftBean;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.MyLinkMovementMethod;
import com.qualatec.iyaya.utils.TextSpanUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 班级圈列表适配器
 */
public class FeedAdapter extends QuickAdapter<FeedBean> implements FeedActionResultCallBack {


	/**
	 * Receives every user action. setOnClickEvent installs no listeners when it is null, but
	 * convert calls showFeedBack, showInteract and onItemClick on it directly.
	 */
	protected FeedOperatorCallback callback;

	/**
	 * Account read once at construction. Its user id decides who owns feeds and comments, and its
	 * id and name go into likes and reply views added locally.
	 */
	private UserInfoV1 currentUser;

	/**
	 * Unsent input text, keyed by feed id for a top-level comment or by comment id for a reply. It
	 * is written when the input window is dismissed, read when the window is next shown, and
	 * dropped after a successful send.
	 */
	private Map<Long, String> tempMaps;

	private int screenWidth;
	private Context context;

	/**
	 * Pixel width used when measuring how many lines the content text needs: the screen width
	 * minus 67dp. For example, on a 1080px screen where 67dp comes to 201px, it is 879px.
	 */
	private int contentViewWidth;


	public FeedAdapter(Context context, int layoutResId, List<FeedBean> data,
					   FeedOperatorCallback listener) {
		super(context, layoutResId, data);
		currentUser = AccountManager.getInstance().getCurrentUser();
		tempMaps = new HashMap<Long, String>();
		this.context = context;
		this.callback = listener;

		screenWidth = DisplayUtils.getWidthPx();
		contentViewWidth = screenWidth - DisplayUtils.dip2px(67);

	}

	/**
	 * Called for each visible row. Row views are reused, so every visibility, clickability and
	 * listener set here has to be set again on each bind, which is why defaults are restored
	 * before the fake and real branches.
	 */
	@Override
	protected void convert(BaseAdapterHelper helper, final FeedBean item) {

		if (item == null)
			return;

		// A new holder on each bind, so the listeners created below capture this item's views and
		// bean, not those of an item bound to the row earlier.
		ViewHolder holder = new ViewHolder();

		holder.avatarView = helper.getView(R.id.class_feed_fragment_icon);
		holder.nikeNameView = helper.getView(R.id.class_feed_fragment_name);
		holder.createTimeView = helper.getView(R.id.class_feed_fragment_tv_time);
		holder.contentView = helper.getView(R.id.class_feed_fragment_content);
		holder.expendView = helper.getView(R.id.class_feed_fragment_content_expend);
		holder.photoStub = helper.getView(R.id.class_feed_fragment_photos_stub);
		holder.layoutVideo = helper.getView(R.id.class_feed_layout_thumbnail);
		holder.videoThumbnail = helper.getView(R.id.class_feed_imageview_thumbnail);
		holder.groupItemLayout = helper.getView(R.id.fragment_class_group_item_ll);
		holder.collectionView = helper.getView(R.id.class_feed_fragment_collection);
		holder.likeView = helper.getView(R.id.class_feed_fragment_like);
		holder.commentView = helper.getView(R.id.class_feed_fragment_reply);
		holder.deleteView = helper.getView(R.id.class_feed_fragment_delete_btn);
		holder.retry = helper.getView(R.id.class_feed_retry);
		holder.publishView = helper.getView(R.id.class_feed_fragment_publish_btn);
		holder.chatLayout = helper.getView(R.id.class_feed_fragment_chat_ll);
		holder.likeLayout = helper.getView(R.id.class_feed_fragment_like_ll);
		holder.likeMember = helper.getView(R.id.class_feed_fragment_like_member);
		holder.commentLayout = helper.getView(R.id.class_feed_fragment_reply_ll);
		holder.replyLayout = helper.getView(R.id.classGroup_ll_chat);
		holder.btnMore = helper.getView(R.id.class_feed_fragment_show_more);
		holder.feedBean = item;
		holder.feedbackLayout = helper.getView(R.id.class_feed_fragment_feedback_layout);
		holder.feedbackBtn = helper.getView(R.id.class_feed_fragment_feedback_btn);

		final Feed feed = item.feed;
		boolean isFake = item.isFake;
		FakeFeed fakeFeed = item.fakeFeed;
		// A fake item needs its FakeFeed and a real item needs its Feed. Without it the method
		// returns after a toast, and the row keeps whatever an earlier bind set.
		if (isFake && fakeFeed == null) {
			ToastUtils.show("fakeFeed is null");
			return;
		}

		if (!isFake && feed == null) {
			ToastUtils.show("Feed is null");
			return;
		}

		String iconUrl;
		String nickName;
		String createTime;
		String content = null;
		LinkText linkText = null;
		ArrayList<String> pics = new ArrayList<String>();
		boolean isliked = false;
		boolean isCollected = false;
		List<FeedUserInfo> likeList = null;
		List<Comment> commentList = null;
		boolean isNeedRetry = false;
		boolean isMicroVideo = false;
		// Restores clickability, because a fake item bound earlier to this reused row turned both
		// buttons off.
		holder.commentView.setClickable(true);
		holder.likeView.setClickable(true);

		// Never null. Its text is empty unless the feed is a top-level parent-child activity.
		LinkText feedTypeLink = getFeedTypeHint(item);

		// A fake item is a post still being sent, so like and comment are disabled and it has no
		// like or comment lists.
		if (isFake) {
			iconUrl = fakeFeed.userInfo.avatar;
			nickName = fakeFeed.userInfo.name;
			createTime = DateUtils.getComplexTimeString(fakeFeed.createTime);
			isNeedRetry = fakeFeed.isNeedRetry;
			holder.commentView.setClickable(false);
			holder.likeView.setClickable(false);
			//内容
			if ((fakeFeed.content != null && !TextUtils.isEmpty(fakeFeed.content.getText()))) {
				content = fakeFeed.content.getText();
				linkText = fakeFeed.content;
			}
			if (!Check.isEmpty(fakeFeed.ImgPaths)) {
				for (String picPath : fakeFeed.ImgPaths) {
					// Local file paths are wrapped with the file scheme so ImageLoader can read
					// them.
					pics.add(ImageDownloader.Scheme.FILE.wrap(picPath));
				}

				// Only the first entry decides whether the post is a micro video; that entry then
				// serves as the video thumbnail.
				isMicroVideo = MicroViedoDraftBean.isMicroVideo(pics.get(0));

			}


		} else {
			iconUrl = feed.user.avatar;
			nickName = feed.user.name;
			createTime = DateUtils.getComplexTimeString(feed.getCreateTime());
			//内容
			if ((feed.content != null && !TextUtils.isEmpty(feed.content.getText()))) {
				content = feed.content.getText();
				linkText = feed.content;
			}
			if (!Check.isEmpty(feed.photoList)) {
				for (String picPath : feed.photoList) {
					pics.add(picPath);
				}
				isMicroVideo = MicroViedoDraftBean.isMicroVideo(pics.get(0));
			}

			isliked = feed.isLiked;
			isCollected = feed.isCollected;
			likeList = feed.likeList;
			commentList = feed.commentList;

		}

		holder.avatarView.setUrl(iconUrl);
		holder.nikeNameView.setText(nickName);
		holder.createTimeView.setText(createTime);

		/******************* 设置内容******************************/

		if (Check.isEmpty(content) && Check.isEmpty(feedTypeLink.getText())) {
			holder.contentView.setVisibility(View.GONE);
			holder.expendView.setVisibility(View.GONE);
		} else {
			holder.contentView.setGravity(Gravity.CENTER_VERTICAL);
			holder.contentView.setVisibility(View.VISIBLE);
			setLongClickEvent(holder.contentView, holder);
			DLog.i(TAG, holder.contentView.getLineCount()+" ");

			// The toggle flips a flag stored on the FeedBean, so the expanded state survives
			// scrolling and rebinding.
			holder.expendView.setOnClickListener(new ExpandClick(item, holder));

			SpannableStringBuilder text;
			// Content links are passed only when present; the type hint is prefixed in both cases.
			if (linkText != null && Check.isNotEmpty(linkText.links)) {
				text = createLinksContent(content, linkText.links, feedTypeLink);
			} else {
				text = createLinksContent(content, null, feedTypeLink);
			}
			holder.contentView.setText(text);
			holder.contentView.setMovementMethod(MyLinkMovementMethod.getInstance());
			// The line count is read after measuring against contentViewWidth. Above 6 lines the
			// text collapses to 6 with an expand label, unless item.isExpand() is true. Example:
			// an 8-line post shows 6 lines plus "expand"; a 6-line post shows in full and hides
			// the toggle.
			UIUtils.measureTextViewHeight(holder.contentView, text, holder.contentView.getTextSize(), contentViewWidth);
			DLog.i(TAG, holder.contentView.getLineCount() + " ");
			if (holder.contentView.getLineCount() > 6) {
				if (item.isExpand()) {
					holder.contentView.setMaxLines(Integer.MAX_VALUE);
					holder.expendView.setText(R.string.feed_retract);
				} else {
					holder.contentView.setMaxLines(6);
					holder.expendView.setText(R.string.feed_expand);
				}
				holder.expendView.setVisibility(View.VISIBLE);
			} else {
				holder.expendView.setVisibility(View.GONE);
			}

		}
		/********************** 设置照片**************************************/
		if (!isMicroVideo) {
			holder.layoutVideo.setVisibility(View.GONE);
			if (!Check.isEmpty(pics)) {
				holder.photoStub.setVisibility(View.VISIBLE);
				holder.photoStub.setImageUrls(pics);
			} else {
				holder.photoStub.setVisibility(View.GONE);
			}

		} else {
			holder.photoStub.setVisibility(View.GONE);
			if (!Check.isEmpty(pics)) {
				holder.layoutVideo.setVisibility(View.VISIBLE);
				String thumbnailPath = pics.get(0);
				ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(thumbnailPath), holder.videoThumbnail, ImageManager.getThumbImageOptions());
			} else {
				holder.layoutVideo.setVisibility(View.GONE);
			}
		}

		/********************************设置下面3个按钮**************************************/

		// 设置收藏按钮
		updateBtnCollected(holder.collectionView, isCollected);

		// 更新点赞按钮的数字和颜色
		updateBtnLike(holder.likeView, likeList, isliked);

		// 更新评论按钮的数字和颜色
		updateBtnComment(holder.commentView, commentList);

		// Resets the comment rows, the more button, retry, like, comment and publish to defaults
		// before the branches below switch them on.
		holder.replyLayout.removeAllViews();
		holder.btnMore.setVisibility(View.GONE);

		holder.retry.setVisibility(View.GONE);
		holder.likeView.setVisibility(View.VISIBLE);
		holder.commentView.setVisibility(View.VISIBLE);
		holder.publishView.setVisibility(View.GONE);

		//更新Fake消息的入口
		if (isFake) {
			// Fake rows can only be deleted. When sending failed, the retry button takes the place
			// of like and comment.
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.collectionView.setVisibility(View.GONE);
			holder.chatLayout.setVisibility(View.GONE);
			/**
			 * 如果是fake消息，并且需要发送失败
			 */
			if (isNeedRetry) { //发送失败
				holder.likeView.setVisibility(View.GONE);
				holder.commentView.setVisibility(View.GONE);
				holder.retry.setVisibility(View.VISIBLE);
				setOnClickEvent(holder.retry, holder);
			}
		} else {   //非fake消息

			// A feed of the current user offers delete and others' feeds offer collect, so on a
			// real feed the two never show together.
			boolean isMineFeed = isMineFeed(item.feed);

			//更新删除和收藏按钮的显示
			holder.deleteView.setVisibility(isMineFeed ? View.VISIBLE : View.GONE);
			holder.collectionView.setVisibility(isMineFeed ? View.GONE : View.VISIBLE);

			//更新赞列表lable和评论列表的显示
			boolean hasChatInfo = isShowView(likeList) || isShowView(commentList);
			holder.chatLayout.setVisibility(hasChatInfo ? View.VISIBLE : View.GONE);

			// Publish appears only for a top-level parent-child activity (pFeedId 0), the same
			// rule that adds the type hint.
			if (item.feed.getFeedType() == FeedType.ParentChildAct && item.feed.getPFeedId() == 0) {
				holder.publishView.setVisibility(View.VISIBLE);
				holder.publishView.setFeedId(item.feed.getFeedId() + "");
			}

			//更新赞列表的显示
			if (isShowView(likeList)) {
				holder.likeLayout.setVisibility(View.VISIBLE);
				holder.likeMember.setText(createLikeList(feed.likeList));
				holder.likeMember.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				holder.likeLayout.setVisibility(View.GONE);
			}

			//更新评论列表的显示
			if (isShowView(commentList)) {

				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.chatLayout.setVisibility(View.VISIBLE);

				holder.replyLayout.removeAllViews();
				//默认显示10条评论
				if (feed.commentList.size() > 10) {
					holder.btnMore.setVisibility(View.VISIBLE);
				}
				setCommentContent(holder, Math.min(10, feed.commentList.size()));
				setOnClickEvent(holder.btnMore, holder);
			} else {
				holder.replyLayout.removeAllViews();
				holder.commentLayout.setVisibility(View.GONE);
			}
		}

		// Avatar, like, comment, collect and publish respond only on real feeds; delete, video and
		// feedback are wired for both kinds.
		if (!isFake) {

			setFeedOnClickListener(holder.avatarView, item);
			setOnClickEvent(holder.likeView, holder);
			setOnClickEvent(holder.commentView, holder);
			setOnClickEvent(holder.collectionView, holder);
			setOnClickEvent(holder.publishView, holder);
		}
		setOnClickEvent(holder.deleteView, holder);
		setOnClickEvent(holder.layoutVideo, holder);
		setOnClickEvent(holder.feedbackBtn, holder);

		if (callback.showFeedBack()) {
			holder.feedbackLayout.setVisibility(View.VISIBLE);
		} else {
			holder.feedbackLayout.setVisibility(View.GONE);
		}

		/********************************** 根据不同的位置来设置不一样的显示 *****************************/
		if (!callback.showInteract()) {
			holder.chatLayout.setVisibility(View.GONE);
			holder.groupItemLayout.setVisibility(View.GONE);
		}


		//如果为debug模式，并且feed是临时假的，显示背景为灰色
		if (DebugUtil.isDebuggable()) {
			// Debug builds tint fake rows grey so they stand apart from real ones.
			helper.getView(R.id.class_feed_fragment_layout).setBackgroundColor(isFake ? 0xFFCCCCCC : Color.WHITE);
		}

		helper.getView(R.id.class_feed_fragment_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For a fake item feed may be null; it is passed on as it is.
				callback.onItemClick(feed);
			}
		});


	}

	/**
	 * Builds the picture list of a feed. For each index i it takes the fake's local file when
	 * ImgPaths is non-empty and that file exists, otherwise the server URL at i. If ImgPaths is
	 * non-empty, it needs at least as many entries as photoList.
	 */
	private void addPicPath(FeedBean item, ArrayList<String> pics) {
		//更新feed的图片信息
		Feed feed = item.feed;
		FakeFeed fakeFeed = item.fakeFeed;

		for (int i = 0; feed != null && Check.isNotEmpty(feed.photoList) && i < feed.photoList.size(); i++) {
			if (fakeFeed != null && Check.isNotEmpty(fakeFeed.ImgPaths) && new File(fakeFeed.ImgPaths.get(i)).exists()) {
				pics.add(ImageDownloader.Scheme.FILE.wrap(fakeFeed.ImgPaths.get(i)));
			} else {
				pics.add(feed.getPhotoList().get(i));
			}
		}


	}


	/**
	 * Appends the first loopTimes comments of the feed to replyLayout, so loopTimes must not
	 * exceed the list size. Each view is tagged with its Comment so the click and long-press
	 * handlers can find it. holder.reply ends as the author of the last comment added.
	 */
	private void setCommentContent(ViewHolder holder, int loopTimes) {

		for (int x = 0; x < loopTimes; x++) {
			holder.reply = null;
			Comment comment = holder.feedBean.feed.commentList.get(x);
			RichTextView tempCommentView = null;
			if (comment.reply != null) {
				tempCommentView = createCommentView(comment.content.getText(), comment.user, comment.reply);
			} else {
				tempCommentView = createCommentView(comment.content.getText(), comment.user, null);
			}
			holder.reply = comment.user;

			tempCommentView.setTag(comment);
			setOnClickEvent(tempCommentView, holder);
			setLongClickEvent(tempCommentView, holder);
			holder.replyLayout.addView(tempCommentView);

		}
	}

	/**
	 * A feed with no user does not count as the current user's.
	 */
	private boolean isMineFeed(Feed feed) {

		UserBaseInfo user = feed.user;
		return !Check.isNull(user) && user.userId == currentUser.getUser().userId;
	}

	/**
	 * The avatar is tagged with its FeedBean so goAlbum can read it. No holder is passed because
	 * the avatar case does not use one.
	 */
	private void setFeedOnClickListener(View view, FeedBean bean) {
		if (view == null || bean == null)
			return;
		view.setTag(bean);

		setOnClickEvent(view, null);
	}

	/**
	 * Installs one listener per view that dispatches on the view id; each handler gets the holder
	 * captured at bind time.
	 */
	private void setOnClickEvent(final View view, final ViewHolder holder) {
		if (callback != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
						case R.id.class_feed_fragment_icon: //头像
							goAlbum(v.getTag());
							break;
						case R.id.class_feed_fragment_like: //赞
							DLog.d(TAG, "like");
							// Like and collect disable the button until the result listener's
							// success or error re-enables it, so repeated taps send no second
							// request in the meantime.
							disableClickable(view);
							onLikeClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_fragment_collection: //收藏
							DLog.d(TAG, "collection");
							disableClickable(view);
							onCollectClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_fragment_reply: //评论
							DLog.d(TAG, "comment");
							onCommentClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_fragment_delete_btn:
							DLog.d(TAG, "delete feed");
							onDeleteFeedClickEvent(holder);
							break;
						case R.id.class_feed_fragment_show_more://显示更多
							showMoreReplyViewEvent((TextView) view, holder);
							break;
						// Every comment row view has this id, so tapping a comment opens a reply
						// to its author.
						case R.id.fragment_class_group_item_itv: //回复
							onCommentReplyClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_retry: //操作失败，重新发送
							onRetryClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_layout_thumbnail: //播放微视频
							onMicroVideoClickEvent(holder);
							break;
						case R.id.class_feed_fragment_feedback_btn: //反馈
							onFeedBackClickEvent((TextView) view, holder);
							break;
						case R.id.class_feed_fragment_publish_btn://发表
							onPublishClickEvent((TextView) view, holder);
							break;

					}
				}
			});
		}
	}

	/**
	 * Opens the personal card of the feed's author, using the FeedBean tag set by
	 * setFeedOnClickListener.
	 */
	public void goAlbum(Object v) {
		FeedBean bean = (FeedBean) v;
		if (Check.isNull(v)) {
			ToastUtils.show("null feedBean");
		} else {
			if (bean.feed != null && bean.feed.getUser() != null) {
				UIHelper.startPersonalCardActivity(context, bean.feed.getUser().getUserId());
			}
		}
	}

	/**
	 * Asks the callback to resend by fake id, and restores like and comment in place of retry at
	 * once; the next bind decides again from isNeedRetry.
	 */
	private void onRetryClickEvent(TextView view, ViewHolder holder) {
		callback.feedRetry(holder.feedBean.fakeId);
		holder.likeView.setVisibility(View.VISIBLE);
		holder.commentView.setVisibility(View.VISIBLE);
		holder.retry.setVisibility(View.GONE);
	}

	/**
	 * 评论复制或删除
	 *
	 * @param commentView
	 * @param holder
	 */
	private void setLongClickEvent(final RichTextView commentView, final ViewHolder holder) {
		// A long press always consumes the event. Both the feed body and comment rows open the
		// copy/delete menu.
		commentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
					case R.id.fragment_class_group_item_itv: //评论复制删除
						onDeleteReplyEvent(commentView, holder);
						break;
					case R.id.class_feed_fragment_content:
						onDeleteReplyEvent(commentView, holder);
						break;
				}
				return true;
			}
		});
	}

	/**
	 * The menu offers copy only, unless the tagged Comment's author is the current user; the feed
	 * body, which convert does not tag, gets copy only. On a successful delete the comment leaves
	 * the model list and the view, the label layouts hide when nothing is left, the count is
	 * refreshed and the bean is saved.
	 */
	private void onDeleteReplyEvent(final RichTextView commentView, final ViewHolder holder) {
		final Comment comment = (Comment) commentView.getTag();
		int resId = R.array.class_feed_dialog_copy;
		if (comment != null && comment.user != null && comment.user.userId == currentUser.getUser().userId) {
			resId = R.array.class_feed_dialog_copy_and_delete;
		}

		callback.showOperatorDialog(new CopyAndDeleteContentListener() {

			@Override
			public void delete() {
				callback.deleteReplyOperator(new FeedActionResultListener() {

					@Override
					public void onSuccess(Object... obj) {
						List<Comment> comments = holder.feedBean.feed.commentList;
						comments.remove(comment);
						// 如果没有赞和评论，隐藏标签布局
						if (Check.isEmpty(holder.feedBean.feed.likeList) && Check.isEmpty(comments)) {
							holder.chatLayout.setVisibility(View.GONE);
						}
						if (Check.isEmpty(comments)) {
							holder.commentLayout.setVisibility(View.GONE);
						}
						holder.replyLayout.removeView(commentView);
						updateBtnComment(holder.commentView, comments);
						saveModifyInfo(FeedBean.class, holder.feedBean);

					}

					@Override
					public void onError() {

					}
				}, comment);
			}

			@Override
			public void copy() {
				DLog.d(TAG, commentView.getText().toString());
				// Copies the whole displayed text of the view, author names (or, for the feed
				// body, the type hint) included.
				ClipboardUtils.copy(commentView.getText().toString());
			}
		}, resId);
	}


	/**
	 * 赞点击事件
	 *
	 * @param btnLike
	 * @param holder
	 */
	private void onLikeClickEvent(final TextView btnLike, final ViewHolder holder) {
		// Changes the like state locally only after the server call succeeds. If the user already
		// liked the feed, the user's entry is removed; otherwise one is appended. isLiked is then
		// flipped.
		callback.setLikeOperator(new FeedActionResultListener() {

			// Captured when the listener is created, which is at tap time.
			Feed likeFeed = holder.feedBean.feed;

			@Override
			public void onSuccess(Object... obj) {
				TextView likeMember = holder.likeMember;
				LinearLayout likeMemberLayout = holder.likeLayout;
				LinearLayout chatLayout = holder.chatLayout;

				//如果列表为空，重新实例化一个list
				if (Check.isEmpty(likeFeed.likeList)) {
					likeFeed.likeList = new ArrayList<FeedUserInfo>();
				}

				//如果已经赞了，需要删除局部
				if (likeFeed.isLiked) {
					for (int x = 0; x < likeFeed.likeList.size(); x++) {
						if (likeFeed.likeList.get(x).userId == currentUser.getUser().userId) {
							likeFeed.likeList.remove(x);
							break;
						}
					}
				} else { //没赞，需要增加局部赞
					likeFeed.likeList.add(new FeedUserInfo(currentUser.getUser().userId, currentUser.getUser().name));
				}

				likeFeed.setIsLiked(!likeFeed.isLiked);

				// 添加点赞事件要进行本地赞字符串修改和显示
				if (likeFeed.likeList.size() != 0) {
					btnLike.setText(likeFeed.likeList.size() + "");
					StringBuilder builder = new StringBuilder();
					likeMember.setText("");
					for (FeedUserInfo user : likeFeed.likeList) {
						builder.insert(0, user.name + "、");
					}
					builder.deleteCharAt(builder.length() - 1);
					likeMember.setText(builder);
					likeMemberLayout.setVisibility(View.VISIBLE);
				} else {
					likeMemberLayout.setVisibility(View.GONE);
				}

				// Redraws the count and icon, then shows the like/comment area only when either
				// list is non-empty.
				updateBtnLike(btnLike, likeFeed.likeList, likeFeed.isLiked);
				chatLayout.setVisibility((isShowView(likeFeed.likeList) || isShowView(likeFeed.commentList)) ? View.VISIBLE : View.GONE);

				holder.feedBean.feed = likeFeed;
				saveModifyInfo(FeedBean.class, holder.feedBean);
				clickable(btnLike);


			}

			@Override
			public void onError() {
				clickable(btnLike);
			}
		}, holder.feedBean.feed);
	}

	/**
	 * On success, flips isCollected, redraws the label, saves the bean and re-enables the button;
	 * on error it only re-enables the button.
	 */
	private void onCollectClickEvent(final TextView btnCollection, final ViewHolder holder) {

		callback.collectionOperator(new FeedActionResultListener() {

			@Override
			public void onSuccess(Object... obj) {
				holder.feedBean.feed.setIsCollected(!holder.feedBean.feed.isCollected);
				updateBtnCollected(btnCollection, holder.feedBean.feed.isCollected);
				saveModifyInfo(FeedBean.class, holder.feedBean);
				clickable(btnCollection);

			}

			@Override
			public void onError() {
				clickable(btnCollection);
			}
		}, holder.feedBean.feed);

	}

	/**
	 * 回复操作
	 */
	private void onCommentReplyClickEvent(final TextView view, final ViewHolder holder) {
		// Only views tagged with a Comment start a reply.
		Object obj = view.getTag();
		if (obj instanceof Comment) {
			Comment comment = (Comment) view.getTag();
			if (comment != null) {
				final FeedUserInfo user = comment.user;
				final InputWindow input = InputWindow.getInstance(context);
				input.show(view, new InputWindow.PopWindowReplySendListener() {

					@Override
					public void replySendListener(final String replyContent, Object[] appendInfo) {

						// Text longer than 1000 characters is not sent. A prompt dialog appears,
						// and a posted runnable calls showPopwindow(false) on the input window
						// after the current event finishes.
						if (replyContent.length() > 1000) {
							DialogUtils.getInstance().showPromptDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.class_enter_long_empty));
							view.post(new Runnable() {

								@Override
								public void run() {
									InputWindow.getInstance(context).showPopwindow(false);
								}
							});
						} else {
							callback.commandOperator(replyContent, new FeedActionResultListener() {

								@Override
								public void onSuccess(final Object... obj) {
									// Drops the saved draft for this comment once the reply is
									// sent.
									if (!Check.isNull(comment) && tempMaps.containsKey(comment.commentId)) {
										tempMaps.remove(comment.commentId);
									}

									FeedBean feedBean = holder.feedBean;
									Feed commentFeed = feedBean.feed;
									// obj[0] is taken as the new comment's id from the callback
									// result. The comment records the replied-to user as reply
									// before being added to the feed.
									Comment commentReply = getComment((long) obj[0], replyContent, commentFeed.feedId);
									commentReply.reply = user;
									commentFeed.commentList.add(commentReply);

									RichTextView commentView;
									FeedUserInfo currUser = new FeedUserInfo(currentUser.getUser().getUserId(), currentUser.getUser().name);
									// The view shows the current user replying to the comment's
									// author.
									commentView = createCommentView(replyContent, currUser, user);

									int replyNum = feedBean.feed.commentList.size();
									holder.commentView.setText(replyNum == 0 ? "" : replyNum + "");
									holder.replyLayout.addView(commentView);

									commentView.setTag(commentReply);
									setOnClickEvent(commentView, holder);
									setLongClickEvent(commentView, holder);
									//把修改后的feed保存到数据库
									saveModifyInfo(FeedBean.class, feedBean);

								}

								@Override
								public void onError() {

								}
							}, appendInfo);
						}

					}

				}, holder.feedBean.feed, user);
				// Registers the draft saver for this comment id, then puts any earlier draft for
				// that id into the input.
				saveTempContent(input, comment.commentId);
				showTempContent(input, comment.commentId);
			}
		}

	}


	/**
	 * 评论操作
	 */
	private void onCommentClickEvent(final TextView btnComment, final ViewHolder holder) {
		// Opens the shared input for a top-level comment on the feed; its drafts are keyed by feed
		// id.
		final InputWindow input = InputWindow.getInstance(context);
		InputWindow.getInstance(context).show(btnComment, new InputWindow.PopWindowReplySendListener() {

			@Override
			public void replySendListener(final String replyContent, final Object[] appendInfo) {

				// 提示 最大长度
				if (replyContent.length() > 1000) {
					DialogUtils.getInstance().showPromptDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.class_enter_long_empty));
					btnComment.post(new Runnable() {

						@Override
						public void run() {
							InputWindow.getInstance(context).showPopwindow(false);
						}
					});
				} else {

					callback.commandOperator(replyContent, new FeedActionResultListener() {

						@Override
						public void onSuccess(Object... obj) {
							// Clears the draft under both the Feed's feedId and the bean's feedId.
							if (!Check.isNull(holder.feedBean) && tempMaps.containsKey(holder.feedBean.feed.feedId)) {
								tempMaps.remove(holder.feedBean.feed.feedId);
							}
							tempMaps.remove(holder.feedBean.feedId);
							Feed commentFeed = holder.feedBean.feed;

							// A null or empty comment list is replaced by a new list before the
							// comment is added.
							if (Check.isEmpty(commentFeed.commentList)) {
								commentFeed.commentList = new ArrayList<Comment>();
							}
							// The new comment's id is obj[0]; getComment fills in the author from
							// AccountManager.
							Comment comment = getComment((long) obj[0], replyContent, commentFeed.feedId);
							RichTextView commentView = createCommentView(comment.content.getText(), comment.user, null);
							holder.replyLayout.addView(commentView);

							commentFeed.commentList.add(comment);
							updateBtnComment(btnComment, commentFeed.commentList);
							// The label layouts are forced visible, since the feed now has at
							// least one comment.
							holder.chatLayout.setVisibility(View.VISIBLE);
							holder.commentLayout.setVisibility(View.VISIBLE);

							holder.replyLayout.setVisibility(View.VISIBLE);
							commentView.setTag(comment);
							setOnClickEvent(commentView, holder);
							setLongClickEvent(commentView, holder);

							//把修改后的feed保存到数据库
							saveModifyInfo(FeedBean.class, holder.feedBean);

						}

						@Override
						public void onError() {

						}
					}, appendInfo);
				}
			}

		}, holder.feedBean.feed);
		saveTempContent(input, holder.feedBean.feedId);
		showTempContent(input, holder.feedBean.feedId);

	}

	/**
	 * 删除Feed 事件
	 *
	 * @param holder
	 */
	protected void onDeleteFeedClickEvent(final ViewHolder holder) {
		// On success the bean leaves the adapter list, the database and the FeedManager stores,
		// found there by fakeId. The bean's own fakeId is used unless it is empty, in which case
		// the Feed's fakeId is used.
		callback.deleteFeedOperator(new FeedActionResultListener() {

			@Override
			public void onSuccess(Object... obj) {
				data.remove(holder.feedBean);
				try {

					String fakeId = holder.feedBean.fakeId;
					if (Check.isEmpty(fakeId)) {
						fakeId = holder.feedBean.feed.fakeId;
					}

					//删除前台数据
					data.remove(holder.feedBean);

					//删除数据库里面的数据
					DatabaseHelper.getHelper().getDao(FeedBean.class).delete(holder.feedBean);

					//删除成长档案中的数据
					FeedManager.getInstance().deleteGrowRecordBean(fakeId);

					//删除娱乐中的数据
					FeedManager.getInstance().deleteAmusementFeedBean(fakeId);
					//删除资源中的数据
					FeedManager.getInstance().deleteResourceFeedBean(fakeId);
				} catch (SQLException e) {
					// A database error is only printed; the bean has already left the list and
					// notifyDataSetChanged still runs, so the row disappears either way.
					e.printStackTrace();
				}
				notifyDataSetChanged();
				DLog.d(TAG, "delete feed success");
			}

			@Override
			public void onError() {
				DLog.d(TAG, "delete feed Error");
			}
		}, holder.feedBean);
	}

	/**
	 * 播放微视频点击事件
	 *
	 * @param holder
	 */
	protected void onMicroVideoClickEvent(ViewHolder holder) {
		// Plays the video for the first path: a local file if getLocalMicroVideo finds one,
		// otherwise the OSS URL when the path is an OSS path. If neither applies, nothing happens.
		String thumbnailPath;
		if (holder.feedBean.isFake) {
			thumbnailPath = holder.feedBean.fakeFeed.ImgPaths.get(0);
		} else {
			thumbnailPath = holder.feedBean.feed.photoList.get(0);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);

		String localPath = MicroViedoDraftBean.getLocalMicroVideo(thumbnailPath);
		if (localPath != null) {
			intent.setDataAndType(Uri.fromFile(new File(localPath)), "video/mp4");
			context.startActivity(intent);
		} else if (MicroViedoDraftBean.isOSSPath(thumbnailPath)) {
			intent.setDataAndType(Uri.parse(MicroViedoDraftBean.getOSSMicroVideo(thumbnailPath)), "video/mp4");
			context.startActivity(intent);
		}
	}

	/**
	 * 显示更多评论的View
	 *
	 * @param view
	 * @param holder
	 */
	private void showMoreReplyViewEvent(TextView view, ViewHolder holder) {
		// Clears the comments shown first before rebinding them all, so none appears twice, then
		// hides the more button.
		holder.replyLayout.removeAllViews(); // 删除已显示的评论View

		setCommentContent(holder, holder.feedBean.feed.commentList.size());
		view.setVisibility(View.GONE);
	}

	/**
	 * @param view 设置按钮不可点击
	 */
	@SuppressWarnings("deprecation")
	private void disableClickable(View view) {
		view.setClickable(false);
	}

	@SuppressWarnings("deprecation")
	private void clickable(View view) {
		view.setClickable(true);
	}

	/**
	 * True only for a non-empty list.
	 */
	private <T> boolean isShowView(List<T> clickList) {
		return !Check.isEmpty(clickList);
	}

	/**
	 * 更新收藏按钮的显示
	 *
	 * @param btnCollection
	 * @param isCollected
	 */
	@SuppressWarnings("deprecation")
	private void updateBtnCollected(TextView btnCollection, boolean isCollected) {
		if (isCollected) {
			btnCollection.setText(context.getString(R.string.collected_grow_up_album));
		} else {
			btnCollection.setText(context.getString(R.string.collect_to_grow_up_album));
		}
	}

	/**
	 * 更新评论按钮的数字和图标
	 *
	 * @param btnComment
	 * @param commentList
	 */
	@SuppressWarnings("deprecation")
	private void updateBtnComment(TextView btnComment, List<Comment> commentList) {
		// An empty list shows the input_comment text; otherwise the count goes through formatText.
		if (Check.isEmpty(commentList)) {
			btnComment.setText(context.getString(R.string.input_comment));
		} else {
			btnComment.setText(formatText(commentList.size()));
		}
		Drawable drawable = getDrawable(R.drawable.ic_comment);
		btnComment.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * @param btnLike
	 * @param likeLists
	 * @param isLiked
	 */
	private void updateBtnLike(TextView btnLike, List<FeedUserInfo> likeLists, boolean isLiked) {
		// An empty list shows the like_feed text. The icon follows isLiked independently of the
		// count.
		if (Check.isEmpty(likeLists)) {
			btnLike.setText(context.getString(R.string.like_feed));
		} else {
			btnLike.setText(formatText(likeLists.size()));
		}
		Drawable drawable;
		if (isLiked) {
			drawable = getDrawable(R.drawable.ic_liked);
		} else {
			drawable = getDrawable(R.drawable.ic_like);
		}
		btnLike.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Caps the count at two digits: 42 shows as "42", 100 as "99+".
	 */
	private String formatText(int likeNumber) {

		return likeNumber > 99 ? "99+" : String.valueOf(likeNumber);
	}

	@SuppressWarnings("deprecation")
	private Drawable getDrawable(int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// here or the icon has zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 构建一个评论实体类
	 *
	 * @param commentContent
	 * @return
	 */
	private Comment getComment(long commentId, String commentContent, long feedId) {
		// Builds the local copy of a comment just sent. No user is set when there is no current
		// account, and createTime is the device clock.
		Comment comment = new Comment();
		comment.commentId = commentId;
		if (!Check.isNull(AccountManager.getInstance().getCurrentUser())) {
			comment.user = new FeedUserInfo();
			comment.user.userId = AccountManager.getInstance().getUserId();
			comment.user.name = AccountManager.getInstance().getNickName();
		}
		comment.content = new LinkText(commentContent);
		comment.feedId = feedId;
		comment.createTime = System.currentTimeMillis();
		return comment;
	}

	/**
	 * 构造单个评论View
	 *
	 * @param commentContent
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private RichTextView createCommentView(String commentContent, final FeedUserInfo user, FeedUserInfo toUser) {
		// Inflates one reply item and returns its RichTextView. The text reads "author 回复 target:
		// content ", with each name as a clickable span; the "回复" part is added only when toUser
		// has a name. The colon goes through formatText to take the cyan color.
		View richItem = View.inflate(context, R.layout.fragment_class_feed_reply_item, null);

		RichTextView commentItem = (RichTextView) richItem.findViewById(R.id.fragment_class_group_item_itv);
		SpannableStringBuilder builder = new SpannableStringBuilder(TextSpanUtils.setFeedLikeMemberClickSpan(context, user.name, user.userId));
		if (toUser != null && Check.isNotEmpty(toUser.name)) {
			builder.append(" 回复 ");
			builder.append(TextSpanUtils.setFeedLikeMemberClickSpan(context, toUser.name, toUser.userId));
		}
		builder.append(formatText(": "));
		builder.append(commentContent + " ");
		commentItem.setGravity(Gravity.CENTER_VERTICAL);
		commentItem.setText(builder);

		TextSpanUtils.setNoUnderLineWebLinks(commentItem);
		return commentItem;
	}

	/**
	 * 创建赞列表
	 *
	 * @param likeList
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private SpannableStringBuilder createLikeList(List<FeedUserInfo> likeList) {
		// Joins the names with "、". Each name is cyan, without underline, and opens that user's
		// card; each span ends before its separator. The trailing separator is removed at the end,
		// so the list must be non-empty, which convert checks. Example: [A, B] gives "A、B" with
		// spans over A and over B.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (final FeedUserInfo user : likeList) {
			int start = builder.length();
			builder.append(formatText(user.name)).append("、");
			int end = builder.length() - 1;
			builder.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View v) {
					UIHelper.startPersonalCardActivity(context, user.userId);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.classGroup_tv_cyan));
					ds.setUnderlineText(false); // 设置文本不显示下划线
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.delete(builder.length() - 1, builder.length());
		return builder;
	}

	/**
	 * @param text 为点赞人结果把字体设置为蓝色
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private SpannableStringBuilder formatText(String text) {
		// Colors the whole string with classGroup_tv_cyan.
		SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
		spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.classGroup_tv_cyan)), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableText;
	}

	/**
	 * @param clazz 用来获取当前的Dao
	 * @param model 需要修改的实体对象
	 * @param <T>   实体对象的类型
	 */
	private <T> void saveModifyInfo(Class clazz, T model) {
		// Inserts or updates the row for model. An SQLException is printed and swallowed, so the
		// in-memory and on-screen changes stay even if saving fails.
		try {
			DatabaseHelper.getHelper().getDao(clazz).createOrUpdate(model);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 评论临时保存 tempMaps
	 *
	 * @param input
	 * @param operatorId
	 */
	private void saveTempContent(final InputWindow input, final long operatorId) {
		// On dismissal, whatever text is left in the input is stored under operatorId.
		input.setOnPopDismissListener(new InputWindow.PopWindowDismissListener() {

			@Override
			public void getText(String text) {
				tempMaps.put(operatorId, text);
			}
		});
	}

	/**
	 * 添加临时评论
	 *
	 * @param input
	 * @param operatorId
	 */
	private void showTempContent(InputWindow input, long operatorId) {
		// Clears the input when there is no draft for this id, so text left from another feed or
		// comment is not shown.
		if (tempMaps.get(operatorId) != null) {
			input.setText(tempMaps.get(operatorId));
		} else {
			input.setText("");
		}
	}


	/**
	 * 反馈按钮点击事件
	 *
	 * @param view
	 * @param holder
	 */
	private void onFeedBackClickEvent(TextView view, ViewHolder holder) {
		callback.toFeedBackOperator(holder.feedBean);
	}

	/**
	 * 发表按钮点击事件
	 *
	 * @param view
	 * @param holder
	 */
	private void onPublishClickEvent(TextView view, ViewHolder holder) {

		// Publishes only when the feed type is set.
		if (holder.feedBean != null && holder.feedBean.feed.getFeedType() != null) {
			callback.doPublishOperator(holder.feedBean);
		}
	}


	/**
	 * View references of one bind plus its bean; the listeners keep it so they can reach sibling
	 * views of the row.
	 */
	class ViewHolder {
		CircleUrlImageView avatarView;//头像
		TextView nikeNameView;//昵称
		TextView createTimeView;//创建时间
		RichTextView contentView;//内容
		TextView expendView;//展开
		ImageGridViewLinearLayout photoStub;
		View layoutVideo;
		ImageView videoThumbnail;
		RelativeLayout groupItemLayout;
		FeedBackActiveView publishView; //发表
		/**
		 * 操作
		 */
		LinearLayout chatLayout; //聊天布局
		TextView collectionView;//收藏
		TextView likeView;//点赞
		TextView commentView;//评论
		TextView deleteView;//删除
		TextView retry;
		FeedBean feedBean;
		LinearLayout likeLayout;
		TextView likeMember;
		LinearLayout commentLayout;
		LinearLayout replyLayout;
		/**
		 * Set by setCommentContent to the author of the last comment bound.
		 */
		FeedUserInfo reply;
		TextView btnMore;
		LinearLayout feedbackLayout;
		TextView feedbackBtn;
	}



	/**
	 * Toggles the bean's expanded flag together with the max lines, so convert restores the same
	 * state on a rebind.
	 */
	private class ExpandClick implements View.OnClickListener {

		private FeedBean item;
		private ViewHolder holder;

		public ExpandClick(FeedBean item, ViewHolder holder) {
			this.item = item;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (item.isExpand()) {
				item.setIsExpand(false);
				holder.contentView.setMaxLines(6);
				holder.expendView.setText(R.string.feed_expand);
			} else {
				item.setIsExpand(true);
				holder.contentView.setMaxLines(Integer.MAX_VALUE);
				holder.expendView.setText(R.string.feed_retract);
			}
		}
	}

	/**
	 * Applies the same 6-line rule as convert after a layout pass, then removes itself so it runs
	 * only once.
	 */
	private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private ViewHolder holder;
		private FeedBean item;

		public GlobalLayoutListener(FeedBean item, ViewHolder holder) {
			this.holder = holder;
			this.item = item;
		}

		@Override
		public void onGlobalLayout() {
			if (holder.contentView.getLineCount() > 6) {
				if (item.isExpand()) {
					holder.contentView.setMaxLines(Integer.MAX_VALUE);
					holder.expendView.setText(R.string.feed_retract);
				} else {
					holder.contentView.setMaxLines(6);
					holder.expendView.setText(R.string.feed_expand);
				}
				holder.expendView.setVisibility(View.VISIBLE);
			} else {
				holder.expendView.setVisibility(View.GONE);
			}
			ViewTreeObserver observer = holder.contentView.getViewTreeObserver();
			observer.removeGlobalOnLayoutListener(this);
		}
	}

	/**
	 * Returns a hint whose text is empty unless the feed is a parent-child activity with parent id
	 * 0; for a fake item, resourceId plays the role of the parent id. Any exception leaves the
	 * empty hint.
	 */
	private LinkText getFeedTypeHint(FeedBean feedBean) {
		LinkText hint = new LinkText();
		hint.setText("");

		try{
			FeedType feedType ;
			long pFeedId ;
			if(feedBean.isFake){
				feedType = feedBean.fakeFeed.feedType;
				pFeedId = feedBean.fakeFeed.resourceId;
			}else{
				feedType = feedBean.feed.feedType;
				pFeedId = feedBean.feed.pFeedId;
			}
			if(feedType != null) { //只显示pFeedId 为0的自定义内容
				if (FeedType.ParentChildAct == feedType && pFeedId == 0) {
					// The hint gets one link that covers all of its text, colored with
					// text_feedtype_color.
					hint.setText("【亲子活动】");

					List<Link> links = new ArrayList<Link>();
					Link link = new Link();
					link.setLocation(0);
					link.setLength(hint.getText().length());
					link.setColor(context.getResources().getColor(R.color.text_feedtype_color));
					links.add(link);
					hint.setLinks(links);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return hint;
	}

	/**
	 * @param content
	 * @param links
	 * @return
	 */
	private SpannableStringBuilder createLinksContent(String content, List<Link> links, LinkText feedTypeLinkText) {
		// Null content is treated as empty, so the hint alone can be shown.
		if(content == null){
			content = "";
		}
		// The hint text comes first, so every content link is shifted right by its length.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(feedTypeLinkText.getText()+content);
		int feedTypeLinkIncreaseLength = 0 ;
		try {

			Link feedTypeLink = null;
			if(Check.isNotEmpty(feedTypeLinkText.getLinks())) {
				feedTypeLink = feedTypeLinkText.getLinks().get(0);
			}
			if (feedTypeLink!=null){
				// The shift is the hint link's length, which getFeedTypeHint sets to the hint
				// text's length. Example: a 6-character hint and a content link at location 2 with
				// length 4 give a span over 8 to 12. Without a hint link the shift is 0.
				feedTypeLinkIncreaseLength = feedTypeLink.getLength();

				stringBuilder.setSpan(new TextSpanUtils.LinkTextClicableSpan(context, feedTypeLink.getLink(), feedTypeLink.getColor()),
						feedTypeLink.getLocation(), feedTypeLink.getLocation()+feedTypeLink.getLength(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (links != null && links.size() > 0) {
				for (Link link : links) {
					stringBuilder.setSpan(new TextSpanUtils.LinkTextClicableSpan(context, link.getLink(), link.getColor()),
							link.getLocation()+feedTypeLinkIncreaseLength, link.getLocation() + link.getLength()+feedTypeLinkIncreaseLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder;
	}




}
