/*
 * Binds a list of feed entries to a ListView and wires every tap in each row to the
 * IFeedOperatorAction callback. getView reuses one ViewHolder per recycled row and calls refresh,
 * which chooses between a business-entry layout and a normal or pending (fake) feed layout and
 * resets every sub-view that an earlier binding may have changed. The callbacks later report
 * results through updateLikeFeed, addComment, replyComment, deleteComment and deleteFeed, which
 * patch the holder found in the row's tag. Comment drafts are kept in tempMaps, keyed by feed id
 * or comment id, so that reopening the input window restores unsent text.
 */
package com.qualatec.cloudbaby_p.ui.communicate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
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
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.common.VideoPlaySimpleActivity;
import com.qualatec.cloudbaby_common.module.feed.FeedTool;
import com.qualatec.cloudbaby_common.module.feed.view.FeedSendContentLayout;
import com.qualatec.cloudbaby_common.module.feed.view.FeedSendProgressView;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.feed.InputWindow;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.IFeedOperatorAction;
import com.qualatec.cloudbaby_p.ui.communicate.feeddetail.FeedDetailActivity;
import com.qualatec.cloudbaby_p.ui.manage.ClassRingManage;
import com.qualatec.cloudbaby_p.ui.view.FeedBackActiveView;
import com.qualatec.cloudbaby_p.util.MediaUtil;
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
import com.qualatec.ybb.thrift.base.feed.BusinessFeed;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：通用Feed流显示控制类，支持图片列表和视频缩略图列表显示
 *
 */
public class CommonFeedAdapter extends BaseAdapter {
    /**
     * Holds the list passed to setFeedBeans itself, not a copy, so deleteFeed removes entries from
     * the caller's list.
     */
    private List<BasicFeedBean> AbFeedBeanList = new ArrayList<BasicFeedBean>();
    private Context context;
    private int screenWidth;
    /**
     * Width available to the post text, used to measure how many lines the content wraps to before
     * the row is laid out.
     */
    private int contentViewWidth;
    private NativeExpressAD nativeExpressAD;//广点通广告
    /**
     * Only one ad view is kept for the whole adapter; loading a new one destroys this one, and
     * onDestroy releases it.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Feed操作回调
     */
    protected IFeedOperatorAction feedAction;

    /**
     * Unsent input-window text keyed by feed id (new comments) or by comment id (replies); both
     * kinds of id share this one map.
     */
    private Map<Long, String> tempMaps = new HashMap<Long, String>();

    /**
     * Captures the screen width once. For example, a 1080px-wide screen at density 3 gives a
     * content width of 1080 - 201 = 879px.
     */
    public CommonFeedAdapter(Context context, IFeedOperatorAction feedAction) {
        this.context = context;
        this.feedAction = feedAction;
        screenWidth = DisplayUtils.getWidthPx();
        contentViewWidth = screenWidth - DisplayUtils.dip2px(67);

    }

    /**
     * Replaces the backing list reference and redraws. Callers must pass a non-null list, because
     * getCount calls size() on it directly.
     */
    public void setFeedBeans(List<BasicFeedBean> listFeedBean) {
        this.AbFeedBeanList = listFeedBean;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return AbFeedBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return AbFeedBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Standard holder reuse: the row is inflated and its sub-views are looked up once, then every
     * call rebinds through refresh, because a recycled row still shows its previous entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_class_feed_item, null);
            holder.init(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.refresh(position, holder);
        return convertView;
    }

