/*
 * Binds a list of class-feed entries into recycled list rows and handles every action a parent can
 * take on a row. Each entry is either a posted feed or a locally queued fake one. getView reuses a
 * ViewHolder, and refresh fills the row: author, time, spanned text with a fold after six lines, a
 * photo grid or a video thumbnail, like and comment counts, and up to ten comments. Click and
 * long-click listeners are attached again on each bind, so they capture the current holder and
 * bean. Liking, commenting, replying, deleting, collecting and sharing go through the
 * FeedOperatorCallback. Their success handlers change the bean in place, patch the row and store
 * the bean with saveModifyInfo.
 */
package com.qualatec.cloudbaby_p.ui.communicate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.common.VideoPlaySimpleActivity;
import com.qualatec.cloudbaby_common.module.feed.view.FeedSendContentLayout;
import com.qualatec.cloudbaby_common.module.feed.view.FeedSendProgressView;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.InputWindow;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedOperatorCallback;
import com.qualatec.cloudbaby_p.ui.communicate.feeddetail.FeedDetailActivity;
import com.qualatec.cloudbaby_p.ui.manage.ClassRingManage;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.view.FeedBackActiveView;
import com.qualatec.cloudbaby_p.util.MediaUtil;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.MyLinkMovementMethod;
import com.qualatec.iyaya.utils.TextSpanUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter serves the whole list and holds its drafts, screen widths and photo-expansion flag
 * for its lifetime.
 */
public class FeedAdapter extends BaseAdapter {
    /**
     * The list starts empty so getCount works before setData, and later holds whatever list
     * setData was given. Deleting a feed removes the bean from that same list object.
     */
    private List<FeedBean> feedBeanList = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    protected FeedOperatorCallback callback;
    /**
     * Draft keys are feed ids when the draft is a top-level comment and comment ids when it is a
     * reply, both kept in this one map.
     */
    private Map<Long, String> tempMaps = new HashMap<>(); // 用作动态输入框输入文字的临时保存
    private int screenWidth;
    private int contentViewWidth;
    /**
     * Passed to the photo grid on every bind, so all rows built by this adapter share one
     * expansion mode.
     */
    private boolean isExpandAllPhotos; //是否显示所有的图片

