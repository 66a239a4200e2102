/*
 * Binds a list of Easemob chat messages to list rows, where each row holds a left layout for
 * received messages and a right layout for sent ones and shows only one of them. getView inflates
 * or reuses a row and caches its views in a Holder. It then pulls out the text or the image URL
 * and size, decides whether to show a time header, and binds the row by direction and type,
 * handing voice and video messages to helper methods. User actions such as retry, copy, opening an
 * avatar or opening an image are passed to the ChatOperatorCallback. Video downloads go through
 * VideoDownloadManager, whose listener updates the holder's progress views on the UI thread after
 * checking that the holder still shows that message.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.TextFormater;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_p.ui.communicate.chat.video.util.VideoDownloadManager;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.PersonDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.iyaya.utils.ParamsUtil;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.RichTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * Pixel length of the longer edge for image bubbles whose reported width and height are both
     * at least 200; scaleValue derives the shorter edge from it.
     */
    private static final int SIZE = 432;

    private Context context;

    private LayoutInflater mInflater;

    private List<EMMessage> msgs;

    private ChatOperatorCallback callBack;

    private static final int RETRY_AND_DEL = 10;

    /**
     * Menu code passed to setFailePressEvent; a long press copies the message only when it
     * receives this value.
     */
    private static final int ONLY_COPY = 20;

    /**
     * Scratch value for the time header; getView reloads it from the previous message before each
     * comparison, so it does not carry meaning between rows.
     */
    private long lastTime = 0;

    private boolean isGroup;

    private String toUserId;

    /**
     * Peer's record, looked up once in initData and only for one-to-one chats; it stays null in
     * group chats, and the name and avatar lookups check for null before reading it.
     */
    private PersonBean mPersonBean;

    public ChatAdapter(Context context, String toUserId, boolean isGroup, List<EMMessage> data,
            ChatOperatorCallback sendStatsCallback) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is held by reference, so changes the caller makes to it show on the next
        // getCount or getView.
        this.msgs = data;
        this.callBack = sendStatsCallback;
        this.toUserId = toUserId;
        this.isGroup = isGroup;
        initData();

    }

    /**
     * Must run after isGroup and toUserId are set, which is why the constructor calls it last.
     */
    private void initData() {
        if (!isGroup) {
            mPersonBean = PersonDao.getInstance().queryForId(toUserId);
        }

    }

    /**
     * Views of one recycled row, found once by id and stored as the row's tag. The left fields
     * serve received messages and the right fields serve sent ones. msgId records which message
     * the row currently shows, so download callbacks can tell whether the row has since been
     * reused for another message.
     */
    public class Holder {
        public String msgId;

        // left
        public LinearLayout viewLayout;

        public RelativeLayout leftLayout;

        public CircleUrlImageView avatar;

        public TextView tvNickName;

        public RelativeLayout rightLayout;

        public LinearLayout timeLayout;

        public TextView tvTime;

        public ImageView imgContent;
        public ImageView imgContentLeftForce;// 强制可以获取图像的主键（ImageView）

        public RichTextView tvMessage;

        public LinearLayout voiceLayout;

        public ImageView imgVoice;
        public TextView tvVoiceLength;
        public ImageView imgVoiceRead;
        public LinearLayout videoLayout;
        /**
         * 视频录像缩略图
         */
        public ImageView imgVideoThumb;
        /**
         * 视频长度
         */
        public TextView tvVideoDuration;

        /**
         * 尺寸
         */
        public TextView tvVideoSize;
        /**
         * 进度条
         */
        public ProgressBar pbVideo;
        /**
         * 取消
         */
        public ImageView imgVideoCancel;

        // right
        public CircleUrlImageView avatarRight;

        public TextView tvNickNameRight;

        public RichTextView tvMessageRight;

        public ImageView imgContentRight;
        public ImageView imgContentRightForce;
        public LinearLayout voiceLayoutRight;

        public ImageView imgVoiceRight;
        public TextView tvVoiceLengthRight;
        public ImageView imgVoiceReadRight;
        public LinearLayout videoLayoutRight;
        /**
         * 视频录像缩略图
         */
        public ImageView imgVideoThumbRight;
        /**
         * 视频长度
         */
        public TextView tvVideoDurationRight;
        /**
         * 尺寸
         */
        public TextView tvVideoSizeRight;
        /**
         * 进度条
         */
        public ProgressBar pbVideoRight;
        /**
         * 取消
         */
        public ImageView imgVideoCancelRight;

        public RelativeLayout msgRightLayout;
        // progress
        public ProgressBar sendingProgress;
        public ImageView imgRetry;

        /**
         * Listener that handleVideoMessage creates and registers with VideoDownloadManager for
         * received videos; it is replaced on each bind, and VideoPlayClick passes it to download
         * when the thumbnail is tapped.
         */
        public VideoDownloadManager.VideoDownloadListener videoDownloadListener;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to index into it.
        if (msgs == null) {
            return 0;
        }
        return msgs.size();
    }

    @Override
    public EMMessage getItem(int position) {
        // Returns null for an empty or null list; otherwise List.get, which throws for a position
        // outside the list.
        if (msgs == null || msgs.size() == 0) {
            return null;
        } else {
            return msgs.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed.
        return position;
    }

    /**
     * Runs in fixed steps: reuse or inflate the row, fill textContent or imgUrl and size the image
     * views, work out the sender's name and avatar, decide on the time header, then show the left
     * or right half with exactly one content view visible. Because rows are recycled, every branch
     * sets each relevant visibility and listener explicitly rather than relying on what the last
     * message left behind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both stay empty unless a type branch fills them: textContent only for TXT messages and
        // imgUrl only for IMAGE messages.
        String textContent = "";
        String imgUrl = "";
        final Holder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned view to the parent itself.
            convertView = mInflater.inflate(R.layout.item_chat_main, parent, false);
            holder = new Holder();
            holder.viewLayout = (LinearLayout) this.initElement(convertView, R.id.item_chat_main_ll);

            holder.leftLayout = (RelativeLayout) this.initElement(convertView,
                    R.id.chat_left_layout);
            holder.rightLayout = (RelativeLayout) this.initElement(convertView,
                    R.id.chat_right_layout);
            holder.timeLayout = (LinearLayout) this.initElement(convertView, R.id.chat_time_layout);
            holder.tvMessage = (RichTextView) this
                    .initElement(convertView, R.id.chat_content);
            holder.avatar = (CircleUrlImageView) this.initElement(convertView,
                    R.id.ico_avatar);
            holder.tvNickName = (TextView) this
                    .initElement(convertView, R.id.chat_nick_name);
            holder.imgContent = (ImageView) this.initElement(convertView,
                    R.id.chat_content_img);
            holder.tvTime = (TextView) this
                    .initElement(convertView, R.id.item_chat_time_tv);
            holder.imgContentLeftForce = (ImageView) this.initElement(convertView,
                    R.id.chat_content_img_left_force);

            holder.voiceLayout = (LinearLayout) this.initElement(convertView,
                    R.id.chat_voice_layout);
            holder.imgVoice = (ImageView) this.initElement(convertView,
                    R.id.chat_voice_img);
            holder.tvVoiceLength = (TextView) this
                    .initElement(convertView, R.id.chat_voice_length);
            holder.imgVoiceRead = (ImageView) this
                    .initElement(convertView, R.id.chat_voice_read_img);

            holder.videoLayout = (LinearLayout) this.initElement(convertView,
                    R.id.chat_video_layout);
            holder.imgVideoThumb = (ImageView) this.initElement(convertView,
                    R.id.chat_video_thumb);
            holder.tvVideoDuration = (TextView) this.initElement(convertView,
                    R.id.chat_video_length);
            holder.tvVideoSize = (TextView) this
                    .initElement(convertView, R.id.chat_video_size);
            holder.pbVideo = (ProgressBar) this.initElement(convertView,
                    R.id.chat_video_progressBar);
            holder.imgVideoCancel = (ImageView) this.initElement(convertView,
                    R.id.chat_video_cancel);

            holder.tvNickNameRight = (TextView) this.initElement(convertView,
                    R.id.chat_nick_name_me);
            holder.avatarRight = (CircleUrlImageView) this.initElement(
                    convertView, R.id.ico_avatar_me);
            holder.tvMessageRight = (RichTextView) this
                    .initElement(convertView, R.id.chat_content_me);
            holder.imgContentRight = (ImageView) this.initElement(convertView,
                    R.id.chat_content_img_me);
            holder.imgContentRightForce = (ImageView) this.initElement(convertView,
                    R.id.chat_content_img_me_force);
            holder.voiceLayoutRight = (LinearLayout) this.initElement(convertView,
                    R.id.chat_voice_layout_me);
            holder.imgVoiceRight = (ImageView) this
                    .initElement(convertView, R.id.chat_voice_img_me);
            holder.tvVoiceLengthRight = (TextView) this.initElement(convertView,
                    R.id.chat_voice_length_me);
            holder.imgVoiceReadRight = (ImageView) this.initElement(convertView,
                    R.id.chat_voice_read_img_me);
            holder.videoLayoutRight = (LinearLayout) this.initElement(convertView,
                    R.id.chat_video_layout_me);
            holder.imgVideoThumbRight = (ImageView) this.initElement(convertView,
                    R.id.chat_video_thumb_me);
            holder.tvVideoDurationRight = (TextView) this.initElement(convertView,
                    R.id.chat_video_length_me);
            holder.tvVideoSizeRight = (TextView) this.initElement(convertView,
                    R.id.chat_video_size_me);
            holder.pbVideoRight = (ProgressBar) this.initElement(convertView,
                    R.id.chat_video_progressBar_me);
            holder.imgVideoCancelRight = (ImageView) this.initElement(convertView,
                    R.id.chat_video_cancel_me);
            holder.imgRetry = (ImageView) this
                    .initElement(convertView, R.id.chat_content_retry_right);
            holder.sendingProgress = (ProgressBar) this
                    .initElement(convertView, R.id.chat_content_send_progress);
            holder.msgRightLayout = (RelativeLayout) this.initElement(convertView,
                    R.id.chat_content_container_right);

            // Stores the holder on the row so that a reused convertView skips the findViewById
            // calls above.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Read straight from the list; getCount guarantees the list is non-null whenever rows
        // exist.
        final EMMessage item = msgs.get(position);
        // A null entry keeps the row in the list but hides all of its content.
        if (item != null) {
            holder.viewLayout.setVisibility(View.VISIBLE);
            // Updated on every bind so that download callbacks for an earlier message see a
            // different id and leave this row alone.
            holder.msgId = item.getMsgId();
            if (item.getType() == Type.TXT) {// 文本消息
                TextMessageBody msgBody = (TextMessageBody) item.getBody();
                textContent = msgBody.getMessage();
            } else if (item.getType() == Type.IMAGE) {// 图片消息
                ImageMessageBody imgBody = (ImageMessageBody) item.getBody();
                if (item.direct == EMMessage.Direct.RECEIVE) {// 处理接收的消息
                    // A received image shows the remote thumbnail and is sized from the width and
                    // height carried in the message body; the force view gets the same params so
                    // both views have the same size.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgContent
                            .getLayoutParams();
                    imgUrl = imgBody.getThumbnailUrl();
                    scaleValue(layoutParams, imgBody.getWidth(), imgBody.getHeight());
                    holder.imgContent.setLayoutParams(layoutParams);
                    holder.imgContentLeftForce.setLayoutParams(layoutParams);
                } else if (item.direct == EMMessage.Direct.SEND) {// 处理发送的消息
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgContentRight
                            .getLayoutParams();// 获取大小
                    // A sent image prefers the local file, wrapped with Universal Image Loader's
                    // file scheme so the loader reads it from disk; the remote thumbnail is used
                    // only when no local path exists.
                    if (Check.isNotEmpty(imgBody.getLocalUrl())) {// 如果本地路径不为空
                        imgUrl = ImageDownloader.Scheme.FILE.wrap(imgBody.getLocalUrl());
                    } else {
                        imgUrl = imgBody.getThumbnailUrl();
                    }
                    // Sent images are sized from the local file's own bounds rather than from the
                    // body, with index 0 holding the width and index 1 the height.
                    int[] measures = new int[2];
                    getThumbWidthAndHeight(imgBody.getLocalUrl(),
                            measures);
                    scaleValue(layoutParams, measures[0], measures[1]);
                    holder.imgContentRight.setLayoutParams(layoutParams);
                    holder.imgContentRightForce.setLayoutParams(layoutParams);
                }
            } else if (item.getType() == Type.VOICE) {// 语音消息

            } else if (item.getType() == Type.VIDEO) {// 视频消息

            }
            long currentTime = item.getMsgTime();
            // 消息发送者的id
            String userId = String.valueOf(ChatUtils.ConversationIdToUserId(item.getFrom()));
            // 消息发送方名称
            String from = getFromName(userId);
            // 消息发送方头像url
            String avartarUrl = getFromAvatarUrl(userId);
            // 显示时间
            if (position != 0) {
                // From the second row on, the header shows only when DateUtils.isOutOfOneHour
                // reports a gap between the previous message's time and this one's, and then shows
                // this message's full time.
                lastTime = this.getItem(position - 1).getMsgTime();
                if (DateUtils.isOutOfOneHour(lastTime, currentTime)) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    lastTime = currentTime;
                    holder.tvTime.setText(DateUtils.getAllTime(currentTime));
                } else {
                    holder.timeLayout.setVisibility(View.GONE);
                }
            } else {
                // The first row never gets a time header.
                holder.timeLayout.setVisibility(View.GONE);
                lastTime = currentTime;
            }
            // if not sending or sended, then set invisibility
            holder.imgRetry.setVisibility(View.GONE);
            // Both status markers are hidden first, so a recycled row keeps neither; the
            // sent-message branch turns them back on according to the status.
            holder.sendingProgress.setVisibility(View.GONE);
            // 如果消息是接收方的
            if (item.direct == EMMessage.Direct.RECEIVE) {
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                // The avatar URL is only non-empty in a one-to-one chat when the sender matches
                // the stored peer, so only then is it set here.
                if (Check.isNotEmpty(avartarUrl)) {
                    holder.avatar.setUrl(avartarUrl);
                }
                holder.tvNickName.setText(from.toString());
                if (item.getType() == Type.TXT) {
                    holder.imgContent.setVisibility(View.GONE);
                    holder.imgContentLeftForce.setVisibility(View.GONE);
                    holder.tvMessage.setVisibility(View.VISIBLE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.tvMessage.setText(textContent);
                    // Turns web addresses in the received text into clickable links, drawn in the
                    // cyan link colour.
                    Linkify.addLinks(holder.tvMessage, Linkify.WEB_URLS);
                    holder.tvMessage.setLinkTextColor(MainApplication.getApplication()
                            .getResources().getColor(R.color.classGroup_tv_cyan));
                    // A long press on received text always offers copying.
                    setFailePressEvent(holder.tvMessage, position, ONLY_COPY);
                } else if (item.getType() == Type.IMAGE) {
                    holder.tvMessage.setVisibility(View.GONE);
                    holder.imgContent.setVisibility(View.VISIBLE);
                    holder.imgContentLeftForce.setVisibility(View.VISIBLE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.GONE);
                    // Each received image URL is added once, in the order its row is first bound.
                    if (!imgPaths.contains(imgUrl)) {
                        imgPaths.add(imgUrl);
                    }
                    // The image is loaded into the normal view only; the force view was only
                    // resized above.
                    ImageLoader.getInstance().displayImage(imgUrl, holder.imgContent,
                            ImageManager.getChatImageOptions());// 给imageview 设置图片
                    setImageClickEvent(holder.imgContent, item);
                } else if (item.getType() == Type.VOICE) {
                    holder.tvMessage.setVisibility(View.GONE);
                    holder.imgContent.setVisibility(View.GONE);
                    holder.imgContentLeftForce.setVisibility(View.GONE);
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    holder.videoLayout.setVisibility(View.GONE);
                    handleVoiceMessage(item, holder, position, convertView);
                } else if (item.getType() == Type.VIDEO) {
                    holder.tvMessage.setVisibility(View.GONE);
                    holder.imgContent.setVisibility(View.GONE);
                    holder.imgContentLeftForce.setVisibility(View.GONE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    handleVideoMessage(item, holder, position, convertView);
                }
                // Tapping the sender's avatar passes the sender's id to the callback.
                setClickAvatarEvent(holder.avatar, userId);
            } else if (item.direct == EMMessage.Direct.SEND) {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                // Sent messages always show the signed-in account's own avatar and nickname.
                holder.avatarRight.setUrl(AccountManager.getInstance().getAvatarUrl());
                holder.tvNickNameRight.setText(AccountManager.getInstance().getNickName());
                if (item.getType() == Type.TXT) {
                    holder.imgContentRight.setVisibility(View.GONE);
                    holder.imgContentRightForce.setVisibility(View.GONE);
                    holder.tvMessageRight.setVisibility(View.VISIBLE);
                    holder.voiceLayoutRight.setVisibility(View.GONE);
                    holder.videoLayoutRight.setVisibility(View.GONE);
                    holder.tvMessageRight.setText(textContent);
                    Linkify.addLinks(holder.tvMessageRight, Linkify.WEB_URLS);
                    holder.tvMessageRight.setLinkTextColor(MainApplication.getApplication()
                            .getResources().getColor(R.color.white));
                    // Sent text can be copied only when it has not failed; otherwise the listener
                    // is cleared so a recycled row does not keep the copy action.
                    if (item.status != Status.FAIL) {
                        setFailePressEvent(holder.tvMessageRight, position, ONLY_COPY);
                    } else {
                        holder.tvMessageRight.setOnLongClickListener(null);
                    }
                } else if (item.getType() == Type.IMAGE) {
                    holder.tvMessageRight.setVisibility(View.GONE);
                    holder.imgContentRight.setVisibility(View.VISIBLE);
                    holder.imgContentRightForce.setVisibility(View.VISIBLE);
                    holder.voiceLayoutRight.setVisibility(View.GONE);
                    holder.videoLayoutRight.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(imgUrl, holder.imgContentRight,
                            ImageManager.getChatImageOptions());
                    // Cleared so a sent image has no long-press action, even on a recycled row.
                    holder.imgContentRight.setOnLongClickListener(null);
                    setImageClickEvent(holder.imgContentRight, item);
                } else if (item.getType() == Type.VOICE) {
                    holder.tvMessageRight.setVisibility(View.GONE);
                    holder.imgContentRight.setVisibility(View.GONE);
                    holder.imgContentRightForce.setVisibility(View.GONE);
                    holder.voiceLayoutRight.setVisibility(View.VISIBLE);
                    holder.videoLayoutRight.setVisibility(View.GONE);
                    handleVoiceMessage(item, holder, position, convertView);
                } else if (item.getType() == Type.VIDEO) {
                    holder.tvMessageRight.setVisibility(View.GONE);
                    holder.imgContentRight.setVisibility(View.GONE);
                    holder.imgContentRightForce.setVisibility(View.GONE);
                    holder.voiceLayoutRight.setVisibility(View.GONE);
                    holder.videoLayoutRight.setVisibility(View.VISIBLE);
                    handleVideoMessage(item, holder, position, convertView);
                }

                // Messages still being created or sent show the spinner.
                if (item.status == Status.INPROGRESS || item.status == Status.CREATE) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                }

                // A failed message shows the retry icon, and tapping it hands this row's position
                // to the callback.
                if (item.status == Status.FAIL) {
                    holder.imgRetry.setVisibility(View.VISIBLE);
                    setRetryEvent(holder.imgRetry, position);
                }
                // The sender's own avatar opens the account's own user detail, using the numeric
                // user id as a string.
                setClickAvatarEvent(holder.avatarRight, String.valueOf(AccountManager
                        .getInstance().getUserId()));
            }
        } else {
            holder.viewLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Tapping passes only the position, so the callback must resolve it against the same list the
     * adapter shows.
     */
    private void setRetryEvent(View retryView, final int position) {
        if (null != retryView) {
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.retryAndDelete(position);// 点击重发
                }
            });

        }

    }

    /**
     * Distinct URLs of received images, filled by getView as rows are bound.
     */
    List<String> imgPaths = new ArrayList<String>();

    /**
     * If either edge is under 200, the bubble becomes 200 by 200, which also covers zero or
     * negative sizes. Otherwise the longer edge becomes SIZE and the shorter one is scaled to
     * match. For example, 800 by 600 gives width 432 and height 432 * 600 / 800 = 324, 300 by 900
     * gives height 432 and width 144, and 150 by 900 gives 200 by 200. Multiplying before dividing
     * keeps the integer result from truncating early.
     */
    private void scaleValue(RelativeLayout.LayoutParams layoutParams, int width, int height) {
        if (width < 200 || height < 200) {// 如果小于 200 设为200
            layoutParams.height = 200;
            layoutParams.width = 200;
        } else {
            if (width > height) {
                layoutParams.width = SIZE;
                layoutParams.height = SIZE * height / width;
            } else if (width < height) {
                layoutParams.height = SIZE;
                layoutParams.width = SIZE * width / height;
            } else if (width == height) {
                layoutParams.height = SIZE;
                layoutParams.width = SIZE;
            }
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image header and fill outWidth and
     * outHeight without allocating pixels; the sizes are written into the caller's array.
     */
    private void getThumbWidthAndHeight(String fileName, int[] measures) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);// 获取图片信息
        measures[0] = options.outWidth;
        measures[1] = options.outHeight;
    }

    /**
     * The id is captured when the listener is set, so each rebind replaces the listener with one
     * for the row's current sender.
     */
    private void setClickAvatarEvent(View avatarView, final String userId) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.goToUserDetail(userId);
            }
        });
    }

    /**
     * Passes the whole message rather than a position, so the callback gets the message even if
     * the list has shifted.
     */
    private void setImageClickEvent(ImageView imgView, final EMMessage emMessage) {

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.openOriginalImage(emMessage);
            }
        });
    }

    /**
     * Always returns true so the long press is consumed, whatever the menu code is.
     */
    private void setFailePressEvent(View failView, final int position, final int operatorMenu) {

        failView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (operatorMenu == ONLY_COPY) {
                    callBack.copyMessage(position);
                }
                return true;
            }
        });
    }

    /**
     * Sets a click listener that starts a plain ACTION_VIEW intent from the adapter's context.
     */
    private void setVideoClickEvent(ImageView videoView, final EMMessage emMessage) {
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Returns null when the id is absent, and the casts in getView pass null through.
     */
    private View initElement(View convertView, int resId) {
        return convertView.findViewById(resId);
    }

    /**
     * Compares string forms of the ids. For example, when a one-to-one peer's userId is 42 and the
     * sender id string is "42", the peer's stored name is returned.
     */
    private String getFromName(String fromId) {
        String from = fromId;
        try {
            // The admin's id is shown with the admin name string. In a one-to-one chat the
            // peer's stored name is used. Otherwise, or if anything throws, the raw id is shown.
            if (fromId.equals(String.valueOf(ChatUtils.adminId))) {
                from = context.getString(R.string.chat_admin_name);
            } else {
                if (!isGroup) {
                    if (null != mPersonBean && fromId.equals(String.valueOf(mPersonBean.userId))) {
                        from = mPersonBean.name;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return from;
    }

    /**
     * Returns an empty string in group chats, for any sender other than the stored peer, and when
     * the lookup throws; getView skips setting the avatar in those cases.
     */
    private String getFromAvatarUrl(String fromUserId) {
        String avatarUrl = "";
        try {
            if (!isGroup) {
                if (null != mPersonBean && fromUserId.equals(String.valueOf(mPersonBean.userId))) {
                    avatarUrl = mPersonBean.avatarUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarUrl;
    }

    /**
     * 处理视频消息
     */
    private void handleVideoMessage(final EMMessage message, final Holder holder,
            final int position, View convertView) {
        try {
            VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
            String sTime = "";
            // The body length is multiplied by 1000 before formatting, so it is taken as seconds;
            // a zero or negative length leaves the duration label empty.
            if (videoBody.getLength() > 0) {
                long time = videoBody.getLength() * 1000;
                sTime = ParamsUtil.millsecondsToStr2(time);
            }
            // The progress bar starts hidden on every bind; download callbacks show it again while
            // a download for this message reports progress.
            holder.pbVideo.setVisibility(View.GONE);
            if (message.direct == EMMessage.Direct.RECEIVE) { // 接收的消息
                holder.tvVideoDuration.setText(sTime);
                // The size label shows the file length only when the body reports a positive one,
                // and is cleared otherwise.
                if (videoBody.getVideoFileLength() > 0) {
                    String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                    holder.tvVideoSize.setText(size);
                } else {
                    holder.tvVideoSize.setText("");
                }
                // 视频缩略图
                ImageLoader.getInstance().displayImage(videoBody.getThumbnailUrl(),
                        holder.imgVideoThumb, ImageManager.getChatImageOptions());

                // Only received videos register a download listener, keyed by the message id, so
                // progress for this message reaches the row that now shows it.
                holder.videoDownloadListener = new VideoDownload(holder);
                VideoDownloadManager.getInstance().setListener(message.getMsgId(),
                        holder.videoDownloadListener);

                // Tapping the thumbnail plays the video or starts its download, and the cancel
                // icon stops the download for this message.
                holder.imgVideoThumb.setOnClickListener(new VideoPlayClick(message, holder));
                holder.imgVideoCancel.setOnClickListener(new VideoCancelClick(message, holder));

            } else if (message.direct == EMMessage.Direct.SEND) { // 发送的消息
                holder.tvVideoDurationRight.setText(sTime);
                if (videoBody.getVideoFileLength() > 0) {
                    String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                    holder.tvVideoSizeRight.setText(size);
                } else {
                    holder.tvVideoSizeRight.setText("");
                }
                String imgUrl;
                // As with sent images, the local thumbnail is preferred and wrapped with the file
                // scheme for the image loader; otherwise the remote thumbnail URL is used.
                if (Check.isNotEmpty(videoBody.getLocalThumb())) {
                    imgUrl = ImageDownloader.Scheme.FILE.wrap(videoBody.getLocalThumb());
                } else {
                    imgUrl = videoBody.getThumbnailUrl();
                }

                ImageLoader.getInstance().displayImage(imgUrl, holder.imgVideoThumbRight,
                        ImageManager.getChatImageOptions());

                holder.imgVideoThumbRight.setOnClickListener(new VideoPlayClick(message, holder));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the system to play the local file through an ACTION_VIEW intent with the MIME type
     * video/mp4, started from the adapter's context.
     */
    private void showLocalVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(new File(path));
        intent.setDataAndType(data, "video/mp4");
        context.startActivity(intent);
    }

    /**
     * Cancels the download by message id and hides the left-side progress bar and cancel icon of
     * the holder it was built with.
     */
    private class VideoCancelClick implements View.OnClickListener {

        private EMMessage message;
        private Holder holder;

        public VideoCancelClick(EMMessage message, Holder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            VideoDownloadManager.getInstance().cancel(message.getMsgId());
            holder.pbVideo.setVisibility(View.GONE);
            holder.imgVideoCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the message and holder at bind time, so a tap acts on the message the row showed
     * when the listener was set.
     */
    private class VideoPlayClick implements View.OnClickListener {

        private EMMessage message;
        private Holder holder;

        public VideoPlayClick(EMMessage message, Holder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
            File file = new File(videoBody.getLocalUrl());
            // For a sent video, the local file must still exist; if it does not, a toast is shown
            // and nothing is downloaded.
            if (message.direct == EMMessage.Direct.SEND) {
                if (file.exists()) {
                    showLocalVideo(file.getAbsolutePath());
                } else {
                    ToastUtils.show(R.string.chat_viode_exists_hint);
                }
            } else {
                // A received video counts as downloaded only when the local file exists and is
                // exactly as long as the length in the message body. A missing or partial file starts a
                // download that reports to this holder's listener.
                if (file.exists() && file.length() == videoBody.getVideoFileLength()) { // 已经存在本地
                    showLocalVideo(file.getAbsolutePath());
                } else {
                    DLog.i(TAG, "videoBody.downloaded1");
                    VideoDownloadManager.getInstance().download(message,
                            holder.videoDownloadListener);
                }
            }
        }

    }

    /**
     * Each callback first checks that the holder still shows the reported message, since the
     * holder may have been rebound to another message after the listener was registered. The first
     * four callbacks cast the context to Activity to post view changes to the UI thread, so the
     * adapter must be built with an Activity.
     */
    private class VideoDownload implements VideoDownloadManager.VideoDownloadListener {

        public Holder holder;

        public VideoDownload(Holder holder) {
            this.holder = holder;
        }

        @Override
        public void onStart(final String messageId, final int progress) {
            DLog.i(TAG, "setListener4:");
            // Shows the bar and cancel icon and sets the starting progress for the matching row.
            if (holder.msgId.equals(messageId)) {
                DLog.i(TAG, "setListener5:");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DLog.i(TAG, "setListener6:");
                        holder.pbVideo.setVisibility(View.VISIBLE);
                        holder.imgVideoCancel.setVisibility(View.VISIBLE);
                        holder.pbVideo.setProgress(progress);
                    }
                });
            }
        }

        @Override
        public void onSuccess(String messageId) {
            // On success the progress is reset to 0 and hidden, so the next download starts from
            // an empty bar.
            if (holder.msgId.equals(messageId)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.pbVideo.setVisibility(View.GONE);
                        holder.imgVideoCancel.setVisibility(View.GONE);
                        holder.pbVideo.setProgress(0);
                    }
                });
            }
        }

        @Override
        public void onError(String messageId, int errCode, String errorMsg) {
            // An error resets the row the same way as a success, and the error code and message
            // are not shown.
            if (holder.msgId.equals(messageId)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.pbVideo.setVisibility(View.GONE);
                        holder.imgVideoCancel.setVisibility(View.GONE);
                        holder.pbVideo.setProgress(0);
                    }
                });
            }
        }

        @Override
        public void onProgress(final String messageId, final int progress, final String status) {
            DLog.i(TAG, "onProgress" + holder.msgId + "," + messageId);
            // Each progress report shows the bar and cancel icon again, in case a rebind hid them.
            if (holder.msgId.equals(messageId)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.pbVideo.setVisibility(View.VISIBLE);
                        holder.imgVideoCancel.setVisibility(View.VISIBLE);
                        holder.pbVideo.setProgress(progress);
                    }
                });
            }

        }

        @Override
        public void onShowProgressView(String messageId) {
            DLog.i(TAG, "onShowProgressView" + holder.msgId + "," + messageId);
            // Unlike the callbacks above, these two change views directly without posting to the
            // UI thread.
            if (holder.msgId.equals(messageId)) {
                holder.pbVideo.setVisibility(View.VISIBLE);
                holder.imgVideoCancel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideProgressView(String messageId) {
            DLog.i(TAG, "onHideProgressView" + holder.msgId + "," + messageId);
            if (holder.msgId.equals(messageId)) {
                holder.pbVideo.setVisibility(View.GONE);
                holder.imgVideoCancel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 处理语音消息
     */
    private void handleVoiceMessage(EMMessage message, Holder holder, final int pos,
            View convertView) {
        // A length greater than zero is shown followed by a double quote; otherwise the label is
        // made invisible but still takes its space.
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();
        if (message.direct == EMMessage.Direct.SEND) {
            if (len > 0) {
                holder.tvVoiceLengthRight.setText(voiceBody.getLength() + "\"");
                holder.tvVoiceLengthRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvVoiceLengthRight.setVisibility(View.INVISIBLE);
            }
            // Sent voice messages always hide the unread dot; the click listener gets the icon and
            // dot views, this adapter, the activity and the chat's user id.
            holder.voiceLayoutRight.setOnClickListener(new VoicePlayClickListener(message,
                    holder.imgVoiceRight, holder.imgVoiceReadRight, this, (Activity) context,
                    toUserId));
            holder.imgVoiceReadRight.setVisibility(View.INVISIBLE);

        } else { // 接收的语音
            if (len > 0) {
                holder.tvVoiceLength.setText(voiceBody.getLength() + "\"");
                holder.tvVoiceLength.setVisibility(View.VISIBLE);
            } else {
                holder.tvVoiceLength.setVisibility(View.INVISIBLE);
            }

            // Received voice messages use the left-side views for the same click listener.
            holder.voiceLayout.setOnClickListener(new VoicePlayClickListener(message,
                    holder.imgVoice, holder.imgVoiceRead, this, (Activity) context, toUserId));

            // The unread dot shows until the message is marked as listened.
            if (message.isListened()) {
                // 隐藏语音未读的实心round
                holder.imgVoiceRead.setVisibility(View.INVISIBLE);
            } else {
                holder.imgVoiceRead.setVisibility(View.VISIBLE);
            }

        }
    }
}