    /**
     * 创建带链接点击效果的内容文本
     *
     * @param content
     * @param links
     */
    private SpannableStringBuilder createLinksContent(String content, List<Link> links, FeedType feedType) {
        // The links are copied so that clearing them for shared-URL posts never empties the list
        // inside the feed's own LinkText.
        List<Link> copyLinks = null;
        if (Check.isNotEmpty(links)) {
            copyLinks = new ArrayList<Link>(links);
        }

        // 分享链接类型的内容需要自己解析生成
        if (feedType == FeedType.SharedURL) {
            // For shared-URL posts, FeedTool builds the visible text from the links, and the links
            // are then dropped so that no span is applied to the rebuilt text.
            content = FeedTool.makeShareLinkTextToContent(content, links);
            if (copyLinks != null) {
                copyLinks.clear();
            }
        }

        if (content == null) {
            content = "";
        }

        SpannableStringBuilder actions = new SpannableStringBuilder(content);
        if (null != copyLinks) {
            // The try wraps the whole loop, so a link whose location plus length runs past the
            // text makes setSpan throw, and every link after it is skipped.
            try {
                if (copyLinks.size() > 0) {
                    for (Link link : copyLinks) {
                        actions.setSpan(
                                new TextSpanUtils.LinkTextClicableSpan(context, link.getLink(), link.getColor()),
                                link.getLocation(), link.getLocation() + link.getLength(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return actions;
    }

    /**
     * Feed流显示控制类的view holder
     *
     */
    public class ViewHolder {
        /**
         * The inflated row, also used as the key the callbacks hand back to updateLikeFeed,
         * addComment and replyComment.
         */
        public View convertView;
        /**
         * Updated on every refresh, so click handlers created for a recycled row read the entry
         * the row currently shows.
         */
        int position;

        CircleUrlImageView avatarView;
        TextView nikeNameView;
        FrameLayout fl_class_activity;//活动标签
        ImageView iv_feedtype_tag;
        TextView createTimeView;
        TextView expendView;
        TextView shareView;
        TextView likeView;
        TextView commentView;
        FeedBackActiveView publishView;
        TextView likeMember;
        TextView tvShowBusinessDetail;
        public RichTextView contentView;
        FeedSendContentLayout rl_content;
        ImageGridViewLinearLayout photoStub;
        View layoutVideo;
        ImageView videoThumbnail;
        View popDeOrCo; // 删除复制控件
        RelativeLayout groupItemLayout;
        public LinearLayout replyLayout;
        LinearLayout likeLayout;
        LinearLayout commentLayout;
        TextView btnMore;
        LinearLayout chatLayout;
        FeedSendProgressView progressView;

        LinearLayout ll_feedtype_shared;
        ImageView iv_shared_cover;
        TextView tv_shared_title;
        FrameLayout third_ad;
        View arrow;

        /**
         * Caches every sub-view of fragment_class_feed_item. The position passed here is replaced
         * by refresh before any click can read it.
         */
        public void init(View convertView, int position) {
            tvShowBusinessDetail = (TextView) convertView.findViewById(R.id.class_feed_fragment_business_show);
            avatarView = (CircleUrlImageView) convertView.findViewById(R.id.class_feed_fragment_icon);
            nikeNameView = (TextView) convertView.findViewById(R.id.class_feed_fragment_name);
            fl_class_activity = (FrameLayout) convertView.findViewById(R.id.fl_class_activity);
            iv_feedtype_tag = (ImageView) convertView.findViewById(R.id.iv_feedtype_tag);
            createTimeView = (TextView) convertView.findViewById(R.id.class_feed_fragment_tv_time);
            contentView = (RichTextView) convertView.findViewById(R.id.class_feed_fragment_content);
            expendView = (TextView) convertView.findViewById(R.id.class_feed_fragment_content_expend);
            photoStub = (ImageGridViewLinearLayout) convertView.findViewById(R.id.class_feed_fragment_photos_stub);
            layoutVideo = convertView.findViewById(R.id.class_feed_layout_thumbnail);
            videoThumbnail = (ImageView) convertView.findViewById(R.id.class_feed_imageview_thumbnail); // 视频第一帧缩略图
            groupItemLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_class_group_item_ll);
            shareView = (TextView) convertView.findViewById(R.id.class_feed_fragment_share);
            likeView = (TextView) convertView.findViewById(R.id.class_feed_fragment_like);
            commentView = (TextView) convertView.findViewById(R.id.class_feed_fragment_reply);
            publishView = (FeedBackActiveView) convertView.findViewById(R.id.class_feed_fragment_publish_btn);
            popDeOrCo = convertView.findViewById(R.id.class_feed_fragment_pop);
            popDeOrCo.setVisibility(View.VISIBLE);// 更多，弹出框位置
            chatLayout = (LinearLayout) convertView.findViewById(R.id.class_feed_fragment_chat_ll);
            likeLayout = (LinearLayout) convertView.findViewById(R.id.class_feed_fragment_like_ll);
            likeMember = (TextView) convertView.findViewById(R.id.class_feed_fragment_like_member);
            commentLayout = (LinearLayout) convertView.findViewById(R.id.class_feed_fragment_reply_ll);
            replyLayout = (LinearLayout) convertView.findViewById(R.id.classGroup_ll_chat);
            btnMore = (TextView) convertView.findViewById(R.id.class_feed_fragment_show_more);

            this.convertView = convertView;
            this.position = position;

            progressView = (FeedSendProgressView) convertView.findViewById(R.id.class_feed_fragment_progress);
            rl_content = (FeedSendContentLayout) convertView.findViewById(R.id.rl_content);
            ll_feedtype_shared = (LinearLayout) convertView.findViewById(R.id.ll_feedtype_shared);
            iv_shared_cover = (ImageView) convertView.findViewById(R.id.iv_shared_cover);
            tv_shared_title = (TextView) convertView.findViewById(R.id.tv_shared_title);

            third_ad = (FrameLayout) convertView.findViewById(R.id.third_ad);
            arrow = convertView.findViewById(R.id.arrow);
        }

        /**
         * 姓名，头像，缩略图点击事件
         */
        private void setOnClickEvent(View view) {
            // A single listener shared by avatar, name, video, share, like, comment, comment-item
            // and show-more views, dispatching on the clicked view's id. It looks the entry up by
            // the holder's current position at click time, and business entries fall through
            // without action.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicFeedBean abFeedBean = (BasicFeedBean) getItem(position);
                    if (abFeedBean instanceof CommonFeedBean) {
                        FeedBean feedBean = ((CommonFeedBean) abFeedBean).getFeedBean();
                        switch (v.getId()) {
                            case R.id.class_feed_fragment_icon:
                            case R.id.class_feed_fragment_name:
                                goAlbum(feedBean);
                                break;
                            case R.id.class_feed_layout_thumbnail:
                                onMicroVideoClickEvent(feedBean);
                                break;
                            case R.id.class_feed_fragment_share:
                                doShare(feedBean);

                                break;
                            case R.id.class_feed_fragment_like:
                                likedClick(ViewHolder.this, feedBean);
                                break;
                            case R.id.class_feed_fragment_reply:
                                // The cast assumes the clicked view is a TextView. That holds for
                                // the comment button and for the RichTextView comment items that
                                // this listener is attached to.
                                commentClick((TextView) view, ViewHolder.this, feedBean);
                                break;
                            case R.id.fragment_class_group_item_itv:
                                replyCommentClick((TextView) view, ViewHolder.this, feedBean);
                                break;
                            case R.id.class_feed_fragment_show_more:
                                showMoreReplyViewEvent((TextView) view, feedBean);
                                break;

                            default:
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Binds the more/pop button with the entry, ownership and position captured when the row
         * was bound. Because refresh rebinds it each time, the values match the entry currently
         * shown.
         */
        private void setOnClickEvent(View view, final BasicFeedBean feedBean,
                                     final boolean isMine, final int position) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.class_feed_fragment_pop:
                            deleteOrCollect(feedBean, isMine, position);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Both the post body and each comment item route a long press to deleteOrCopy. Returning
         * true consumes the press, so no click follows it.
         */
        private void setLongClickEvent(final RichTextView contentView, final FeedBean feedBean) {

            contentView
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            switch (v.getId()) {
                                case R.id.class_feed_fragment_content:
                                    deleteOrCopy(contentView, ViewHolder.this, feedBean);
                                    break;
                                case R.id.fragment_class_group_item_itv:
                                    deleteOrCopy(contentView, ViewHolder.this, feedBean);
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
        }

        /**
         * Dispatches on the entry's concrete type. Entries that are neither business nor common
         * entries leave the row showing whatever it was last bound to.
         */
        public void refresh(int position, ViewHolder holder) {
            BasicFeedBean abFeedBean = AbFeedBeanList.get(position);
            if (abFeedBean instanceof BusinessFeedBean)
                refreshBusiness((BusinessFeedBean) abFeedBean, position);
            else if (abFeedBean instanceof CommonFeedBean)
                refresh((CommonFeedBean) abFeedBean, position);


            //暂时预置位置
            final int AD_POSITION = 4;

            // The ad slot is hidden unless this is row 4 and the list has at least 6 entries. For
            // example, a 5-entry list gives 5 <= 5, so the slot is hidden. In the remaining case
            // its visibility is left as it was.
            if (position != AD_POSITION || AbFeedBeanList.size() <= AD_POSITION + 1) {
                third_ad.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }

        }

        /**
         * Business entries show only the avatar, name, time, text, type tag, photos and a detail
         * link. Every interactive control is hidden here because a recycled row may have shown a
         * normal feed before.
         */
        private void refreshBusiness(BusinessFeedBean abFeedBean, final int position) {
            this.position = position;
            final BusinessFeed businessFeed = abFeedBean.getFeedBean();
            avatarView.setUrl(businessFeed.getAvatar());
            nikeNameView.setText(businessFeed.getCreator());
            createTimeView.setText(DateUtils.getComplexTimeString(businessFeed.getPublishTime()));
            if (!TextUtils.isEmpty(businessFeed.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(businessFeed.getContent());
            } else
                contentView.setVisibility(View.GONE);


            avatarView.setClickable(false);
            nikeNameView.setClickable(false);
            expendView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            likeView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            popDeOrCo.setVisibility(View.GONE);
            ll_feedtype_shared.setVisibility(View.GONE);
            rl_content.setShowLayer(false);
            progressView.setVisibility(View.GONE);
            // Type 1, 2 and 3 each select a different tag image. Any other value hides the tag
            // frame.
            if (businessFeed.getType() == 1) {
                fl_class_activity.setVisibility(View.VISIBLE);
                iv_feedtype_tag.setImageResource(R.drawable.business_activity);
            } else if (businessFeed.getType() == 2) {
                fl_class_activity.setVisibility(View.VISIBLE);
                iv_feedtype_tag.setImageResource(R.drawable.business_ad);
            } else if (businessFeed.getType() == 3) {
                fl_class_activity.setVisibility(View.VISIBLE);
                iv_feedtype_tag.setImageResource(R.drawable.business_weal);
            } else {
                fl_class_activity.setVisibility(View.GONE);
            }

            layoutVideo.setVisibility(View.GONE);
            // The photo list is cast to ArrayList for setImageUrls, which takes that concrete
            // type.
            if (businessFeed.getPhotos() != null && businessFeed.getPhotos().size() != 0) {
                photoStub.setVisibility(View.VISIBLE);
                photoStub.setExpend(false);
                photoStub.setImageUrls((ArrayList<String>) businessFeed.getPhotos());
            } else {
                photoStub.setVisibility(View.GONE);
            }

            // A null or empty detailUrl hides the detail link. The click handler checks it again
            // before opening the browser.
            if (TextUtils.isEmpty(businessFeed.detailUrl))
                tvShowBusinessDetail.setVisibility(View.GONE);
            else
                tvShowBusinessDetail.setVisibility(View.VISIBLE);
            tvShowBusinessDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Check.isEmpty(businessFeed.detailUrl)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(businessFeed.detailUrl));
                        context.startActivity(intent);
                        UMengEvent.COMMUNICATE_BUSINESS_AD.sendEvent();
                        UMengEvent.OPERATE_BUSINESS_P.sendEvent(businessFeed.detailUrl);
                    }
                }
            });
        }

        /**
         * Extracts author, time, text, media and social data from either the pending local post
         * (fakeFeed) or the server feed, then shows or hides each block. It also attaches the
         * click handlers valid for that state. Pending posts get a progress overlay and no like,
         * comment or avatar actions.
         */
        private void refresh(final CommonFeedBean abFeedBean, final int position) {
            this.position = position;
            final FeedBean feedBean = abFeedBean.getFeedBean();
            final Feed feed = feedBean.feed;
            final FakeFeed fakeFeed = feedBean.fakeFeed;
            final boolean isFake = feedBean.isFake;


            // Stays 0 for pending posts, so the share check at the end compares the current user
            // id with 0.
            long userId = 0;
            String imgAvatarUrl;
            String nameUser;
            String createTime;
            String content = null;
            LinkText linkText = null;
            ArrayList<String> pics = new ArrayList<String>();
            boolean microVideo = false;
            boolean isLiked = false;
            List<FeedUserInfo> likedList = null;
            List<Comment> commentList = null;
            boolean needRetry = false;
            FeedType feedType = null;

            // A pending post is dimmed by the content layer and shows upload progress for its
            // fakeId. A server post clears both, which a recycled row may still carry.
            if (isFake) {
                rl_content.setShowLayer(true);
                progressView.setVisibility(View.VISIBLE);
                progressView.refresh(feedBean.fakeId);
            } else {
                rl_content.setShowLayer(false);
                progressView.setVisibility(View.GONE);
            }

            CommonFeedAdapter.this.getFeedTypeHint(feedBean);
            if (isFake) {
                imgAvatarUrl = fakeFeed.userInfo.avatar;
                nameUser = fakeFeed.userInfo.name;
                createTime = DateUtils.getComplexTimeString(fakeFeed.createTime);

                if (fakeFeed.content != null && !TextUtils.isEmpty(fakeFeed.content.getText())) {
                    content = fakeFeed.content.getText();
                    linkText = fakeFeed.content;
                }

                if (!Check.isEmpty(fakeFeed.ImgPaths)) {
                    for (String pic : fakeFeed.ImgPaths) {
                        // Local paths are wrapped with the file scheme so the image loader reads
                        // them from disk.
                        pics.add(ImageDownloader.Scheme.FILE.wrap(pic));
                    }
                    // The first media path alone decides whether the post is a short video or a
                    // photo set.
                    microVideo = MediaUtil.isMicroVideo(pics.get(0));
                }

                needRetry = fakeFeed.isNeedRetry;
                feedType = fakeFeed.feedType;
            } else {
                userId = feed.user.getUserId();
                imgAvatarUrl = feed.user.avatar;
                nameUser = feed.user.name;
                createTime = DateUtils.getComplexTimeString(feed.getCreateTime());
                if (feed.content != null && !TextUtils.isEmpty(feed.content.getText())) {
                    content = feed.content.getText();
                    linkText = feed.content;
                }
                if (!Check.isEmpty(feed.photoList)) {
                    for (String pic : feed.photoList) {
                        pics.add(pic);
                    }
                    microVideo = MediaUtil.isMicroVideo(pics.get(0));
                }
                isLiked = feed.isLiked;
                likedList = feed.likeList;
                commentList = feed.commentList;
                feedType = feed.feedType;
            }

            if (!Check.isEmpty(content)) {
                setLongClickEvent(contentView, feedBean);
                contentView.setVisibility(View.VISIBLE);

                SpannableStringBuilder strTempBuilder = null;

                if (linkText != null && Check.isNotEmpty(linkText.links)) {
                    // Both branches go through createLinksContent so that shared-URL text is
                    // rebuilt and null content becomes an empty builder.
                    strTempBuilder = CommonFeedAdapter.this.createLinksContent(content, linkText.links, feedType);
                } else {
                    strTempBuilder = CommonFeedAdapter.this.createLinksContent(content, null, feedType);
                }

                contentView.setText(strTempBuilder);

                // The custom movement method lets the link spans in the text react to touches.
                contentView.setMovementMethod(MyLinkMovementMethod.getInstance());

                // 内容超过6行时显示展开/收起按钮
                UIUtils.measureTextViewHeight(contentView, strTempBuilder, contentView.getTextSize(), contentViewWidth);

                // Posts longer than 6 lines fold to 6. The expanded state lives on
                // feedBean.isExpand, so it survives row recycling and the toggle below flips that
                // same flag.
                if (contentView.getLineCount() > 6) {
                    if (feedBean.isExpand()) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        expendView.setText(R.string.feed_retract);
                    } else {
                        contentView.setMaxLines(6);
                        expendView.setText(R.string.feed_expand);
                    }

                    expendView.setVisibility(View.VISIBLE);
                } else {
                    expendView.setVisibility(View.GONE);
                }
                // The listener is attached even when the toggle is hidden, because the hidden view
                // receives no taps.
                expendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedBean.isExpand) {
                            feedBean.isExpand = false;
                            contentView.setMaxLines(6);
                            expendView.setText("全文");
                        } else {
                            feedBean.isExpand = true;
                            contentView.setMaxLines(Integer.MAX_VALUE);
                            expendView.setText("收起");
                        }
                    }
                });
            } else {
                contentView.setVisibility(View.GONE);
                expendView.setVisibility(View.GONE);
            }

            avatarView.setUrl(imgAvatarUrl);
            nikeNameView.setText(nameUser);
            createTimeView.setText(createTime);

            // 说说缩略图
            if (!microVideo) {
                layoutVideo.setVisibility(View.GONE);
                if (!Check.isEmpty(pics)) {
                    photoStub.setVisibility(View.VISIBLE);
                    photoStub.setExpend(false);
                    photoStub.setImageUrls(pics);

                    // Tapping the grid's expand cell opens the detail screen only for posts that
                    // already have a server feedId.
                    photoStub.setListener(new ImageGridViewLinearLayout.ExpendImageClickListener() {

                        @Override
                        public void onExpendImageClick() {
                            if (!isFake) {
                                Intent intent = new Intent(context, FeedDetailActivity.class);
                                intent.putExtra("feedId", feed.feedId);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    photoStub.setVisibility(View.GONE);
                }
            } else {
                photoStub.setVisibility(View.GONE);
                if (!Check.isEmpty(pics)) {
                    layoutVideo.setVisibility(View.VISIBLE);
                    String thumbnailPath = pics.get(0);
                    // For videos, the first path is treated as the thumbnail image and wrapped by
                    // ImageUtils before loading.
                    ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(thumbnailPath), videoThumbnail, ImageManager.getThumbImageOptions());
                } else {
                    layoutVideo.setVisibility(View.GONE);
                }
            }

            // 设置点赞和评论的状态
            updateBtnLike(likeView, likedList, isLiked);
            // Counts come from the lists (capped as "99+" by formatText); pending posts pass null
            // lists and show the default labels.
            updateBtnComment(commentView, commentList);

            // Comment views from the entry this row showed before must be cleared before new ones
            // are added.
            replyLayout.removeAllViews();
            // 更多评论按钮状态
            btnMore.setVisibility(View.GONE);
            // These visibilities are reset on every bind because refreshBusiness hides the same
            // views.
            likeView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.GONE);
            tvShowBusinessDetail.setVisibility(View.GONE);
            popDeOrCo.setVisibility(View.VISIBLE); // 删除/收藏入口
            ll_feedtype_shared.setVisibility(View.GONE);

            boolean isMineFeed = false;
            if (isFake) {
                isMineFeed = CommonFeedAdapter.this.isMineFeed(feedBean.fakeFeed);
                // A failed pending post hides like and comment and lets the progress view resend
                // it by fakeId through the callback.
                if (needRetry) {     // 需要重试时隐藏点赞和评论
                    likeView.setVisibility(View.GONE);
                    commentView.setVisibility(View.GONE);
                    progressView.setRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedAction.operatorFeedRetrySend(feedBean.fakeId);
                        }
                    });
                }

                if (fakeFeed.feedType == FeedType.ParentChildAct) {
                    iv_feedtype_tag.setImageResource(R.drawable.p_icon_class_activity);
                    fl_class_activity.setVisibility(View.VISIBLE);
                } else if (fakeFeed.feedType == FeedType.Homework) {
                    iv_feedtype_tag.setImageResource(R.drawable.tip_family_index_practice);
                    fl_class_activity.setVisibility(View.VISIBLE);
                } else if (fakeFeed.feedType == FeedType.SharedURL) {
                    initShare(feedBean, ll_feedtype_shared, iv_shared_cover, tv_shared_title, contentView);
                    // INVISIBLE rather than GONE keeps the tag frame's space in the layout.
                    fl_class_activity.setVisibility(View.INVISIBLE);
                } else {
                    fl_class_activity.setVisibility(View.INVISIBLE);
                }

                chatLayout.setVisibility(View.GONE);
            } else {
                isMineFeed = CommonFeedAdapter.this.isMineFeed(feedBean.feed);
                if (feedBean.feed.getFeedType() == FeedType.ParentChildAct) {
                    iv_feedtype_tag.setImageResource(R.drawable.p_icon_class_activity);
                    fl_class_activity.setVisibility(View.VISIBLE);
                } else if (feedBean.feed.getFeedType() == FeedType.Homework) {
                    iv_feedtype_tag.setImageResource(R.drawable.tip_family_index_practice);
                    fl_class_activity.setVisibility(View.VISIBLE);
                } else if (feed.feedType == FeedType.SharedURL) {
                    initShare(feedBean, ll_feedtype_shared, iv_shared_cover, tv_shared_title, contentView);
                    fl_class_activity.setVisibility(View.INVISIBLE);
                } else {
                    fl_class_activity.setVisibility(View.INVISIBLE);
                }

                // 没有评论也没有点赞，不显示聊天信息
                boolean isShow = isShowView(likedList) || isShowView(commentList);
                // The chat area appears when there is at least one like or one comment.
                chatLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

                if (isShowView(likedList)) { // 有点赞，显示点赞好友列表
                    likeLayout.setVisibility(View.VISIBLE);
                    // Likes use the clickable, colored name list; createLikeList is only reached
                    // when the list is non-empty.
                    likeMember.setText(createLikeList(feed.likeList));
                    likeMember.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    likeLayout.setVisibility(View.GONE);
                }

                if (isShowView(commentList)) { // 有评论，显示评论列表
                    commentLayout.setVisibility(View.VISIBLE);
                    chatLayout.setVisibility(View.VISIBLE);
                    replyLayout.removeAllViews();
                    // At most 10 comments are drawn. With 12 comments, 10 are shown and the more
                    // button is visible; tapping it redraws all 12. With exactly 10, the button
                    // still shows.
                    if (feed.commentList.size() >= 10) {
                        btnMore.setVisibility(View.VISIBLE);
                    }
                    setCommentContent(feedBean, Math.min(10, feed.commentList.size()));
                    setOnClickEvent(btnMore); // 展开更多评论
                } else {
                    replyLayout.removeAllViews();
                    commentLayout.setVisibility(View.GONE);
                }
            }

            // Only server posts get avatar, name, like and comment handlers. Pending posts have no
            // feed id or user to act on.
            if (!isFake) {
                commentView.setClickable(true);
                likeView.setClickable(true);
                // 如果是正常的数据，需要有头像，名称等点击
                setOnClickEvent(avatarView);
                setOnClickEvent(nikeNameView);
                setOnClickEvent(likeView);
                setOnClickEvent(commentView);
            } else {
                commentView.setClickable(false);
                likeView.setClickable(false);
            }

            // The video thumbnail and the more button are bound for both pending and server posts.
            setOnClickEvent(layoutVideo);
            setOnClickEvent(popDeOrCo, abFeedBean, isMineFeed, position);

            // Sharing is offered only on the current user's own posts.
            if (userId == AccountManager.getInstance().getUserId()) {
                shareView.setVisibility(View.VISIBLE);
                setOnClickEvent(shareView);
            } else {
                shareView.setVisibility(View.GONE);
            }
        }

