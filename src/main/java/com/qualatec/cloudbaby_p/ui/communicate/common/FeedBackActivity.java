package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.account.config.type.GroupInfoDao;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.cloudbaby_common.view.InputBarLayout;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.TextSpanUtils;
import com.qualatec.iyaya.view.LineGridView;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.comment.CommentV2;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Rsp;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Rsp;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Rsp;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for a notice's feedback: a pull-to-refresh comment list with a header showing, per
 * class or family group, which children have finished. T is the per-entry item type a subclass
 * stores in finishStudents.
 */
public abstract class FeedBackActivity<T> extends TitleActivity implements InputBarLayout.OnInputListener, IListDialogListener {
    private static final String TAG = FeedBackActivity.class.getSimpleName();

    public static final String FEED_BACK_ID = "feed_back_id";

    public static final String HAS_FEED_BACK = "has_feed_back";

    public static final String ALL_CLASSES = "all_class";

    protected XListView mListview;

    protected LinearLayout mFeedBackLayout;

    protected LinearLayout mTopLayout;

    protected List<View> views = new ArrayList<View>();

    protected List<String> seeClass;

    private List<UserWrap> userWraps;

    protected long feedbackId;

    private TextView mCommentCountView;

    protected BaseAdapter commentAdapter;

    protected List<CommentV2> commentDatas = new ArrayList<>();

    private RichTextView currentRichTextView;           //保存当前被长按的view

    private CommentV2 currentComment;                   //保存当前被长按的评论

    private FeedUserInfo replyTo;

    protected InputBarLayout mInputLayout;

    protected TextView mProgressView;

    protected LinearLayout mCommentLayout;

    protected LinearLayout mBottomLayout;

    private LineGridView mGridView;

    protected int mPosition = 0;


    protected CommentObjectType commentObjectType;              //评论类型

    /**
     * 要显示的班级
     */
    protected List<GAC> gacInfoList;

    /**
     * 班级信息
     */
    protected List<ClassInfo> classInfoList;

    /**
     * 家庭组信息
     */
    protected List<GroupInfo> groupInfoList;

    /**
     * 每个班级的完成情况
     */
    protected LongSparseArray<List<T>> finishStudents;