    /**
     * The content width is worked out once here and reused for every text measurement in refresh,
     * so rows never measure against their own, possibly unlaid-out, view width.
     */
    public FeedAdapter(Context context, FragmentManager fragmentManager,
                       FeedOperatorCallback callback, boolean isExpandAllPhotos) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.isExpandAllPhotos = isExpandAllPhotos;
        screenWidth = DisplayUtils.getWidthPx();
        int width = 67;// 内容区域以外所占的宽度(dp)
        // The width left for post text is the screen width minus a fixed 67dp of avatar and
        // margins. On a 1080px screen where 67dp comes to 201px, this leaves 879px.
        contentViewWidth = screenWidth - DisplayUtils.dip2px(width);

    }

    /**
     * A null argument is ignored, so the old rows stay on screen. Any other list is kept by
     * reference rather than copied, and the view is refreshed at once.
     */
    public void setData(List<FeedBean> feedBeanList) {
        if (feedBeanList != null) {
            this.feedBeanList = feedBeanList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return feedBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBeanList.get(position);
    }

    /**
     * The id is only the row index, so an id does not follow a feed when the list is reordered or
     * an item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and wires a ViewHolder only when there is no recycled row. A reused row keeps its
     * child views and gets all of its data and listeners from refresh.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_class_feed_item, null);

            holder.avatarView = (CircleUrlImageView) convertView
                    .findViewById(R.id.class_feed_fragment_icon);
            holder.nikeNameView = (TextView) convertView.findViewById(R.id.class_feed_fragment_name);
            holder.fl_class_activity =  (FrameLayout) convertView.findViewById(R.id.fl_class_activity);
            holder.iv_feedtype_tag = (ImageView) convertView.findViewById(R.id.iv_feedtype_tag);
            holder.createTimeView = (TextView) convertView
                    .findViewById(R.id.class_feed_fragment_tv_time);
            holder.contentView = (RichTextView) convertView
                    .findViewById(R.id.class_feed_fragment_content);
            holder.expendView = (TextView) convertView
                    .findViewById(R.id.class_feed_fragment_content_expend);
            holder.photoStub = (ImageGridViewLinearLayout) convertView
                    .findViewById(R.id.class_feed_fragment_photos_stub);
            holder.layoutVideo = convertView.findViewById(R.id.class_feed_layout_thumbnail);
            holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.class_feed_imageview_thumbnail);
            holder.groupItemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.fragment_class_group_item_ll);
            holder.shareView = (TextView) convertView.findViewById(R.id.class_feed_fragment_share);//分享
            holder.likeView = (TextView) convertView.findViewById(R.id.class_feed_fragment_like);

            holder.commentView = (TextView) convertView.findViewById(R.id.class_feed_fragment_reply);
            holder.publishView = (FeedBackActiveView) convertView.findViewById(R.id.class_feed_fragment_publish_btn);
            holder.popDeOrCo = convertView.findViewById(R.id.class_feed_fragment_pop);
            // The pop trigger is made visible once at inflation. refresh never hides it, so every
            // row offers the delete or collect sheet.
            holder.popDeOrCo.setVisibility(View.VISIBLE);
            holder.chatLayout = (LinearLayout) convertView
                    .findViewById(R.id.class_feed_fragment_chat_ll);
            holder.likeLayout = (LinearLayout) convertView
                    .findViewById(R.id.class_feed_fragment_like_ll);
            holder.likeMember = (TextView) convertView
                    .findViewById(R.id.class_feed_fragment_like_member);
            holder.commentLayout = (LinearLayout) convertView
                    .findViewById(R.id.class_feed_fragment_reply_ll);
            holder.replyLayout = (LinearLayout) convertView
                    .findViewById(R.id.classGroup_ll_chat);
            holder.btnMore = (TextView) convertView.findViewById(R.id.class_feed_fragment_show_more);
            holder.progressView = (FeedSendProgressView) convertView.findViewById(R.id.class_feed_fragment_progress);
            holder.rl_content = (FeedSendContentLayout) convertView.findViewById(R.id.rl_content);
            // The root view is kept so commentClick can reach the parent ListView and the row's
            // screen position.
            holder.convertView = convertView;
            // position is recorded at inflation; the branch that reuses a row updates it.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row is now showing a different index. commentClick scrolls with this
            // value, so a stale one would scroll to the wrong item.
            holder.position = position;
        }
        FeedBean feedBean = feedBeanList.get(position);
        refresh(holder, feedBean);
        return convertView;
    }

    /**
     * Each bind resets every view it touches, including visibility, text and listeners. A recycled
     * row must not keep any state from the feed it showed before. Fake beans read from fakeFeed,
     * which has no likes or comments, and the rest read from feed.
     */
    private void refresh(final ViewHolder holder, final FeedBean feedBean) {
        long userId = 0;
        Feed feed = feedBean.feed;
        FakeFeed fakeFeed = feedBean.fakeFeed;
        String avatar = null;
        String nikeName = null;
        String time = null;
        String content = null;
        LinkText linkText = null;
        ArrayList<String> ImgPaths = new ArrayList<>();
        boolean isLiked = false;
        List<FeedUserInfo> likeList = null;
        List<Comment> commentList = null;
        boolean isMicroVideo = false;
        boolean isNeedRetry = false;
        // Fake beans stand for posts still being sent. They show a progress layer keyed by fakeId
        // and get no like, comment or avatar listeners.
        boolean isFake = feedBean.isFake;
        if (isFake) {
            holder.rl_content.setShowLayer(true);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.refresh(feedBean.fakeId);
        } else {
            holder.rl_content.setShowLayer(false);
            holder.progressView.setVisibility(View.GONE);
        }
        LinkText feedTypeLinkText = getFeedTypeHint(feedBean);
        // For a fake bean, userId stays 0, and this value is used later to decide whether the
        // share button shows.
        if (isFake) {
            avatar = fakeFeed.userInfo.avatar;
            nikeName = fakeFeed.userInfo.name;
            time = DateUtils.getComplexTimeString(fakeFeed.createTime);
            if (fakeFeed.content != null && !TextUtils.isEmpty(fakeFeed.content.getText())) {
                content = fakeFeed.content.getText();
                linkText = fakeFeed.content;
            }
            if (!Check.isEmpty(fakeFeed.ImgPaths)) {
                for (String path : fakeFeed.ImgPaths) {
                    // Local file paths get the image loader's file scheme prefix, so the photo
                    // grid can load them the same way as remote URLs.
                    ImgPaths.add(ImageDownloader.Scheme.FILE.wrap(path));
                }
                // Only the first path decides whether the post is a micro video. In that case the
                // whole row shows a single thumbnail instead of the grid.
                isMicroVideo = MediaUtil.isMicroVideo(ImgPaths.get(0));
            }
            isNeedRetry = fakeFeed.isNeedRetry;
        } else {
            userId = feed.user.getUserId();
            avatar = feed.user.avatar;
            nikeName = feed.user.name;
            time = DateUtils.getComplexTimeString(feed.getCreateTime());
            if (feed.content != null && !TextUtils.isEmpty(feed.content.getText())) {
                content = feed.content.getText();
                linkText = feed.content;
            }
            if (!Check.isEmpty(feed.photoList)) {
                for (String path : feed.photoList) {
                    ImgPaths.add(path);
                }
                isMicroVideo = MediaUtil.isMicroVideo(ImgPaths.get(0));
            }
            isLiked = feed.isLiked;
            likeList = feed.likeList;
            commentList = feed.commentList;
        }
        // The text block is hidden only when both the content and the feed-type hint are empty.
        // Otherwise the hint text is always put in front of the content.
        if (Check.isEmpty(content) && Check.isEmpty(feedTypeLinkText.getText())) {
            holder.contentView.setVisibility(View.GONE);
            holder.expendView.setVisibility(View.GONE);
        } else {
            setLongClickEvent(holder.contentView, holder, feedBean);
            holder.contentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString = null;
            // The content's link spans are used only when there are some. Either way the hint's
            // own link is still applied by createLinksContent.
            if (linkText != null && Check.isNotEmpty(linkText.links)) {
                spannableString = createLinksContent(content, linkText.links, feedTypeLinkText);
            }else{
                spannableString = createLinksContent(content, null, feedTypeLinkText);
            }
            holder.contentView.setText(spannableString);
            holder.contentView.setMovementMethod(MyLinkMovementMethod.getInstance());
            //测量其高度来决定是否显示全文
            UIUtils.measureTextViewHeight(holder.contentView, spannableString, holder.contentView.getTextSize(), contentViewWidth);
            // Only text longer than six lines gets the fold control. For example, a nine-line post
            // starts clamped to six with the expand label, unless the bean is already marked
            // expanded.
            if (holder.contentView.getLineCount() > 6) {
                if (feedBean.isExpand()) {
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

            // The toggle writes isExpand on the bean rather than on the view. A recycled row that
            // binds this bean again restores the same folded or expanded state.
            holder.expendView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (feedBean.isExpand) {
                        feedBean.isExpand = false;
                        holder.contentView.setMaxLines(6);
                        holder.expendView.setText("全文");
                    } else {
                        feedBean.isExpand = true;
                        holder.contentView.setMaxLines(Integer.MAX_VALUE);
                        holder.expendView.setText("收起");
                    }
                }
            });
        }

        holder.avatarView.setUrl(avatar);
        holder.nikeNameView.setText(nikeName);
        holder.createTimeView.setText(time);
        // Images and video are exclusive: one of photoStub and layoutVideo is hidden in every
        // branch, so a recycled row never shows both.
        if (!isMicroVideo) {//处理图片
            holder.layoutVideo.setVisibility(View.GONE);
            if (!Check.isEmpty(ImgPaths)) {
                holder.photoStub.setVisibility(View.VISIBLE);
                holder.photoStub.setExpend(isExpandAllPhotos);
                holder.photoStub.setImageUrls(ImgPaths);
                // The grid's expand tap opens the detail screen by feedId for posted feeds only. A
                // fake feed has no server id yet, so the tap does nothing.
                holder.photoStub.setListener(new ImageGridViewLinearLayout.ExpendImageClickListener() {
                    @Override
                    public void onExpendImageClick() {
                        if(!isFake){
                            Intent intent = new Intent(context, FeedDetailActivity.class);
                            intent.putExtra("feedId",feed.feedId);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.photoStub.setVisibility(View.GONE);
            }
        } else {//处理微视频
            holder.photoStub.setVisibility(View.GONE);
            if (!Check.isEmpty(ImgPaths)) {
                holder.layoutVideo.setVisibility(View.VISIBLE);
                //显示第一帧为图片
                final String thumbnail = ImgPaths.get(0);
                // The first path is shown as the video's still frame, wrapped into a loadable URL
                // and drawn with the shared thumbnail display options.
                ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(thumbnail), holder.videoThumbnail, ImageManager.getThumbImageOptions());
            } else {
                holder.layoutVideo.setVisibility(View.GONE);
            }
        }
        // likeList and commentList are null for fake beans, so both buttons fall back to their
        // default labels.
        updateBtnLike(holder.likeView, likeList, isLiked);
        updateBtnComment(holder.commentView, commentList);

        // 处理完后，先将以前的那些全部删除
        holder.replyLayout.removeAllViews();
        // The more button and the publish view are hidden first, and the like and comment buttons
        // shown. The branches below then switch on only what this feed needs.
        holder.btnMore.setVisibility(View.GONE);
        holder.publishView.setVisibility(View.GONE);
        holder.likeView.setVisibility(View.VISIBLE);
        holder.commentView.setVisibility(View.VISIBLE);
        boolean isSelf = false;
        if (isFake) {
            isSelf = isMineFeed(feedBean.fakeFeed);
            // A fake feed whose send failed also hides the like and comment buttons, because the
            // feed does not exist on the server yet.
            if (isNeedRetry) {// 根据isNeedRetry这个字段来判断该状态是否发送失败的状态
                holder.likeView.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.GONE);
            }
            // The tag image is set only for parent-child activity and homework types. Other types
            // get INVISIBLE rather than GONE, so the header keeps its space.
            if (fakeFeed.feedType == FeedType.ParentChildAct) {
                holder.iv_feedtype_tag.setImageResource(R.drawable.p_icon_class_activity);
                holder.fl_class_activity.setVisibility(View.VISIBLE);
            } else if (fakeFeed.feedType == FeedType.Homework) {
                holder.iv_feedtype_tag.setImageResource(R.drawable.tip_family_index_practice);
                holder.fl_class_activity.setVisibility(View.VISIBLE);
            } else {
                holder.fl_class_activity.setVisibility(View.INVISIBLE);
            }
            holder.chatLayout.setVisibility(View.GONE);
        } else {
            isSelf = isMineFeed(feedBean.feed);
            if (feedBean.feed.getFeedType() == FeedType.ParentChildAct) {
                holder.iv_feedtype_tag.setImageResource(R.drawable.p_icon_class_activity);
                holder.fl_class_activity.setVisibility(View.VISIBLE);
            } else if (feedBean.feed.getFeedType() == FeedType.Homework) {
                holder.iv_feedtype_tag.setImageResource(R.drawable.tip_family_index_practice);
                holder.fl_class_activity.setVisibility(View.VISIBLE);
            } else {
                holder.fl_class_activity.setVisibility(View.INVISIBLE);
            }
            // The like and comment panel shows only when there is at least one like or one
            // comment.
            boolean isShow = isShowView(likeList) || isShowView(commentList);
            holder.chatLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

            //设置点赞的
            if (isShowView(likeList)) {
                holder.likeLayout.setVisibility(View.VISIBLE);
                // Built from the bean's likeList, so each liker's name becomes a clickable span.
                // LinkMovementMethod is needed for those spans to get taps.
                holder.likeMember.setText(createLikeList(feedBean.feed.likeList));
                holder.likeMember.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.likeLayout.setVisibility(View.GONE);
            }

            if (isShowView(commentList)) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.chatLayout.setVisibility(View.VISIBLE);
                holder.replyLayout.removeAllViews();
                // At most ten comments are drawn at bind time. With 14 comments, the first ten are
                // added, the more button appears, and tapping it redraws all 14.
                if (feedBean.feed.commentList.size() >= 10) {
                    holder.btnMore.setVisibility(View.VISIBLE);
                }
                int loopTimes = Math.min(10, feedBean.feed.commentList.size());
                setCommentContent(holder, feedBean, loopTimes);
                setOnClickEvent(holder.btnMore, holder, feedBean);
            } else {
                holder.replyLayout.removeAllViews();
                holder.commentLayout.setVisibility(View.GONE);
            }

        }

        // The avatar, name, like and comment listeners are bound only for posted feeds. The like
        // and comment buttons are also disabled for fakes, so a recycled row's old listeners
        // cannot fire.
        if (!isFake) {
            holder.likeView.setEnabled(true);
            holder.commentView.setEnabled(true);
            setOnClickEvent(holder.avatarView, holder, feedBean);
            setOnClickEvent(holder.nikeNameView, holder, feedBean);
            setOnClickEvent(holder.likeView, holder, feedBean);
            setOnClickEvent(holder.commentView, holder, feedBean);
        } else {
            holder.likeView.setEnabled(false);
            holder.commentView.setEnabled(false);
        }

        setOnClickEvent(holder.layoutVideo, holder, feedBean);
        // isSelf is fixed at bind time, so the sheet offers delete for the user's own feeds and
        // collect or uncollect for others.
        setOnClickEvent(holder.popDeOrCo, feedBean, isSelf);
        // Share is offered only when the feed's author id equals the signed-in account's id.
        if (userId == AccountManager.getInstance().getUserId()) {
            holder.shareView.setVisibility(View.VISIBLE);
            setOnClickEvent(holder.shareView, holder, feedBean);
        } else {
            holder.shareView.setVisibility(View.GONE);
        }
    }

    /**
     * 因为LinkText和spannedstring的是不兼容的，所以临时性转化下
     *
     * @param content         动态内容
     * @param feedTypeLinkText 来源类型
     * @return
     */
    private SpannableStringBuilder createLinksContent(String content, List<Link> links, LinkText feedTypeLinkText) {
        // A null content is treated as empty, so a feed with only a hint still gets a valid
        // builder.
        String contentText = content == null ? "" : content;
        SpannableStringBuilder textSpanned = new SpannableStringBuilder(
                feedTypeLinkText.getText() + contentText);
        // Content links are stored relative to the content alone. Every one is shifted by
        // firstLength, the length of the hint's first link, to land in the right place after the
        // hint. For example, a hint link of length 4 moves a content link at 2 with length 3 to
        // the range 6 to 9.
        int firstLength = 0;
        try {
            Link firstLink = null;
            if (Check.isNotEmpty(feedTypeLinkText.getLinks())) {
                firstLink = feedTypeLinkText.getLinks().get(0);
            }
            if (firstLink != null) {
                firstLength = firstLink.getLength();
                //注意设置span不能公用
                final TextSpanUtils.LinkTextClicableSpan firstLinkSpan = new TextSpanUtils.LinkTextClicableSpan(
                        context, firstLink.getLink(), firstLink.getColor());
                textSpanned.setSpan(firstLinkSpan, firstLink.getLocation(),
                        firstLink.getLocation() + firstLink.getLength(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (links != null && links.size() > 0) {
                for (Link b : links) {
                    final TextSpanUtils.LinkTextClicableSpan linkSpan = new TextSpanUtils.LinkTextClicableSpan(
                            context, b.getLink(), b.getColor());
                    textSpanned.setSpan(linkSpan,
                            b.getLocation() + firstLength,
                            b.getLocation() + b.getLength() + firstLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textSpanned;
    }


    /**
     * Returns a hint with empty text in every case. Only for the parent-child activity type does
     * it add one colored link at offset 0 whose length is the current hint text length.
     */
    private LinkText getFeedTypeHint(FeedBean feedBean) {
        LinkText feedTypeLinkText = new LinkText();
        feedTypeLinkText.setText("");
        try {
            FeedType feedType = null;
            // Fake beans carry their type on fakeFeed and posted beans on feed. Reading the wrong
            // one would give null.
            if (feedBean.isFake) {
                feedType = feedBean.fakeFeed.feedType;
            } else {
                feedType = feedBean.feed.feedType;
            }
            if (feedType != null) {
                if (FeedType.ParentChildAct == feedType) {//家长活动
                    List<Link> links = new ArrayList<>();
                    Link link = new Link();
                    link.setLocation(0);
                    link.setLength(feedTypeLinkText.getText().length());
                    link.setColor(context.getResources().getColor(R.color.text_feedtype_color));
                    links.add(link);
                    feedTypeLinkText.setLinks(links);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedTypeLinkText;
    }

    /**
     * An empty or null list shows the plain like label, and otherwise the count capped by
     * formatText. The icon shows whether the current user has liked the feed.
     */
    private void updateBtnLike(TextView btnLike, List<FeedUserInfo> userList, boolean isLiked) {
        if (Check.isEmpty(userList)) {
            btnLike.setText(context.getString(R.string.like_feed));
        } else {
            btnLike.setText(formatText(userList.size()));
        }

        Drawable drawable = null;
        if (isLiked) {
            drawable = getDrawable(R.drawable.ic_liked);
        } else {
            drawable = getDrawable(R.drawable.ic_like);
        }

        // setCompoundDrawables draws only within a drawable's bounds. getDrawable sets those
        // bounds, and without them the icon would not appear.
        btnLike.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateBtnComment(TextView btnComment, List<Comment> commentList) {
        if (Check.isEmpty(commentList)) {
            btnComment.setText(context.getString(R.string.input_comment));
        } else {
            btnComment.setText(formatText(commentList.size()));
        }
        Drawable drawable = getDrawable(R.drawable.ic_comment);
        btnComment.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 此Feed是否为本人发布的
     *
     * @param feed
     * @return
     */
    private boolean isMineFeed(Feed feed) {
        // A feed without a user counts as not the current user's. Otherwise the author's id is
        // compared with the signed-in user's id.
        return (!Check.isNull(feed.user)) && (feed.user.userId == getCurrentUser().getUser().userId);
    }

    private boolean isMineFeed(FakeFeed feed) {
        return (!Check.isNull(feed.userInfo)) && (feed.userInfo.userId == getCurrentUser().getUser().userId);
    }

    /**
     * The caller must pass a non-empty list: the final delete removes one trailing separator, and
     * on an empty builder it would start at index -1.
     */
    private SpannableStringBuilder createLikeList(List<FeedUserInfo> likeList) {
        SpannableStringBuilder spannableRedString = new SpannableStringBuilder();
        for (final FeedUserInfo u : likeList) {
            int start = spannableRedString.length();
            // Each name is added with a separator, but the span stops before it. For "A" and "Bo",
            // the spans cover 0 to 1 and 2 to 4 of "A、Bo、" before the last separator is removed.
            spannableRedString.append(formatText(u.name)).append("、");
            int end = spannableRedString.length() - 1;

            spannableRedString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span captures its own FeedUserInfo, so tapping a name opens that
                    // liker's page chosen by role.
                    ClassRingManage.getInstance().skipActivityForRoleById(context, u.userId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.classGroup_tv_cyan));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableRedString.delete(spannableRedString.length() - 1, spannableRedString.length());// 去掉末尾多余的分隔符

        return spannableRedString;
    }

    /**
     * Adds the first loopTimes comments in list order. Each view is tagged with its Comment, which
     * the click and long-click handlers read back. loopTimes must not exceed the comment count.
     */
    private void setCommentContent(ViewHolder holder, FeedBean feedBean, int loopTimes) {
        RichTextView tempCommentView = null;
        for (int x = 0; x < loopTimes; x++) {// 添加评论列表
            Comment comment = feedBean.feed.commentList.get(x);
            // Replies name the target user, and plain comments pass null, so no reply segment is
            // added.
            if (comment.reply != null) {
                tempCommentView = createCommentView(comment.content.getText(), comment.user,
                        comment.reply);
            } else {
                tempCommentView = createCommentView(comment.content.getText(), comment.user, null);
            }
            tempCommentView.setTag(comment);
            setOnClickEvent(tempCommentView, holder, feedBean);
            setLongClickEvent(tempCommentView, holder, feedBean);
            holder.replyLayout.addView(tempCommentView);
        }
    }

    /**
     * 创建一名回复成员
     *
     * @param commentContent 评论的内容
     * @param user           评论的人
     * @param toUser         回复给谁的？
     * @return 返回一名回复成员
     */
    private RichTextView createCommentView(String commentContent, FeedUserInfo user,
                                           FeedUserInfo toUser) {
        // Inflates a fresh reply row each time. Only the text view is returned and added to the
        // row's reply layout.
        View mInflate = View.inflate(context, R.layout.fragment_class_feed_reply_item, null);
        RichTextView richItem = (RichTextView) mInflate
                .findViewById(R.id.fragment_class_group_item_itv);
        // The result reads author, then the reply marker and target when the target has a name,
        // then a colon and the text. The author and target names are clickable member spans.
        SpannableStringBuilder spannableCommentString = new SpannableStringBuilder(
                TextSpanUtils.setFeedLikeMemberClickSpan(context, user.name, user.userId));
        if (toUser != null && Check.isNotEmpty(toUser.name)) {
            spannableCommentString.append(" 回复 ");
            spannableCommentString.append(TextSpanUtils.setFeedLikeMemberClickSpan(context,
                    toUser.name, toUser.userId));
        }
        spannableCommentString.append(formatText((": ")));
        // A space is added after the content, and setNoUnderLineWebLinks then turns web addresses
        // in the text into links without underlines.
        spannableCommentString.append(commentContent + " ");

        richItem.setGravity(Gravity.CENTER_VERTICAL);
        richItem.setText(spannableCommentString);
        TextSpanUtils.setNoUnderLineWebLinks(richItem);
        return richItem;
    }

    /**
     * 点赞的或回复的数组是不是为空
     *
     * @param userList 点赞或回复数组
     * @param <T>      泛型
     * @return true表示不为空,false表示为空.
     */
    private <T> boolean isShowView(List<T> userList) {
        return !Check.isEmpty(userList);
    }

    private UserInfoV1 getCurrentUser() {
        return AccountManager.getInstance().getCurrentUser();
    }

    /**
     * Counts above 99 are capped: 120 shows "99+", and 5 shows "5".
     */
    private String formatText(int n) {
        return (n > 99 ? "99+" : String.valueOf(n));
    }

    /**
     * Colors the whole given string with the cyan feed color. It is used for liker names and the
     * comment colon.
     */
    private SpannableStringBuilder formatText(String name) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(name);
        spannableText.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.classGroup_tv_cyan)),
                0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    /**
     * Bounds are set to the drawable's minimum size, because setCompoundDrawables otherwise has no
     * area to draw into.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * One listener code path serves many views and picks the action from the clicked view's id.
     * Ids not listed do nothing. It is reattached on every bind, so it always holds the row's
     * current holder and bean.
     */
    private void setOnClickEvent(View view, final ViewHolder holder,
                                 final FeedBean feedBean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.class_feed_fragment_icon:
                    case R.id.class_feed_fragment_name:
                        goAlbum(feedBean);
                        break;
                    case R.id.class_feed_fragment_like:
                        // The cast uses the view passed to setOnClickEvent, which is the like
                        // button for this id.
                        likedClick((TextView) view, holder, feedBean);
                        break;
                    case R.id.class_feed_fragment_reply:
                        commentClick((TextView) view, holder, feedBean);
                        break;
                    case R.id.class_feed_fragment_share:
                        doShare(feedBean);
                        break;
                    // This id belongs to the text view of each comment row made by
                    // createCommentView, so tapping a comment opens a reply to it.
                    case R.id.fragment_class_group_item_itv:

                        replyCommentClick((TextView) view, holder, feedBean);
                        break;
                    case R.id.class_feed_fragment_show_more:
                        showMoreReplyViewEvent((TextView) view, holder, feedBean);
                        break;
                    case R.id.class_feed_layout_thumbnail:// 处理微视频:
                        onMicroVideoClickEvent(feedBean);
                        break;
                }
            }
        });
    }

    /**
     * Used only for the popup trigger. isSelf is worked out at bind time and decides between
     * delete and collect.
     */
    private void setOnClickEvent(View view, final FeedBean feedBean, final boolean isSelf) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.class_feed_fragment_pop:// popup

                        deleteOrCollect(feedBean, isSelf);
                        break;
                }
            }
        });
    }

    /**
     * Long-pressing the feed text or a comment opens the copy or copy-and-delete dialog for that
     * view.
     */
    private void setLongClickEvent(final RichTextView commentView, final ViewHolder holder,
                                   final FeedBean feedBean) {
        commentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                switch (v.getId()) {
                    case R.id.fragment_class_group_item_itv:
                        deleteOrCopy(commentView, holder, feedBean);
                        break;
                    case R.id.class_feed_fragment_content:// content textview长按事件
                        deleteOrCopy(commentView, holder, feedBean);
                        break;
                }
                // Returns true in every case, so the long press is consumed and does not also fire
                // a click.
                return true;
            }
        });

    }

    // 删除或复制
    private void deleteOrCopy(final RichTextView commentView, final ViewHolder holder, final FeedBean feedBean) {
        // The Comment comes from the view's tag. Comment rows carry one from setCommentContent,
        // while the feed text view is given no Comment tag here, so it gets the copy-only menu.
        final Comment comment = (Comment) commentView.getTag();
        int type = R.array.class_feed_dialog_copy;
        if (comment != null && comment.user != null) {
            // Delete is offered only on comments written by the signed-in user.
            if (comment.user.userId == getCurrentUser().getUser().userId) {
                type = R.array.class_feed_dialog_copy_and_delete;
            }
        }
        callback.showOperatorDialog(new FeedActionResultCallBack.CopyAndDeleteContentListener() {
            @Override
            public void copy() {
                // Copies the view's whole displayed text, including the author name and colon that
                // createCommentView adds.
                ClipboardUtils.copy(commentView.getText().toString());
            }

            @Override
            public void delete() {
                callback.deleteReplyOperator(new FeedActionResultCallBack.FeedActionResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object... data) {

                        // After the server confirms, the comment is removed from the bean's list
                        // by object equality. The panels are hidden when nothing is left, and the
                        // count and stored bean are updated.
                        List<Comment> revisedCommentList = feedBean.feed.commentList;
                        revisedCommentList.remove(comment);
                        if (Check.isEmpty(feedBean.feed.likeList)
                                && Check.isEmpty(revisedCommentList)) {

                            holder.chatLayout.setVisibility(View.GONE);

                        }
                        if (Check.isEmpty(revisedCommentList)) {
                            holder.commentLayout.setVisibility(View.GONE);
                        }
                        // Only this comment's view is removed, so the rest of the reply layout
                        // stays as it is without a full rebind.
                        holder.replyLayout.removeView(commentView);

                        updateBtnComment(holder.commentView, revisedCommentList);
                        saveModifyInfo(FeedBean.class, feedBean);
                    }

                    @Override
                    public void onError() {
                    }
                }, comment);
            }
        }, type);
    }

    /**
     * 显示全部回复
     *
     * @param view     当前textview按钮控件
     * @param holder   当前的holder
     * @param feedBean 当前的数据
     */
    private void showMoreReplyViewEvent(final TextView view, final ViewHolder holder,
                                        final FeedBean feedBean) {
        // Clears the first batch before adding every comment. Adding without clearing would draw
        // the first ten twice.
        holder.replyLayout.removeAllViews();
        int endIndex = feedBean.feed.commentList.size();
        setCommentContent(holder, feedBean, endIndex);
        view.setVisibility(View.GONE);
    }

    // 对回复某条类容时的view and dialog
    private void replyCommentClick(final TextView view, final ViewHolder holder,
                                   final FeedBean feedBean) {
        // Acts only when the tapped view carries a Comment tag, as views made by setCommentContent
        // and the send handlers do.
        Object tempTag = view.getTag();
        if (tempTag instanceof Comment) {
            final Comment comment = (Comment) view.getTag();
            if (comment != null) {
                final FeedUserInfo user = comment.user;
                InputWindow input = InputWindow.getInstance(context);
                input.show(view, new InputWindow.PopWindowReplySendListener() {
                    @Override
                    public void replySendListener(final String editInputData, Object[] tagObjs) {
                        // Input longer than 1000 characters is refused with a prompt. The input
                        // window call is posted so it runs after this send callback returns.
                        if (editInputData.length() > 1000){
                            DialogUtils.getInstance().showPromptDialog(((FragmentActivity) context).getSupportFragmentManager(),
                                    context.getString(R.string.class_enter_long_empty));
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    InputWindow.getInstance(context).showPopwindow(false);
                                }
                            });
                            return;
                        }
                        // 评论监听器
                        callback.commandOperator(
                                editInputData,
                                new FeedActionResultCallBack.FeedActionResultListener() {
                                    @Override
                                    public void onSuccess(Object... tagObj) {
                                        // A successful send drops the draft saved under this
                                        // comment's id, so the next reply starts empty.
                                        if (!Check.isNull(comment)) {
                                            if (tempMaps.containsKey(comment.commentId)) {
                                                tempMaps.remove(comment.commentId);
                                            }
                                        }
                                        Feed revisedFeed = feedBean.feed;// 为了显示，
                                        // tagObj[0] must be the new comment's id as a Long. It is
                                        // unboxed into getComment, so a null there would throw.
                                        Comment commentReply = getComment((Long) tagObj[0], editInputData,
                                                revisedFeed.feedId);
                                        // The local copy gets reply set to the user being
                                        // answered, so a later rebind draws the "replies to"
                                        // segment.
                                        commentReply.reply = user;
                                        revisedFeed.commentList.add(commentReply);
                                        FeedUserInfo meFeedUserInfo = new FeedUserInfo(
                                                getCurrentUser().getUser().getUserId(),
                                                getCurrentUser().getUser().name);
                                        RichTextView commentView = createCommentView(editInputData,
                                                meFeedUserInfo, user);

                                        int replyNum = feedBean.feed.commentList.size();
                                        // The button shows the raw count with no 99+ cap until the
                                        // row is bound again. A count of 0 would show empty text.
                                        holder.commentView.setText(replyNum == 0 ? "" : replyNum
                                                + "");

                                        // 添加评论列表
                                        holder.replyLayout.addView(commentView);
                                        commentView.setTag(commentReply);
                                        setOnClickEvent(commentView, holder, feedBean);
                                        setLongClickEvent(commentView, holder, feedBean);
                                        saveModifyInfo(FeedBean.class, feedBean);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, tagObjs);
                    }
                }, feedBean.feed, user);
                // 保存回复某人时的状态
                saveTempContent(input, comment.commentId);
                showTempContent(input, comment.commentId);
            }

        }

    }

    // 评论
    private void commentClick(final TextView btnComment, final ViewHolder holder,
                              final FeedBean feedBean) {
        // 把当前显示评论的按钮View滚动到屏幕中间
        int[] commentViewLocation = new int[2];// 评论控件的坐标
        btnComment.getLocationOnScreen(commentViewLocation);
        int[] listviewLocation = new int[2];// listview屏幕坐标
        // The row's parent must be a ListView. The cast fails if the adapter is placed in another
        // container.
        ListView vg = (ListView) holder.convertView.getParent();
        vg.getLocationOnScreen(listviewLocation);
        int[] convertviewLocation = new int[2];// 当前item的坐标
        holder.convertView.getLocationOnScreen(convertviewLocation);

        // 两坐标Y轴的差值+listview自身高度/2就是评论
        int h = convertviewLocation[1] - commentViewLocation[1] + vg.getHeight() / 2;
        // The header view count is added because setSelectionFromTop counts header rows and the
        // adapter's index does not.
        vg.setSelectionFromTop(holder.position + vg.getHeaderViewsCount(), h);

        // 应该所有输入框的地方都用一个输入框的
        InputWindow input = InputWindow.getInstance(context);

        InputWindow.getInstance(context).show(btnComment, new InputWindow.PopWindowReplySendListener() {
            @Override
            public void replySendListener(final String editInputData, final Object[] tagObjs) {
                // Over 1000 characters the send is dropped with no comment request, and the input
                // window call is posted to run after this callback.
                if (editInputData.length() > 1000){
                    btnComment.post(new Runnable() {
                        @Override
                        public void run() {
                            InputWindow.getInstance(context).showPopwindow(false);
                        }
                    });
                    return;
                }
                // 评论监听器
                callback.commandOperator(
                        editInputData,
                        new FeedActionResultCallBack.FeedActionResultListener() {
                            @Override
                            public void onSuccess(Object... tagObj) {
                                //增加积分
                                if (BabyIntegralManager.isShowIntegralToast(OperationType.CommentFeed.getValue())){
                                    BabyIntegralManager.postScore(context,OperationType.CommentFeed.getValue());
                                }
                                BabyIntegralManager.postScore(context,OperationType.ByCommentFeed.getValue(), feedBean.feed.getUser().getUserId());

                                if (!Check.isNull(feedBean)) {
                                    if (tempMaps.containsKey(feedBean.feed.feedId)) {
                                        tempMaps.remove(feedBean.feed.feedId);
                                    }
                                }
                                // Both removals clear the draft for this feed, so a later comment
                                // box starts empty.
                                tempMaps.remove(feedBean.feedId);
                                Feed revisedFeed = feedBean.feed;// 为了显示，
                                // A null or empty list is replaced with a new one so the add below
                                // cannot fail on null.
                                if (Check.isEmpty(revisedFeed.commentList)) {
                                    revisedFeed.commentList = new ArrayList<>();
                                }
                                Comment comment = getComment((Long) tagObj[0], editInputData,
                                        revisedFeed.feedId);
                                // 添加评论列表
                                RichTextView toAddView = createCommentView(comment.content.getText(), comment.user, null);
                                holder.replyLayout.addView(toAddView);
                                revisedFeed.commentList.add(comment);
                                updateBtnComment(btnComment, revisedFeed.commentList);
                                holder.chatLayout.setVisibility(View.VISIBLE);
                                holder.commentLayout.setVisibility(View.VISIBLE);
                                holder.replyLayout.setVisibility(View.VISIBLE);

                                toAddView.setTag(comment);
                                setOnClickEvent(toAddView, holder, feedBean);
                                setLongClickEvent(toAddView, holder, feedBean);
                                saveModifyInfo(FeedBean.class, feedBean);
                            }

                            @Override
                            public void onError() {
                            }
                        }, tagObjs);

            }
        }, feedBean.feed);
        // 保存评论时的状态
        saveTempContent(input, feedBean.feedId);
        showTempContent(input, feedBean.feedId);
    }

    /**
     * Builds a local Comment to show right away. The user is the signed-in account, or is left
     * null when there is no current user. createTime is the device clock in milliseconds.
     */
    private Comment getComment(long id, String contentComment, long feedId) {
        Comment comment = new Comment();
        comment.commentId = id;
        if (!Check.isNull(AccountManager.getInstance().getCurrentUser())) {
            comment.user = new FeedUserInfo();
            comment.user.userId = AccountManager.getInstance().getUserId();
            comment.user.name = AccountManager.getInstance().getNickName();
        }
        comment.content = new LinkText(contentComment);
        comment.feedId = feedId;
        comment.createTime = System.currentTimeMillis();
        return comment;
    }

    // 保存回复某人时的状态
    private void saveTempContent(InputWindow input, final long operatorId) {
        input.setOnPopDismissListener(new InputWindow.PopWindowDismissListener() {
            @Override
            public void getText(String text) {
                tempMaps.put(operatorId, text);
            }
        });
    }

    // 显示上次某人时的输入框内容
    private void showTempContent(InputWindow input, final long operatorId) {
        // A missing draft clears the shared window's text, so text meant for another feed does not
        // carry over.
        if (tempMaps.get(operatorId) != null) {
            input.setText(tempMaps.get(operatorId));
        } else {
            input.setText("");
        }
    }

    // 点赞
    private void likedClick(final TextView btnLike, final ViewHolder holder, final FeedBean feedBean) {
        callback.setLikeOperator(new FeedActionResultCallBack.FeedActionResultListener() {
            // The feed is captured when the listener is built, so the handler changes the same
            // Feed object the bean held at click time.
            Feed likeFeed = feedBean.feed;

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... data) {
                // isLiked is still the state before the toggle here, so points are posted only
                // when a like is being added.
                if (!likeFeed.isLiked){
                    //增加积分
                    if (BabyIntegralManager.isShowIntegralToast(OperationType.CommentFeed.getValue())){
                        BabyIntegralManager.postScore(context,OperationType.CommentFeed.getValue());
                    }
                    BabyIntegralManager.postScore(context,OperationType.ByCommentFeed.getValue(), likeFeed.getUser().getUserId());
                }
                TextView likeMember = holder.likeMember;
                LinearLayout likeMemberLayout = holder.likeLayout;
                LinearLayout chatLayout = holder.chatLayout;
                if (Check.isEmpty(likeFeed.likeList)) {
                    likeFeed.likeList = new ArrayList<>();
                }
                // 点赞微博提交
                if (likeFeed.isLiked) {
                    // Removes only the first entry whose userId matches the signed-in user, then
                    // stops.
                    for (int x = 0; x < likeFeed.likeList.size(); x++) {
                        if (likeFeed.likeList.get(x).userId == getCurrentUser().getUser().userId) {
                            likeFeed.likeList.remove(x);
                            break;
                        }
                    }
                } else {
                    likeFeed.likeList
                            .add(new FeedUserInfo(getCurrentUser().getUser().userId,
                                    getCurrentUser().getUser().name));
                }

                // 切换点赞视角不能在添加的时候设置状态值
                likeFeed.setIsLiked(!likeFeed.isLiked);

                if (likeFeed.likeList.size() != 0) {
                    btnLike.setText(likeFeed.likeList.size() + "");// 计算成员表的条数

                    StringBuilder sb = new StringBuilder();

                    likeMember.setText("");
                    for (FeedUserInfo u : likeFeed.likeList) {
                        // Names are added at the front, so the list is shown in reverse. For A
                        // then B, the builder becomes "B、A、" and the last separator is then cut.
                        sb.insert(0, u.name + "、");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    likeMember.setText(sb);
                    likeMemberLayout.setVisibility(View.VISIBLE);
                } else {
                    likeMemberLayout.setVisibility(View.GONE);
                }

                // Replaces the plain count set above with the capped label and the icon for the
                // new liked state.
                updateBtnLike(btnLike, likeFeed.likeList, likeFeed.isLiked);

                boolean isShow = isShowView(likeFeed.likeList) || isShowView(likeFeed.commentList);
                chatLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

                feedBean.feed = likeFeed;

                saveModifyInfo(FeedBean.class, feedBean);
                // Rebinding visible rows makes refresh rebuild the liker line from likeList in
                // list order with clickable names. It replaces the plain text set above.
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
            }
        }, feedBean.feed);

    }

    /**
     * 点击微视频Image响应事件
     *
     * @param feedBean
     */
    protected void onMicroVideoClickEvent(FeedBean feedBean) {
        String microVideoPath;
        if(feedBean.isFake) {
            microVideoPath = feedBean.fakeFeed.ImgPaths.get(0);
        } else {
            microVideoPath = feedBean.feed.photoList.get(0);
        }
        if (MediaUtil.isOSSPath(microVideoPath)) {
            microVideoPath = MediaUtil.getOSSMicroVideo(microVideoPath);
        } else if (MediaUtil.isLocalPath(microVideoPath)) {
            microVideoPath = MediaUtil.getLocalMicroVideo(microVideoPath);
        }
        VideoPlaySimpleActivity.startActivity(context, microVideoPath);

    }

    // 跳转到相簿--点击其它头像的时候需要向相簿界面传id
    public void goAlbum(FeedBean bean) {
        if (Check.isNull(bean)) {
            ToastUtils.show("null feedBean");
            return;
        }
        if (bean.feed == null) {
            return;
        }
        if (bean.feed.getUser() == null) {
            return;
        }
        UserBaseInfo user = bean.feed.getUser();
        /**家长模块，如果弹出的是对长对象是老师，那么跳到老师的个人名片，如果是家长或者学生，则跳到相簿**/
        if (user.getRole() == Role.Parent || user.getRole() == Role.Student) {
            ClassRingManage.getInstance().skipGrowRecordActivity(context,
                    bean.feed.getUser().userId,
                    bean.feed.getUser().getAvatar(),
                    bean.feed.getUser().userName);
        } else {
            ClassRingManage.getInstance().skipPersonCardActivity(context, bean.feed.getUser().getUserId());
        }

    }

    // 删除或收藏弹窗
    private void deleteOrCollect(final FeedBean feedBean, final boolean isSelf) {

        String titleItem = "";
        if (isSelf) {
            titleItem = "删除";
        } else {
            if (!feedBean.feed.isCollected) {
                titleItem = "收藏";
            } else {
                titleItem = "取消收藏";
            }
        }
        ActionSheet.createBuilder(context, fragmentManager)
                .setCancelButtonTitle("取消").setOtherButtonTitles(titleItem)
                .setTextColor(context.getResources().getColor(R.color.common_titlebar_bg))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            //remove one feed
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0:
                        if (isSelf) {
                            callback.deleteFeedOperator(new FeedActionResultCallBack.FeedActionResultListener() {
                                @Override
                                public void onSuccess(Object... data) {
                                    // After the server deletes the feed, it is removed from the
                                    // shared list and the database. Related entries are removed
                                    // from FeedManager by fake id.
                                    feedBeanList.remove(feedBean);
                                    try {
                                        String fakeID = feedBean.fakeId;

                                        // The bean's fakeId is used when present, and the feed's
                                        // own fakeId otherwise.
                                        if (Check.isEmpty(fakeID)) {
                                            fakeID = feedBean.feed.fakeId;
                                        }
                                        feedBeanList.remove(feedBean);
                                        DatabaseHelper.getHelper().getDao(FeedBean.class).delete(feedBean);

                                        FeedManager.getInstance().deleteGrowRecordBean(fakeID);
                                        FeedManager.getInstance().deleteAmusementFeedBean(fakeID);
                                        FeedManager.getInstance().deleteResourceFeedBean(fakeID);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError() {

                                }
                            }, feedBean);
                        } else {
                            callback.collectionOperator(new FeedActionResultCallBack.FeedActionResultListener() {
                                @Override
                                public void onSuccess(Object... data) {
                                    // The flag is flipped only after the server confirms, then
                                    // stored, so the next sheet shows the opposite action.
                                    feedBean.feed.setIsCollected(!feedBean.feed.isCollected);
                                    saveModifyInfo(FeedBean.class, feedBean);
                                    // 提示
                                    if (!feedBean.feed.isCollected) {
                                        ToastShow.ShowShortMessage(
                                                context.getResources().getString(R.string.collect_to_grow_up_album),
                                                context);
                                    } else {
                                        // A new favorite earns points, with the toast from the
                                        // points system when isShowIntegralToast allows it, and
                                        // shows the plain message otherwise.
                                        boolean showIntegralToast = BabyIntegralManager.isShowIntegralToast(OperationType.FavorFeed.getValue());
                                        if (showIntegralToast) {//添加积分
                                            BabyIntegralManager.postScore(context, OperationType.FavorFeed.getValue());
                                        } else {//提示
                                            ToastShow.ShowShortMessage(
                                                    context.getResources().getString(R.string.collected_grow_up_album),
                                                    context);
                                        }
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            }, feedBean.feed);
                        }

                        break;
                }
            }
        }).show();
    }

    /**
     * Writes the bean through createOrUpdate, so a missing row is created and an existing one is
     * replaced. A SQLException is logged and the in-memory change stays.
     */
    private <T> void saveModifyInfo(Class clz, T model) {
        try {
            DatabaseHelper.getHelper().getDao(clz).createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches a row's child views plus its current index and root view. The tag on the row's root
     * view links this holder to the recycled row.
     */
    class ViewHolder {
        CircleUrlImageView avatarView; // 头像

        TextView nikeNameView;// 昵称
        FrameLayout fl_class_activity;
        ImageView iv_feedtype_tag;
        TextView createTimeView;// 发表的时间

        RichTextView contentView;// 发表类容

        TextView expendView;//内容展开收起

        ImageGridViewLinearLayout photoStub;// 图片显示layout

        View layoutVideo;//微视频视图

        ImageView videoThumbnail;//微视频第一帧

        TextView shareView;

        TextView likeView;// 赞

        TextView commentView;// 评论

        TextView btnMore;

        View convertView;

        FeedBackActiveView publishView;

        View popDeOrCo;// 删除或收藏弹窗

        RelativeLayout groupItemLayout;

        LinearLayout chatLayout;

        LinearLayout likeLayout;

        TextView likeMember;// 点赞成员

        LinearLayout commentLayout;

        LinearLayout replyLayout;// 评论层

        /**
         * Set on each getView call and read by commentClick to scroll the list to this row.
         */
        int position;

        FeedSendProgressView progressView;

        FeedSendContentLayout rl_content;

    }

    /**
     * Share is reached only for the user's own posted feeds, and the context must be an Activity
     * for the casts. The thumbnail is the first photo or the app logo. The title is a default
     * image or video sentence unless the feed has text, which then replaces it.
     */
    private void doShare(final FeedBean feedBean){
        boolean isVideo = false;
        String title = "我在云宝贝发了一张不错的图片，分享给大家。";
        UMImage shareThumImage = new UMImage(context, R.drawable.applogo_share);
        if(Check.isNotEmpty(feedBean.feed.photoList)) {
            isVideo = MediaUtil.isMicroVideo(feedBean.feed.photoList.get(0));
            shareThumImage = new UMImage(context, ImageUtils.wrapImageUrl(feedBean.feed.photoList.get(0)));
        }
        if (isVideo) {
            title = "我在云宝贝发了一段不错的视频，分享给大家。";
        }
        if (feedBean.feed.content != null && !TextUtils.isEmpty(feedBean.feed.content.getText())) {
            title = feedBean.feed.getContent().getText();
        }
        final String shareTitle = title;
        final String shareContent = AccountManager.getInstance().getNickName();
        final UMImage shareUMImage = shareThumImage;
        // The target page is the H5 base URL plus a share path, with the feed id filled into the
        // single %s.
        final String targetUrl = String.format(NetConfig.getH5Url() + "shareFeed/index.html?feedId=%s",feedBean.feed.feedId);
        // The first ShareAction only opens the board with the four platforms. A second one, built
        // when a platform is tapped, carries the title, text, link and image to that platform.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction((Activity) context)
                                .withTitle(shareTitle)
                                .withText(shareContent)
                                .withTargetUrl(targetUrl)
                                .withMedia(shareUMImage)
                                .setPlatform(share_media)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        ToastUtils.show("分享失败!");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        ToastUtils.show("分享取消!");
                                    }
                                }).share();
                    }
                }).open();
    }
}