        /**
         * 更新点赞按钮
         */
        private void updateBtnLike(TextView likeView, List<FeedUserInfo> likedList, boolean isLike) {
            // The count text is chosen from the list size; the icon is chosen from whether the
            // current user has already liked.
            if (Check.isEmpty(likedList)) {  // 如果没有点赞信息，显示默认文本
                likeView.setText(context.getString(R.string.like_feed));
            } else {
                likeView.setText(formatText(likedList.size())); // 如果有点赞信息，显示点赞数目
            }

            Drawable drawable;
            if (isLike) {  // 如果自己已经点赞，显示已赞图标
                drawable = getDrawable(R.drawable.ic_liked);
            } else {
                drawable = getDrawable(R.drawable.ic_like);
            }
            // 为TextView设置drawable
            likeView.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * 更新评论按钮
         */
        private void updateBtnComment(TextView commentView, List<Comment> commentList) {
            if (Check.isEmpty(commentList)) { // 如果没有评论信息，显示默认文本
                commentView.setText(context.getString(R.string.input_comment));
            } else { // 如果有评论信息，显示评论数目
                commentView.setText(formatText(commentList.size()));
            }

            // getDrawable sets the bounds, which setCompoundDrawables needs in order to draw the
            // icon.
            Drawable drawable = getDrawable(R.drawable.ic_comment);
            commentView.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * 显示所有评论
         *
         * @param view
         * @param feedBean
         */
        private void showMoreReplyViewEvent(TextView view, FeedBean feedBean) {
            // Rebuilds the list from scratch with every comment, then hides the button so it
            // cannot add them twice.
            replyLayout.removeAllViews();
            setCommentContent(feedBean, feedBean.feed.commentList.size());
            view.setVisibility(View.GONE);
        }

        /**
         * 初始化评论View内容信息
         *
         * @param feedBean
         * @param loopTimes
         */
        private void setCommentContent(FeedBean feedBean, int loopTimes) {
            // loopTimes must not exceed the comment list size. Each view carries its Comment as a
            // tag so that click and long-press handlers can find the target.
            for (int x = 0; x < loopTimes; x++) {
                Comment comment = feedBean.feed.commentList.get(x);
                RichTextView tempCommentView;
                // The second user is passed only when the comment is a reply, producing "name 回复
                // target: text".
                if (comment.reply != null) {
                    tempCommentView = createCommentView(comment.content.getText(),
                            comment.user, comment.reply);
                } else {
                    tempCommentView = createCommentView(comment.content.getText(),
                            comment.user, null);
                }

                tempCommentView.setTag(comment);
                setOnClickEvent(tempCommentView);
                setLongClickEvent(tempCommentView, feedBean);
                replyLayout.addView(tempCommentView);
            }
        }

        /**
         * Picks the share title in order of priority: the default image text, the video text when
         * the first media is a short video, and then the post text if present. The image is the
         * first media item, or the app logo when there is none.
         */
        private void doShare(FeedBean feedBean) {
            String title = "我在云宝贝发了一张不错的图片，分享给大家。";
            UMImage urlImage = new UMImage(context, R.drawable.applogo_share);
            if (Check.isNotEmpty(feedBean.feed.photoList)) {
                boolean microVideo = MediaUtil.isMicroVideo(feedBean.feed.photoList.get(0));
                urlImage = new UMImage(context, ImageUtils.wrapImageUrl(feedBean.feed.photoList.get(0)));
                if (microVideo) {
                    title = "我在云宝贝发了一段不错的视频，分享给大家。";
                }
            }
            if (feedBean.feed.content != null && !TextUtils.isEmpty(feedBean.feed.content.getText())) {
                title = feedBean.feed.getContent().getText();
            }

            final String shareTitle = title;
            final UMImage shareUMImage = urlImage;

            final String shareContent = AccountManager.getInstance().getNickName();
            // The share link is the H5 base URL followed by shareFeed/index.html with the feed id
            // as a query parameter.
            final String targetUrl = String.format(NetConfig.getH5Url() + "shareFeed/index.html?feedId=%s", feedBean.feed.feedId);

            // Requires the adapter's context to be an Activity. The board lists four platforms;
            // picking one runs a second ShareAction for that platform with the prepared title,
            // text, link and image.
            new ShareAction((Activity) context)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            new ShareAction((Activity) context).withTitle(shareTitle)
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

        /**
         * The first link's URL is the cover image and the second link's URL is the page opened on
         * tap. With fewer links, the cover or tap action is simply not set, and any exception from
         * missing content is caught and printed.
         */
        private void initShare(FeedBean feedBean, LinearLayout ll_feedtype_shared, ImageView iv_shared_cover, TextView tv_shared_title, RichTextView contentView) {
            try {
                ll_feedtype_shared.setVisibility(View.VISIBLE);

                // 分享链接消息
                LinkText content;
                if (feedBean.isFake)
                    content = feedBean.fakeFeed.content;
                else
                    content = feedBean.feed.content;

                String shareTitle = FeedTool.makeShareLinkTextToShareToTitle(content);
                tv_shared_title.setText(shareTitle);

                List<Link> links = content.getLinks();
                if (links != null && links.size() > 0) {
                    String sharedUrl = links.get(0).getLink();
                    if (Check.isNotEmpty(sharedUrl)) {
                        // A link with an empty URL falls back to the app logo as cover.
                        ImageLoader.getInstance().displayImage(sharedUrl, iv_shared_cover, ImageManager.getLearnCardImageOption());
                    } else {
                        iv_shared_cover.setImageResource(R.drawable.applogo);
                    }
                }
                if (links != null && links.size() > 1) {
                    final String targetUrl = links.get(1).getLink();
                    // Opens the target with the generic VIEW intent, so whichever app handles the
                    // URL opens it.
                    ll_feedtype_shared.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(targetUrl));
                            context.startActivity(intent);
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 创建评论内容时的拼接
     *
     * @param commentContent
     * @param user
     * @return
     */
    private RichTextView createCommentView(String commentContent, FeedUserInfo user,
                                           FeedUserInfo toUser) {
        // Inflates a fresh reply item for each comment, so every comment view is independent and
        // can be removed individually in deleteComment.
        RichTextView richItem = (RichTextView) View.inflate(context,
                R.layout.fragment_class_feed_reply_item, null).findViewById(
                R.id.fragment_class_group_item_itv);

        // The author name is a clickable span built by TextSpanUtils from name and user id; the
        // reply target is added the same way only when it has a name.
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(
                TextSpanUtils.setFeedLikeMemberClickSpan(context, user.name, user.userId));
        if (toUser != null && Check.isNotEmpty(toUser.name)) {
            nameBuilder.append(" 回复 ");
            nameBuilder.append(TextSpanUtils.setFeedLikeMemberClickSpan(context, toUser.name, toUser.userId));
        }

        // The separator is colored through formatText(String); the body is appended plain,
        // followed by a trailing space.
        nameBuilder.append(formatText(": "));
        nameBuilder.append(commentContent + " ");


        richItem.setGravity(Gravity.CENTER_VERTICAL);
        richItem.setText(nameBuilder);
        TextSpanUtils.setNoUnderLineWebLinks(richItem);
        return richItem;
    }

    /**
     * 创建点赞列表的文本
     *
     * @param likeList
     * @return
     */
    private SpannableStringBuilder createLikeList(List<FeedUserInfo> likeList) {
        // Each name is followed by a separator, and the span stops one character short so the
        // separator is not clickable. For [A, Bo]: "A、" spans 0-1 and "A、Bo、" spans 2-4; the final
        // delete leaves "A、Bo". The list must be non-empty, or the delete would start at -1.
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
        for (final FeedUserInfo user : likeList) {
            int start = nameBuilder.length();
            nameBuilder.append(formatText(user.name)).append("、");
            int end = nameBuilder.length() - 1;
            nameBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Tapping a name opens that user's page through ClassRingManage.
                    ClassRingManage.getInstance().skipActivityForRoleById(context, user.userId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.classGroup_tv_cyan));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameBuilder.delete(nameBuilder.length() - 1, nameBuilder.length()); // 删除多余的字符“、”

        return nameBuilder;
    }

    /**
     * True for a non-empty list, as judged by Check.isEmpty.
     */
    private boolean isShowView(List<?> clickList) {
        return !Check.isEmpty(clickList);
    }

    /**
     * Builds a LinkText with empty text. For parent-child activity posts, it adds one colored link
     * of length 0 at position 0, since the text is empty. Lookup failures are printed and the
     * plain empty LinkText is returned.
     */
    private LinkText getFeedTypeHint(FeedBean feedBean) {
        LinkText linkText = new LinkText();
        linkText.setText("");

        try {
            FeedType feedType;
            if (feedBean.isFake)
                feedType = feedBean.fakeFeed.feedType;
            else
                feedType = feedBean.feed.feedType;

            if (feedType != null && FeedType.ParentChildAct == feedType) {
                List<Link> listLinks = new ArrayList<Link>();
                Link link = new Link();
                link.setLocation(0);
                link.setLength(linkText.getText().length());
                link.setColor(context.getResources().getColor(R.color.text_feedtype_color));
                listLinks.add(link);
                linkText.setLinks(listLinks);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkText;
    }

    /**
     * Removes the entry by equality from the shared list and redraws all rows.
     */
    public void deleteFeed(BasicFeedBean abFeedBean) {
        // 从列表中移除该说说并刷新
        AbFeedBeanList.remove(abFeedBean);
        notifyDataSetChanged();
    }

    /**
     * A feed is the current user's when its author id equals the logged-in user's id; a missing
     * author counts as not mine.
     */
    private boolean isMineFeed(Feed feed) {
        UserBaseInfo userInfo = feed.user;
        if (!Check.isNull(userInfo)) {
            if (userInfo.userId == getCurrentUser().getUser().userId)
                return true;
        }
        return false;
    }

    /**
     * Same ownership test for a pending post, using the user info stored with it.
     */
    private boolean isMineFeed(FakeFeed fakeFeed) {
        UserBaseInfo feedUserInfo = fakeFeed.userInfo;
        if (!Check.isNull(feedUserInfo)) {
            if (feedUserInfo.userId == getCurrentUser().getUser().userId)
                return true;
        }
        return false;
    }

    private UserInfoV1 getCurrentUser() {
        return AccountManager.getInstance().getCurrentUser();
    }

    /**
     * 更新赞后的feed数据，并刷新列表
     */
    public void updateLikeFeed(View convertView, FeedBean feedBean) {
        // Patches the row directly, then calls notifyDataSetChanged. The resulting getView pass
        // rebinds the row through refresh, which redraws the like names with createLikeList.
        Feed likeFeed = feedBean.feed;
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final TextView likeMember = holder.likeMember;
        final LinearLayout likeMemberLayout = holder.likeLayout;
        final LinearLayout chatLayout = holder.chatLayout;
        final TextView likeView = holder.likeView;
        if (likeFeed.likeList.size() != 0) {
            likeView.setText("" + likeFeed.likeList.size());
            StringBuilder likeMemberbuilder = new StringBuilder();
            likeMember.setText("");
            for (FeedUserInfo user : likeFeed.likeList) {
                // Inserting at the front reverses the order: [A, B] builds "B、A、", and the
                // trailing separator is removed next, giving "B、A".
                likeMemberbuilder.insert(0, user.name + "、");
            }
            likeMemberbuilder.deleteCharAt(likeMemberbuilder.length() - 1);
            likeMember.setText(likeMemberbuilder);
            likeMemberLayout.setVisibility(View.VISIBLE);
        } else {
            likeMemberLayout.setVisibility(View.GONE);
        }

        // Refreshes the count label and liked icon from the updated feed.
        holder.updateBtnLike(likeView, likeFeed.likeList, likeFeed.isLiked);

        // 点赞或评论有数据时显示chatLayout
        chatLayout.setVisibility(isShowView(likeFeed.likeList)
                || isShowView(likeFeed.commentList) ? View.VISIBLE : View.GONE);
        this.notifyDataSetChanged();
    }

    /**
     * Called after a new comment is sent. It clears the saved draft so the next input starts
     * empty, then appends one comment view and updates the count and visibility of the chat area
     * without rebinding the whole row.
     */
    public void addComment(View convertView, FeedBean feedBean, Comment comment) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        if (!Check.isNull(feedBean) && tempMaps.containsKey(feedBean.feed.feedId)) {
            tempMaps.remove(feedBean.feed.feedId);
        }
        tempMaps.remove(feedBean.feedId);
        // New comments are drawn as direct comments, without a reply target.
        RichTextView commentView = createCommentView(comment.content.getText(),
                comment.user, null);
        holder.replyLayout.addView(commentView);
        holder.updateBtnComment(holder.commentView, feedBean.feed.commentList);

        holder.chatLayout.setVisibility(View.VISIBLE);
        holder.commentLayout.setVisibility(View.VISIBLE);
        holder.replyLayout.setVisibility(View.VISIBLE);

        commentView.setTag(comment);
        holder.setOnClickEvent(commentView);
        holder.setLongClickEvent(commentView, feedBean);
    }

    /**
     * Called after a reply is sent. It clears the draft stored under the replied comment's id and
     * appends the reply authored by the current user, addressed to comment.reply.
     */
    public void replyComment(View convertView, FeedBean feedBean, Comment comment) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (!Check.isNull(comment) && tempMaps.containsKey(comment.commentId)) {
            tempMaps.remove(comment.commentId);
        }
        FeedUserInfo currUser = new FeedUserInfo(getCurrentUser().getUser().getUserId(),
                getCurrentUser().getUser().name);
        RichTextView commentView = createCommentView(comment.getContent().getText(),
                currUser, comment.reply);
        int replyNum = feedBean.feed.getCommentListSize();
        // A count of 0 shows an empty label here instead of the default comment text.
        holder.commentView.setText(replyNum == 0 ? "" : "" + replyNum);
        holder.replyLayout.addView(commentView);
        commentView.setTag(comment);
        holder.setOnClickEvent(commentView);
        holder.setLongClickEvent(commentView, feedBean);
    }

    /**
     * A null holder (row no longer attached) leaves nothing to patch. Otherwise the chat area is
     * hidden when no likes and no comments remain, the comment area when no comments remain, and
     * the count is refreshed.
     */
    public void deleteComment(ViewHolder holder, RichTextView commentTv, FeedBean feedBean, Comment comment) {
        if (holder != null) {
            if (feedBean.feed.getLikeListSize() == 0 && feedBean.feed.getCommentListSize() == 0)
                holder.chatLayout.setVisibility(View.GONE);

            if (feedBean.feed.getCommentListSize() == 0)
                holder.commentLayout.setVisibility(View.GONE);
            holder.replyLayout.removeView(commentTv);
            holder.updateBtnComment(holder.commentView, feedBean.feed.getCommentList());
        }
    }

    /**
     * 生成格式化后的文本
     *
     * @param likeNumber
     * @return
     */
    private String formatText(int likeNumber) {
        // Counts above 99 show "99+"; for example 150 gives "99+" and 7 gives "7".
        if (likeNumber > 99) {
            return "99+";
        } else {
            return likeNumber + "";
        }
    }

    /**
     * Colors the whole string with the cyan used for names and separators.
     */
    private SpannableStringBuilder formatText(String str) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(str);
        spannableText.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.classGroup_tv_cyan)), 0,
                spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws only within
     * bounds set by the caller.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 单条评论【删除】【复制】事件弹窗逻辑
     *
     * @param commentTv
     * @param holder
     * @param freedBean void
     */
    private void deleteOrCopy(RichTextView commentTv, ViewHolder holder, FeedBean freedBean) {
        // Only the current user's own comment offers delete as well as copy. A view whose tag
        // holds no Comment gets the copy-only list.
        Comment comment = (Comment) commentTv.getTag();
        int itemArray = R.array.class_feed_dialog_copy; // 别人评论，【复制】一项
        if (comment != null) {
            if ((comment.user != null && comment.user.userId == getCurrentUser().getUser().userId)) {
                itemArray = R.array.class_feed_dialog_copy_and_delete; // 自己的评论，【复制】和【删除】两项
            }
        }

        feedAction.operatorDeleteOrCopyCommant(holder, commentTv, freedBean,
                comment, itemArray);
    }

    /**
     * 点击单条评论直接回复
     *
     * @param commentTv
     * @param holder
     * @param feedBean  void
     */
    private void replyCommentClick(final TextView commentTv, final ViewHolder holder, final FeedBean feedBean) {
        // Opens the shared input window anchored at the tapped comment to reply to its author.
        // Text over 1000 characters shows a prompt and hides the window on the next UI pass
        // instead of sending, which requires the context to be a FragmentActivity.
        Object o = commentTv.getTag();
        if (o instanceof Comment) {
            Comment comment = (Comment) commentTv.getTag();
            if (comment != null) {

                FeedUserInfo user = comment.user;
                InputWindow input = InputWindow.getInstance(context);
                input.show(commentTv, new InputWindow.PopWindowReplySendListener() {
                    @Override
                    public void replySendListener(String replyContent, Object[] objects) {
                        // 如果回复内容大于1000字，不能回复
                        if (replyContent.length() > 1000) {
                            DialogUtils.getInstance().showPromptDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.class_enter_long_empty));
                            commentTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    InputWindow.getInstance(context).showPopwindow(false);
                                }
                            });
                        } else {
                            feedAction.operatorReplyComment(holder.convertView, feedBean, replyContent,
                                    objects);
                        }
                    }
                }, feedBean.feed, user);

                // The dismiss listener stores the draft under the comment id, and any earlier
                // draft for that comment is placed in the field.
                saveTempContent(input, comment.commentId);
                showTempContent(input, comment.commentId);

            }

        }

    }

    /**
     * Scrolls the list so the tapped comment button lands mid-list, then opens the input window to
     * comment on the feed. The row's parent must be a ListView.
     */
    private void commentClick(final TextView btnComment, final ViewHolder holder, final FeedBean feedBean) {

        int[] commentViewLocation = new int[2];
        btnComment.getLocationOnScreen(commentViewLocation);

        // 把listview滚动到评论可见的位置
        int[] tempLocation = new int[2];
        ListView vg = ((ListView) holder.convertView.getParent());
        vg.getLocationOnScreen(tempLocation);
        // 把点击的feed项移到listView的水平中间位置
        int[] convertviewLocation = new int[2];
        holder.convertView.getLocationOnScreen(convertviewLocation);
        // Puts the row's top at h from the list top, so the button ends up half the list height
        // down. For example, with the row at y=300, the button at y=500 and a list 1000 high, h =
        // 300 - 500 + 500 = 300, and the button, 200 below the row top, sits at 500.
        int h = convertviewLocation[1] - commentViewLocation[1] + vg.getHeight() / 2;
        // Header views shift adapter positions in the ListView, so their count is added.
        vg.setSelectionFromTop(holder.position + vg.getHeaderViewsCount(), h);

        InputWindow input = InputWindow.getInstance(context);
        InputWindow.getInstance(context).show(btnComment, new InputWindow.PopWindowReplySendListener() {
            @Override
            public void replySendListener(String replyContent, Object[] objects) {


                // Over-long comments are not sent; the window is hidden on the next UI pass and no
                // prompt is shown here.
                if (replyContent.length() > 1000) {
                    btnComment.post(new Runnable() {
                        @Override
                        public void run() {
                            InputWindow.getInstance(context).showPopwindow(false);
                        }
                    });
                } else {
                    feedAction.operatorAddCommant(holder.convertView, feedBean,
                            replyContent, objects);
                }
            }
        }, feedBean.feed);

        // Drafts for new comments are keyed by the feed id.
        saveTempContent(input, feedBean.feedId);
        showTempContent(input, feedBean.feedId);
    }

    /**
     * 保存输入框的文本内容
     */
    private void saveTempContent(final InputWindow input, final long operatorId) {
        // Registers a dismiss listener that saves whatever text the window holds under this id, so
        // closing without sending keeps the draft.
        input.setOnPopDismissListener(new InputWindow.PopWindowDismissListener() {

            @Override
            public void getText(String text) {
                tempMaps.put(operatorId, text);

            }
        });
    }

    /**
     * Restores the draft for this id, or clears the field so another post's text does not carry
     * over.
     */
    private void showTempContent(InputWindow input, long operatorId) {
        if (tempMaps.get(operatorId) != null) {
            input.setText(tempMaps.get(operatorId));
        } else {
            input.setText("");
        }
    }

    private void likedClick(final ViewHolder holder, final FeedBean feedBean) {
        // Toggles based on the current liked flag; the callback performs the request and reports
        // back through updateLikeFeed.
        if (!feedBean.feed.isLiked) {
            feedAction.operatorLikeFeed(holder.convertView, feedBean);
        } else {
            feedAction.operatorUnLikeFeed(holder.convertView, feedBean);
        }
    }

    /**
     * Turns the first media path, taken as the thumbnail, into the playable video location. Remote
     * OSS and local paths are each converted by MediaUtil, and any other path is passed through
     * unchanged. The media list must be non-empty.
     */
    protected void onMicroVideoClickEvent(FeedBean feedBean) {
        String thumbnailPath;
        if (feedBean.isFake)
            thumbnailPath = feedBean.fakeFeed.ImgPaths.get(0);
        else
            thumbnailPath = feedBean.feed.photoList.get(0);

        if (MediaUtil.isOSSPath(thumbnailPath)) {
            thumbnailPath = MediaUtil.getOSSMicroVideo(thumbnailPath);
        } else if (MediaUtil.isLocalPath(thumbnailPath)) {
            thumbnailPath = MediaUtil.getLocalMicroVideo(thumbnailPath);
        }
        VideoPlaySimpleActivity.startActivity(context, thumbnailPath);
    }

    /**
     * 跳转到相册的方法
     */
    public void goAlbum(FeedBean bean) {
        // Parents and students open their growth record; any other role opens a personal card. A
        // feed without a user does nothing.
        if (Check.isNull(bean)) {
            ToastUtils.show("null feedBean");
        } else if (bean.feed != null && bean.feed.getUser() != null) {
            if (bean.feed.getUser().getRole() == Role.Parent || bean.feed.getUser().getRole() == Role.Student) {
                ClassRingManage.getInstance().skipGrowRecordActivity(context, bean.feed.getUser().userId,
                        bean.feed.getUser().getAvatar(), bean.feed.getUser().userName);
            } else {
                ClassRingManage.getInstance().skipPersonCardActivity(context, bean.feed.getUser().getUserId());
            }
        }
    }

    /**
     * 删除或者收藏的通知事件
     */
    private void deleteOrCollect(
            final BasicFeedBean abFeedBean, boolean isMine, int position) {
        // Own posts can only be deleted. Other posts toggle collected state based on isCollected.
        // Business entries are ignored.
        if (abFeedBean instanceof CommonFeedBean) {
            FeedBean feedBean = ((CommonFeedBean) abFeedBean).getFeedBean();
            if (isMine) {
                feedAction.operatorDeleteFeed(abFeedBean);
            } else if (!feedBean.feed.isCollected) {
                feedAction.operatorCollectFeed(feedBean);
            } else {
                feedAction.operatorUnCollectFeed(feedBean);
            }
        }
    }

    /**
     * Requests one native ad sized to full width and wrapped height. When it arrives, the slot and
     * arrow are shown, the previous ad view is destroyed, and the new view is rendered and placed
     * as the slot's only child.
     */
    private void loadThirdAd(final ViewHolder holder) {
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeExpressAD = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("adError", "onNoAD: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The holder is the one captured at request time, so if its row has since been
                // recycled, the ad appears in whatever entry that row now shows.
                holder.third_ad.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = list.get(0);
                nativeExpressADView.render();
                if (holder.third_ad.getChildCount() > 0) {
                    holder.third_ad.removeAllViews();
                }
                holder.third_ad.addView(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        nativeExpressAD.loadAD(1);
    }

    /**
     * Releases the one retained ad view; nothing else is cleared, so the adapter should not load
     * ads after this call.
     */
    public void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

}