    /**
     * 班级、家庭组对应的宝宝信息
     */
    protected LongSparseArray<List<UserWrap>> users;

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitle();
    }

    protected abstract void setTitle();

    protected abstract CommentObjectType getCommentObjectType();

    @Override
    public void onInitData(Bundle savedInstanceState) {
        commentObjectType = getCommentObjectType();
        userWraps = new ArrayList<>();
        gacInfoList = new ArrayList<>();
        groupInfoList = new ArrayList<>();
        classInfoList = new ArrayList<>();
        // Falls back to 0 when the extra is absent, and that 0 is then used as the object id for
        // every comment request.
        feedbackId = getIntent().getLongExtra(FEED_BACK_ID, 0);
        seeClass = getIntent().getStringArrayListExtra(ALL_CLASSES);
        List<GroupInfo> groupInfos = GroupInfoDao.getInstance().getGroupInfo();
        // seeClass holds ids as strings, so ids are compared as "" + id. If it is null or empty,
        // no entries are added and the header grid never gets an adapter.
        if (Check.isNotEmpty(groupInfos) && Check.isNotEmpty(seeClass)) {
            for (GroupInfo groups : GroupInfoDao.getInstance().getGroupInfo()) {
                //在通知里面看到的班级（包括家庭组）和用户拥有的班级取交集
                if (seeClass.contains("" + groups.getGroupId())) {
                    groupInfoList.add(groups);
                    // Groups are added before classes, so position 0 is the first matching group
                    // when there is one.
                    gacInfoList.add(new GAC(groups.getGroupId(), groups.getGroupName()));
                }
            }
        }
        List<ClassInfo> classInfos = ClassInfoDao.getInstance().getClassInfo();
        if (Check.isNotEmpty(classInfos) && Check.isNotEmpty(seeClass)) {
            for (ClassInfo classes : ClassInfoDao.getInstance().getClassInfo()) {
                //在通知里面看到的班级（包括家庭组）和用户拥有的班级取交集
                if (seeClass.contains("" + classes.getClassId())) {
                    classInfoList.add(classes);
                    gacInfoList.add(new GAC(classes.getClassId(), classes.getClassName()));
                }
            }

        }
    }

    @Override
    public void onInitView() {
        // The adapter is backed by commentDatas itself, so every change to that list must be
        // followed by notifyDataSetChanged.
        commentAdapter = new QuickAdapter<CommentV2>(this ,R.layout.fragment_class_feed_reply_item, commentDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommentV2 item) {
                RichTextView richItem = helper.getView(R.id.fragment_class_group_item_itv);
                // Builds "name 回复 replyName: text ", for example "Amy 回复 Bo: ok ". Only the ": "
                // is tinted by formatText.
                SpannableStringBuilder builder = new SpannableStringBuilder(TextSpanUtils.setFeedLikeMemberClickSpan(context, item.getUser().getName(), item.getUser().getUserId()));
                if (item.getReply() != null && Check.isNotEmpty(item.getReply().getName())) {
                    builder.append(" 回复 ");
                    builder.append(TextSpanUtils.setFeedLikeMemberClickSpan(context, item.getReply().getName(), item.getReply().getUserId()));
                }
                builder.append(formatText(": "));
                builder.append(item.getContent().getText() + " ");
                richItem.setGravity(Gravity.CENTER_VERTICAL);
                richItem.setText(builder);
                TextSpanUtils.setNoUnderLineWebLinks(richItem);
                richItem.setOnClickListener(new RichClick(item));
                richItem.setOnLongClickListener(new RichLongClick(item));
            }

            /**
             * 给回复内容着色
             *
             * @param text 回复内容
             * @return spannable
             */
            private SpannableStringBuilder formatText(String text) {
                SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.classGroup_tv_cyan)), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableText;
            }

            /**
             * 文本长按事件监听器
             */
            class RichLongClick implements View.OnLongClickListener {

                private CommentV2 comment;

                public RichLongClick(CommentV2 item) {
                    comment = item;
                }

                @Override
                public boolean onLongClick(View v) {
                    currentRichTextView = (RichTextView)v;
                    currentComment = comment;
                    int resId = R.array.class_feed_dialog_copy;
                    // Only the current user's own comments get the array with the delete option.
                    // The dialog result is handled in onListItemSelected.
                    if (comment != null && comment.user!=null &&comment.user.userId == AccountManager.getInstance().getCurrentUser().getUser().getUserId() ) {
                        resId = R.array.class_feed_dialog_copy_and_delete;
                    }

                    DialogUtils.getInstance().showListDialog(getSupportFragmentManager(), resId);
                    return true;
                }
            }

            /**
             * 点击事件监听器
             */
            class RichClick implements View.OnClickListener {

                private CommentV2 item;

                public RichClick(CommentV2 item) {
                    this.item = item;
                }

                @Override
                public void onClick(View v) {
                    // Remembered until the next send; getInputText passes it to the request and
                    // then clears it.
                    replyTo = item.getUser();
                    String hint = String.format("回复%s：", item.getUser().getName());
                    mInputLayout.setTextHint(hint);
                    mInputLayout.setVisibility(View.VISIBLE);
                    mInputLayout.postOpenKeyBoard();
                }
            }
        };

        mInputLayout = (InputBarLayout) findViewById(R.id.feed_back_input_bar);
        mInputLayout.setInputMax(500);
        mInputLayout.setHasInputVoice(false);
        mInputLayout.setHasInputMore(false);
        mInputLayout.setTextHint("我也说一句...");
        mInputLayout.setOnInputListener(this);

        // Must run before the header is built and before setProgressValue, because it creates
        // users.
        loadData();
        mListview = (XListView) findViewById(R.id.feedback_list);
        // The header has to exist before setProgressValue, since that writes to mProgressView.
        mListview.addHeaderView(createHeaderView());

        setProgressValue(mPosition);

        if (Check.isNotEmpty(gacInfoList)) {
            // loadData gives every id in gacInfoList a non-null list, so this lookup cannot add
            // null. userWraps is the list the grid adapter holds, so later updates refill it in
            // place rather than replacing it.
            userWraps.addAll(users.get(gacInfoList.get(0).id));
            mGridView.setAdapter(
                    new FeedBackAdaptor(this, R.layout.item_grid_homework_feedback, userWraps));
        }

        mListview.setAdapter(commentAdapter);
        mListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getCommentListReqV2();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mListview.setPullRefreshEnable(true);
        mListview.setPullLoadEnable(false);
        // Triggers onRefresh, which performs the first comment load.
        mListview.postAutoRefresh();

    }

    @Override
    public int getContentView() {
        return R.layout.activity_feedback_base;
    }

    @Override
    public void onTitleClick(View view) {
        super.onTitleClick(view);
        PopMenuUtils.showListPopWindow(view, gacInfoList, R.layout.item_behavior_check_title_pop_item,
                new PopMenuUtils.PopWindowOnItemClickListener<GAC>() {

                    @Override
                    public void popOnItemClick(AdapterView<?> parent, final View view, final int position,
                                               long id) {
                        // Set before getAndCheckFeedback, because refreshData reads mPosition to
                        // choose which list to show.
                        mPosition = position;
                        String className = gacInfoList.get(position).name;     //班级名称
                        setTitleText(className);
                        getAndCheckFeedback(gacInfoList.get(position).id);
                    }

                    @Override
                    public void convert(BaseAdapterHelper helper, GAC item) {
                        helper.setText(R.id.work_text, item.name);
                    }
                });
    }

    /**
     * 添加ListView头
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.view_feedback_base_header, null);
        mProgressView = (TextView) view.findViewById(R.id.tv_homework_feedback_check_summary);
        mTopLayout = (LinearLayout) view.findViewById(R.id.feed_back_top_layout);
        mBottomLayout = (LinearLayout) view.findViewById(R.id.feed_back_bottom_layout);
        mGridView = (LineGridView) view.findViewById(R.id.gridView_homework_feedback);
        mCommentCountView = (TextView) view.findViewById(R.id.feed_back_comment_count);
        View dividing = view.findViewById(R.id.view_dividing);
        // Without feedback, only the comment count header and the list remain visible.
        if (!hasFeedback()) {
            mTopLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            dividing.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 显示反馈内容
     *
     * @return 是否显示GridView
     */
    protected abstract boolean hasFeedback();

    /**
     * Gives each group and class an entry, using an empty list when the DAO returns null. If a
     * class shares an id with a group, LongSparseArray.append replaces the group's list with the
     * class's list.
     */
    private void loadData() {
        users = new LongSparseArray<>();
        for (GroupInfo group : groupInfoList) {
            List<UserWrap> userWraps = new ArrayList<UserWrap>();
            List<UserBaseInfo> userList = GroupInfoDao.getInstance().getUsersById(group.groupId);
            if (userList != null)
                for (UserBaseInfo user : userList) {
                    userWraps.add(new UserWrap(user, false));
                }
            users.append(group.groupId, userWraps);
        }
        for (ClassInfo clazz : classInfoList) {
            List<UserWrap> userWraps = new ArrayList<>();
            List<UserBaseInfo> stuList = ClassInfoDao.getInstance().getUsersById(clazz.classId);
            if (stuList != null)
                for (UserBaseInfo stu : stuList) {
                    userWraps.add(new UserWrap(stu, false));
                }
            users.append(clazz.classId, userWraps);
        }
    }

    /**
     * Every comment and feedback path ends here, so this is where the pull-refresh and load-more
     * indicators are always stopped.
     */
    protected void refreshData() {
        if (hasFeedback() && Check.isNotEmpty(gacInfoList)) {
            userWraps.clear();
            userWraps.addAll(users.get(gacInfoList.get(mPosition).id));
            setProgressValue(mPosition);
            ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        }
        commentAdapter.notifyDataSetChanged();
        mListview.stopRefresh();
        mListview.stopLoadMore();
    }


    @Override
    public void sendPic() {

    }

    @Override
    public void getInputText(String inputText) {
        // The post uses replyTo before it is reset, so a reply started by tapping a comment is
        // sent with its target.
        mInputLayout.hiddenKeyBoardAndEmojiBoard();
        postCommentReqV2(inputText, replyTo);
        mInputLayout.setTextHint("我也说一句...");
        replyTo = null;
    }

    @Override
    public void inputState() {
        // Keeps the list scrolled to the newest comment while the input bar is in use.
        changeTranscriptMode(true);
    }

    @Override
    public void beginRecordingVoice() {

    }

    @Override
    public void endRecordingVoice() {

    }

    @Override
    public void cancelRecordingVoice() {

    }

    @Override
    public void actionType(int action) {

    }

    @Override
    public void sendVideo() {

    }

    @Override
    public void sendShortVideo() {

    }

    /**
     * 改变UI显示模式
     *
     * @param isAutoScroll 是否自动滚动到底部
     */
    private void changeTranscriptMode(boolean isAutoScroll) {
        if (isAutoScroll) {
            mListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            mListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    private void setProgressValue(int position) {
        // Both checks look only at the first element of their list, so this passes whenever either
        // list has an entry. That also means gacInfoList is non-empty.
        if (checkClassData(position) || checkGroupData(position)) {
            int total;
            int finishNum = 0;
            List<UserWrap> allUsers = users.get(gacInfoList.get(position).id);
            // Example: 30 children with 12 marked finished gives finishNum 12 and total 30.
            total = allUsers.size();

            for (UserWrap userWrap : allUsers) {
                if (userWrap.isFinish) {
                    finishNum++;
                }
            }

            // The flag passed on is simply whether the entry's id is below zero.
            mProgressView.setText(setProgressSummary(finishNum, total, 0 > gacInfoList.get(position).id));
        }
    }

    /**
     * 设置反馈的展示内容
     *
     * @param finishNum 已完成的人数
     * @param total     总人数
     * @param isClass   当前对象的id是否小于0
     * @return 展示内容
     */
    protected abstract String setProgressSummary(int finishNum, int total, boolean isClass);

    /**
     * 检查班级数据
     *
     * @param position 当前位置
     * @return true 有班级数据
     */
    protected boolean checkClassData(int position) {
        return Check.isNotEmpty(classInfoList) && !Check.isNull(classInfoList.get(0));
    }

    /**
     * 检查家庭组数据
     *
     * @param position 当前位置
     * @return true 有家庭组数据
     */
    protected boolean checkGroupData(int position) {
        return Check.isNotEmpty(groupInfoList) && !Check.isNull(groupInfoList.get(0));
    }

    /**
     * 检查数据是否已经回执，没有回执则发请求获取数据
     *
     * @param gacId 班级id
     */
    protected void getAndCheckFeedback(long gacId) {
        // finishStudents acts as a per-id cache filled by the subclass. Ids already present skip
        // the network request and only redraw.
        if (finishStudents == null || finishStudents.get(gacId) == null) {
            getClassFeedBack(gacId);
        } else {
            refreshData();
        }
    }

    /**
     * 获取班级的反馈信息
     */
    protected abstract void getClassFeedBack(long classId);

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    protected void showDialog(String noticeInfo) {
        DialogUtils.getInstance().showProgressDialog(noticeInfo, getSupportFragmentManager());
    }

    protected void dismiss() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    /**
     * Id and display name of one class or family group, as listed in the title pop menu.
     */
    public class GAC {
        public long id;

        public String name;

        GAC(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * A child paired with a finished flag. The flag always starts false when built in loadData.
     */
    public class UserWrap {

        public UserBaseInfo user;

        public boolean isFinish;

        UserWrap(UserBaseInfo user, boolean isFinish) {
            this.user = user;
            this.isFinish = isFinish;
        }
    }

    protected boolean isValidData(NoticeFeedback feedback) {
        // Returns true when both the feedback and its student are present.
        return !Check.isNull(feedback) && !Check.isNull(feedback.student) && !Check.isNull(feedback.student);
    }

    protected boolean isValidData(UserWrap userWrap) {
        // Returns true when both the wrapper and its user are present.
        return !Check.isNull(userWrap) && !Check.isNull(userWrap.user);
    }

    /**
     * 检查配置是否存在
     *
     * @return true : 宝宝配置齐全，false：宝宝配置未齐全
     */
    @Override
    public boolean checkConfigExist() {
        // Only a null class list counts as missing, so an empty list passes. While the config
        // refresh runs, requestFresh stays true and false is returned. On success the UI is
        // rebuilt; on error the screen closes.
        List<ClassInfo> classInfos = ClassInfoDao.getInstance().getClassInfo();
        if (classInfos == null) {
            showDialog("正在加载配置......");
            ConfigUpdateManager.getInstance().refresh("UpdateClasInfo", true, new IConfigUpdateCallback() {

                @Override
                public void onSuccess() {
                    dismiss();
                    requestFresh = false;
                    refreshUI();
                }

                @Override
                public void onError() {
                    dismiss();
                    finish();
                }
            });
            requestFresh = true;
            return false;
        }
        return true;
    }

    /**
     * 获取评论列表
     */
    private void getCommentListReqV2() {
        NetManager.getInstance().getCommentListReqV2(new NetManager.Listener<GetCommentListV2Rsp>() {
            @Override
            public void onResponse(GetCommentListV2Rsp response) {
                if (response != null && response.getCommentList() != null) {
                    // The list is replaced wholesale, not merged, on every refresh.
                    commentDatas.clear();
                    commentDatas.addAll(response.getCommentList());
                    changeCommentCount();
                    if (hasFeedback() && Check.isNotEmpty(gacInfoList)) {
                        // Feedback is fetched for the first entry, not for mPosition.
                        getAndCheckFeedback(gacInfoList.get(0).id);              //获取反馈
                    } else {
                        refreshData();
                    }
                } else {
                    refreshData();
                }


            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // A failed comment load leaves the current comments in place but still goes
                // through the feedback or refresh path, so the refresh indicator stops.
                if (hasFeedback() && Check.isNotEmpty(gacInfoList)) {
                    getAndCheckFeedback(gacInfoList.get(0).id);              //获取反馈
                } else {
                    refreshData();
                }
            }
        }, feedbackId, commentObjectType);
    }

    /**
     * 发送评论请求
     *
     * @param content 内容
     * @param replay  评论对象
     */
    private void postCommentReqV2(final String content, final FeedUserInfo replay) {
        LinkText linkText = new LinkText(content);
        NetManager.getInstance().postCommentReqV2(new NetManager.Listener<PostCommentV2Rsp>() {
            @Override
            public void onResponse(PostCommentV2Rsp response) {
                // The new comment is built locally from the sent text and the current user, then
                // appended at the end without refetching. The reply target comes from the captured
                // parameter, because replyTo has already been cleared.
                CommentV2 comment = new CommentV2();
                comment.setCommentId(response.getCommentId());
                comment.setContent(new LinkText(content));
                comment.setObjectID(feedbackId);
                comment.setReply(replay);
                FeedUserInfo user = new FeedUserInfo();
                user.setUserId(AccountManager.getInstance().getUserId());
                user.setName(AccountManager.getInstance().getCurrentUser().getUser().getName());
                comment.setUser(user);
                commentDatas.add(comment);
                commentAdapter.notifyDataSetChanged();
                changeCommentCount();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.show(msg);
            }
        }, feedbackId, commentObjectType, linkText, replay);
    }


    /**
     * 删除评论请求
     *
     * @param comment 被删除的评论
     */
    private void delCommentReqV2(final CommentV2 comment) {
        NetManager.getInstance().delCommentReqV2(new NetManager.Listener<DelCommentV2Rsp>() {
            @Override
            public void onResponse(DelCommentV2Rsp response) {
                if (response != null) {
                    // Removes the same object that was long-pressed, then updates the count.
                    commentDatas.remove(comment);
                    commentAdapter.notifyDataSetChanged();
                    changeCommentCount();
                }
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.show(msg);
            }
        }, comment.getCommentId());
    }

    @Override
    public void onListItemSelected(String value, int number) {
        DLog.d(TAG, "value : " + value + "    number: " + number);
        // number is the index in the dialog's string array: 0 copies, and 1 (only in the
        // copy-and-delete array) deletes. The copy takes the whole rendered line, including the
        // names.
        switch (number) {
            case 0:
                ClipboardUtils.copy(currentRichTextView.getText().toString());
                break;
            case 1:
                delCommentReqV2(currentComment);
                break;
            default:

                break;
        }
    }

    @Override
    public void onCancelled() {

    }


    private void changeCommentCount() {
        // With no comments the label has no number; with 5 comments it reads "评论5".
        if (!Check.isEmpty(commentDatas)) {
            mCommentCountView.setText("评论" + commentDatas.size());
        } else {
            mCommentCountView.setText("评论");
        }
    }

    /**
     * 宝宝完成情况的表格适配器
     */
    private class FeedBackAdaptor extends QuickAdapter<UserWrap> {

        public FeedBackAdaptor(Context context, int layoutResId, List<UserWrap> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, UserWrap item) {
            // The grid item layout's root view is the TextView. The colour marks finished versus
            // unfinished children.
            TextView view = (TextView) helper.getView();
            view.setText(item.user.getName());
            if (item.isFinish) {
                view.setTextColor(getResources().getColor(R.color.homework_check));
            } else {
                view.setTextColor(getResources().getColor(R.color.homework_time));
            }
        }
    }

}
