/*
 * Binds notice feed items to list rows. Each row shows the creator, the time, link-enabled content
 * that folds to six lines, a read-state button, a comment count and a photo grid. getView reuses
 * rows through a ViewHolder and rebuilds the item-specific listeners on each bind so they target
 * the current NoticeBean. A long press on the content stores its text in clipboardContent and
 * opens a list dialog, whose selection callback onListItemSelected copies that stored text.
 * Confirming a read marks the item Finished before the network call, updates the locally stored
 * copies on success and restores the unread look on error.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.data.BaseDao;
import com.qualatec.cloudbaby_common.data.bean.NoticeBean;
import com.qualatec.cloudbaby_common.module.common.ImageViewPagerActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.iyaya.utils.TextSpanUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.notice.NoticeActionType;
import com.qualatec.ybb.thrift.base.notice.NoticeState;
import com.qualatec.ybb.thrift.common.score.OperationType;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;

public class NoticeAdapter extends BaseAdapter implements IListDialogListener {

    //注意数据的缓存
    private ArrayList<NoticeBean> data = new ArrayList<>();

    private Context context;

    private FragmentActivity activity;

    //内容显示区的宽度
    private int contentViewWidth;;

    /**
     * Holds the trimmed text of the last long-pressed content view; it is set before the copy
     * dialog opens and read in onListItemSelected.
     */
    private String clipboardContent;


    public NoticeAdapter(Context context) {
        this.context = context;
        // context must be a FragmentActivity, or this cast throws; its support FragmentManager
        // hosts the copy dialog.
        this.activity = (FragmentActivity)context;
        // Width used to measure content line counts: screen width minus 62 dp, for example 1080 px
        // minus 186 px at density 3, giving 894 px.
        contentViewWidth = DisplayUtils.getWidthPx() - DisplayUtils.dip2px(62);

    }

    /**
     * Only a non-empty list replaces the data, so null or empty input keeps the current notices.
     * The argument must be an ArrayList for the cast, and the adapter then holds the caller's own
     * list object.
     */
    public void setData(List<NoticeBean> data) {
        if (data != null && data.size() > 0) {
            this.data = (ArrayList<NoticeBean>) data;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list and refreshes; null or empty input is ignored without a refresh.
     */
    public void addData(List<NoticeBean> data) {
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder tag. A reused row takes
        // its holder back from the tag, so every view below must be reset for the new item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
            holder.ivAvatar = (CircleUrlImageView) convertView.findViewById(R.id.imgView_notice_author_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_notice_author_name);
            holder.tvRead = (TextView) convertView.findViewById(R.id.tv_notice_feedback);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
            holder.tvContentMore = (TextView) convertView.findViewById(R.id.tv_notice_content_expend);
            holder.gridView = (ImageGridViewLinearLayout) convertView.findViewById(R.id.lv_notice_photos_stub);
            holder. tvComment = (TextView) convertView.findViewById(R.id.tv_notice_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final NoticeBean item = data.get(position);

        // noticeFeed and its creator are read without null checks, so each NoticeBean must carry
        // them.
        holder.ivAvatar.setUrl(item.noticeFeed.creator.avatar);
        holder.tvName.setText(item.noticeFeed.creator.name);
        holder.tvTime.setText(DateUtils.getPluginInnerTime(item.noticeFeed.createTime));

        // Set on every bind, so a reused row's expand button acts on this item and on this row's
        // TextViews.
        holder.tvContentMore.setOnClickListener(new ExpandClick(item, holder.tvContent, holder.tvContentMore));


        if (TextUtils.isEmpty(item.noticeFeed.content)) {
            holder.tvContent.setVisibility(View.GONE);
            holder.tvContentMore.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            SpannableStringBuilder text = createLinksContent(item.noticeFeed.content, item.noticeFeed.links);

            //Content可复制
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // The trimmed text of the pressed view is kept for onListItemSelected before
                    // the dialog opens with the chat_dialog_copy entries.
                    clipboardContent = ((TextView) v).getText().toString().trim();
                    DialogUtils.getInstance().showListDialog(activity.getSupportFragmentManager(),
                            R.array.chat_dialog_copy);
                    return true;
                }
            });

            //"展开"判断
            UIUtils.measureTextViewHeight(holder.tvContent, text, holder.tvContent.getTextSize(), contentViewWidth);
            TextSpanUtils.setNoUnderLineWebLinks(holder.tvContent);
            // More than six lines shows the toggle. An expanded item gets no line limit and the
            // retract label; otherwise it gets six lines and the expand label, so a nine-line
            // notice starts at six lines. Six lines or fewer hide the toggle.
            if (holder.tvContent.getLineCount() > 6) {   //hasMeasure
                if (item.isExpand()) {
                    holder.tvContent.setMaxLines(Integer.MAX_VALUE); //需要设置Integer.MAX_VALUE不能设置大于0的值,否则ListView会复用展开的TextView
                    holder.tvContentMore.setText(R.string.feed_retract);
                } else {
                    holder.tvContent.setMaxLines(6);
                    holder.tvContentMore.setText(R.string.feed_expand);
                }
                holder.tvContentMore.setVisibility(View.VISIBLE);
            } else {
                holder.tvContentMore.setVisibility(View.GONE);
            }
        }

        //已读处理
        if (NoticeState.Finished == item.state) {
            // Clearing the listener stops a reused row that earlier held a confirm listener from
            // sending the read request again.
            holder.tvRead.setOnClickListener(null);
            holder.tvRead.setBackgroundResource(R.drawable.btn_small_item_selected);
            holder.tvRead.setText("已读");
            holder.tvRead.setTextColor(ResourceUtils.getColor(R.color.login_prompt));
        } else if (NoticeState.NeedComfirm == item.state) {
            holder.tvRead.setBackgroundResource(R.drawable.btn_small_item);
            holder.tvRead.setText("确认已读");
            holder.tvRead.setOnClickListener(new FeedbackCheckClickListener(item));
            holder.tvRead.setTextColor(ResourceUtils.getColor(R.color.main_color));
        }

        // The tag carries the item to the single shared feedbackClickListener.
        holder.tvComment.setTag(item);
        // Example: 3 comments shows "3", and 0 shows the 评论 label.
        holder.tvComment.setText(item.noticeFeed.getCommentCnt() > 0 ? item.noticeFeed.getCommentCnt() + "" : "评论");
        holder.tvComment.setOnClickListener(feedbackClickListener);

        //处理当有图片的时候
        if (item.noticeFeed.photoURLs != null && item.noticeFeed.photoURLs.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            // photoURLs must be an ArrayList for this cast; the same list is passed to the image
            // pager below.
            holder.gridView.setImageUrls((ArrayList<String>)item.noticeFeed.photoURLs);
            holder.gridView.setExpend(false);
            holder.gridView.setListener(new ImageGridViewLinearLayout.ExpendImageClickListener() {
                @Override
                public void onExpendImageClick() {
                    Intent intent = new Intent(context, ImageViewPagerActivity.class);
                    intent.putStringArrayListExtra("page_images", (ArrayList<String>)item.noticeFeed.photoURLs);
                    intent.putExtra("page_indicator", 8);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Copies only when the first entry is chosen and the dialog tag equals the first string of
     * chat_dialog_copy; any other selection or tag is ignored.
     */
    @Override
    public void onListItemSelected(String dialogTag, int position) {
        // 复制到剪贴板
        if (position == 0
                && dialogTag != null
                && dialogTag.equals(context.getResources().getStringArray(R.array.chat_dialog_copy)[0])) {
            ClipboardUtils.copy(clipboardContent);
        }
    }

    @Override
    public void onCancelled() {
        // do nothing
    }

    private class ViewHolder {
        private CircleUrlImageView ivAvatar;
        private TextView tvName;
        private TextView tvRead;//已读
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvContentMore;
        private ImageGridViewLinearLayout gridView;
        private TextView tvComment;
    }

    /**
     * Handles the confirm-read click. It updates the item and the button first, then sends
     * NoticeChecked for the notice id, keeping the change on success and undoing it on error.
     */
    private class FeedbackCheckClickListener implements  View.OnClickListener {

        private NoticeBean item;

        FeedbackCheckClickListener(NoticeBean item) {
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            // Points for reading a notice are posted only when BabyIntegralManager reports that
            // the toast should show for that operation.
            if(BabyIntegralManager.isShowIntegralToast(OperationType.ReadNotice.getValue())) {
                BabyIntegralManager.postScore(context, OperationType.ReadNotice.getValue());
            }
            // Because Finished is set before the request, a rebind during the call already shows
            // the row as read.
            item.state = NoticeState.Finished;
            ((TextView)v).setText("已读");
            ((TextView) v).setTextColor(ResourceUtils.getColor(R.color.login_prompt));
            v.setBackgroundResource(R.drawable.btn_small_item_selected);
            // Created per click and captured by the success callback, which writes to local
            // storage.
            final BaseDao<NoticeBean, Long> noticeFeedBeanLongBaseDao = new BaseDao<>();
            NetManager.getInstance().setNoticeCheckFeedbackReq(new NetManager.Listener() {
                @Override
                public void onResponse(TBase responseData) {
                    //通知统计接口
                    UMengEvent.NOTICE_CONFIRM_READ.sendEvent();
                    // Stored rows with this noticeId are set to Finished once the server confirms.
                    List<NoticeBean> noticeIdBean = noticeFeedBeanLongBaseDao
                            .queryForEq(NoticeBean.class, "noticeId", item.noticeId);
                    for (NoticeBean each : noticeIdBean) {
                        each.state = NoticeState.Finished;
                        noticeFeedBeanLongBaseDao.update(each);
                    }
                }

                @Override
                public void onErrorResponse(String msg, int errorCode) {
                    // On failure, the item and the button go back to the unconfirmed look and the
                    // server message is shown.
                    item.state = NoticeState.NeedComfirm;
                    ((TextView) v).setText("确认已读");
                    ((TextView) v).setTextColor(ResourceUtils.getColor(R.color.main_color));
                    v.setBackgroundResource(R.drawable.btn_small_item);
                    ToastUtils.show(msg);
                }
            }, NoticeActionType.NoticeChecked, item.noticeId);
        }
    }

    //展开全文
    private class ExpandClick implements View.OnClickListener {

        private NoticeBean item;
        private TextView tvContent;
        private TextView tvContentMore;

        ExpandClick(NoticeBean item, TextView tvContent, TextView tvContentMore) {
            this.item = item;
            this.tvContent = tvContent;
            this.tvContentMore = tvContentMore;
        }

        @Override
        public void onClick(View v) {

            // The flag lives on the NoticeBean, so getView restores the same expanded or folded
            // state when the row is bound again.
            if(item.isExpand()) { // 需要收起

                item.setIsExpand(false);
                tvContent.setMaxLines(6);
                tvContentMore.setText(R.string.feed_expand);
            } else { //需要展开
                item.setIsExpand(true);
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvContentMore.setText(R.string.feed_retract);
            }

        }
    }

    /**
     * One listener shared by all rows. It reads the item from the view tag set in getView and
     * opens the feedback screen with the notice id and has_feed_back set to false.
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NoticeBean item = (NoticeBean) v.getTag();
            Intent intent = new Intent(context, NoticeFeedbackActivity.class);
            intent.putExtra("feed_back_id", item.noticeId);
            intent.putExtra("has_feed_back", false);
            context.startActivity(intent);
        }
    };

    //处理Link信息
    private SpannableStringBuilder createLinksContent(String text, List<Link> linkInfoList) {
        // Each Link covers [location, location + length); for example, location 5 and length 4
        // spans characters 5 to 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span, and a range beyond the text makes setSpan throw.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if(linkInfoList != null && linkInfoList.size() > 0) {
            for (Link link: linkInfoList) {
                TextSpanUtils.NoticeClicableSpan clicableSpan = new TextSpanUtils.NoticeClicableSpan(context, link.getLink());
                ssb.setSpan(clicableSpan, link.getLocation(), link.getLocation() + link.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
}
