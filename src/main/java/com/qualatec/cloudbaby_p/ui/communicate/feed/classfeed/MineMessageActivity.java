/*
 * Shows the signed-in user's own feed notifications (comments, likes and collections on their
 * posts) in a pull-to-refresh list that opens the original post when a row is tapped. The activity
 * implements DataLoadHelper.ILoadListener and supplies the helper with network paging through
 * getItemsFromNet and a local cache through the count, query, replace and add database methods.
 * All of these work on the shared miniFeeds list that the adapter displays. The paging context is
 * restored in onInitData before onInitView starts the first refresh, and each network response
 * stores a new context for the next page. The right title text clears every message on the server
 * and, on success, in the local table and on screen.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.data.bean.feed.MiniFeedBean;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.communicate.feeddetail.FeedDetailActivity;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.view.UrlImageView;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.feed.FeedActionType;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.MiniFeed;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.plugin.Count;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MineMessageActivity extends TitleActivity implements DataLoadHelper.ILoadListener<MiniFeedBean> {

	private static final String TAG = BaseActivity.class.getSimpleName();

    private static final int REQUEST_FEED_DETAIL = 11;
    @ViewInject(R.id.mine_message_empty_view_fl)
    private FrameLayout emptyLayout;
    private DataLoadHelper helper;

    @ViewInject(R.id.xlv_mine_message)
    private XListView mXListView;

	/**
	 * Backing list shared by the adapter and DataLoadHelper; it is cleared in place after a
	 * successful clear so both keep the same reference.
	 */
	private List<MiniFeedBean> miniFeeds = new ArrayList<MiniFeedBean>();
	/**
	 * Recomputed by changeSendBtnState from the list size; true means the clear action is enabled.
	 */
	private boolean hasContent = false;
	/**
	 * Binds each row: header with name and relative time, an action indicator chosen from the feed
	 * type, then a preview of the original post.
	 */
	QuickAdapter<MiniFeedBean> adapter = new QuickAdapter<MiniFeedBean>(this, R.layout.activity_mine_message_item,
			miniFeeds) {
		@Override
		protected void convert(BaseAdapterHelper helper, final MiniFeedBean item) {
			RelativeLayout layout = helper.getView(R.id.mine_message_item_layout);

			TextView tvNickName = helper.getView(R.id.mine_message_item_nickname);
			TextView tvCreateTime = helper.getView(R.id.mine_message_item_time);
			RichTextView tvComment = helper.getView(R.id.mine_message_item_comment);
			ImageView likeView = helper.getView(R.id.mine_message_item_like);
            TextView collectionView = helper.getView(R.id.mine_message_item_collection);
            RichTextView tvContent = helper.getView(R.id.mine_message_item_content);
            UrlImageView imgPhoto = helper.getView(R.id.mine_message_item_img);

            boolean isLike = false;
            boolean isComment = false;
            boolean isCollect = false;
            LinkText comment = null;
            MiniFeed miniFeed = item.miniFeed;
			if (null != miniFeed) {
                //姓名
                String nickName = miniFeed.user.name;
                tvNickName.setText(nickName);

                //时间
                String createTime = DateUtils.getComplexTimeString(miniFeed.createTime);
                tvCreateTime.setText(createTime);

                // Type 1 or 3 shows the comment text and type 2 shows the like icon; any other
                // type hides the comment, like and collection views.
                int type = miniFeed.getType();
                if(type == 1 || type == 3){
                    isComment = true;
                    comment = miniFeed.getContent();
                }else if(type == 2){
                    isLike = true;
                }else if(type == 3){
                    isCollect = true;
                }

                //评论内容
                if(isComment) {
                    tvComment.setVisibility(View.VISIBLE);
                    // Visibility is set before this check, so a comment-type row with no content
                    // still shows the comment view, and its text is not set here.
                    if(comment != null) {
                        String commentContent = comment.getText();
                        tvComment.setText(commentContent);
                    }
                }else{
                    tvComment.setVisibility(View.GONE);
                }
                //收藏
                if(isCollect){
                    collectionView.setVisibility(View.VISIBLE);
                }else{
                    collectionView.setVisibility(View.GONE);
                }

                //赞
                if(isLike){
                    likeView.setVisibility(View.VISIBLE);
                }else{
                    likeView.setVisibility(View.GONE);
                }

                //文字图片
                LinkText content = miniFeed.getOriginContent();
                String photoUrl = miniFeed.getOriginPhoto();

                // The photo takes priority: when the original post has both a photo and text, only
                // the photo is shown.
                if(!Check.isEmpty(photoUrl)){
                    imgPhoto.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.GONE);
                    imgPhoto.setUrl(ImageUtils.wrapUrl(photoUrl));
                }else if(!Check.isNull(content)){
                    imgPhoto.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(content.getText());
                }else{
                    imgPhoto.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                }

                // Opens the detail of the original post (originFeedId) rather than this
                // notification; item.feedId is only logged.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineMessageActivity.this, FeedDetailActivity.class);
                        DLog.d(TAG, "onClick:" + item.feedId);
                        intent.putExtra("feedId", item.miniFeed.originFeedId);
                        startActivityForResult(intent, REQUEST_FEED_DETAIL);
                    }
                });
			}
		}
	};
	/**
	 * Paging cursor for load-more; null asks the server for the first page. It is restored from
	 * storage at start and replaced by every response that carries one.
	 */
	private CommonPageContext context = null;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.mine_title_message);
        setRightText(R.string.mine_title_clear);
        setRightTextColor(getResources().getColor(R.color.clear_text_color));
        setLeftBtn(R.drawable.ic_titlebar_back);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_mine_message;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // Restores the context saved under "myFeed" for this user, so a load-more before any
        // refresh can continue from the last saved position.
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("myFeed", AccountManager.getInstance().getUserId());
        if (bean != null) {
            context = bean.context;
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        emptyLayout.setVisibility(View.GONE);

        // The helper receives the same adapter and list that the XListView uses; startFresh then
        // posts autoRefresh so it runs only after onInitView has returned.
        helper = new DataLoadHelper(this, mXListView, adapter, miniFeeds);
        startFresh();
        // The user is now viewing the feed, so the pending new-feed flag and the notice count for
        // this push type are reset.
        PushBean.clearNewMyFeed();
        MessageCommon.clearNoticeCount("PUSH_TYPE_MYFEED");
    }


    /**
     * Shows the empty placeholder only when the list holds no items.
     */
    private void hasMessage() {
		if(Check.isEmpty(miniFeeds)){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void startFresh() {
		if(mXListView !=null) {
			mXListView.post(new Runnable() {
				@Override
				public void run() {
					mXListView.autoRefresh();
				}
			});
		}
	}

	/**
	 * With 0 items the clear text is disabled and drawn in clear_text_color; with 1 or more it is
	 * enabled and drawn white.
	 */
	public void changeSendBtnState() {
		int color = this.getResources().getColor(R.color.clear_text_color);
		hasContent = (miniFeeds == null || miniFeeds.size() == 0)?false:true;
		clickableRightText(hasContent);
		if (hasContent) {
			color = Color.WHITE;
		}
		setRightTextColor(color);
	}

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // Asks the server to clean all messages for this user; nothing local changes until the
        // response arrives.
        NetManager.getInstance().postFeedActionReq(new NetManager.Listener<PostFeedActionRsp>() {

            @Override
			  public void onResponse(PostFeedActionRsp rsp) {
				  DLog.d(TAG, "onSuccess");
                  try {
                      // The database delete runs first; if it throws SQLException, the in-memory
                      // list, empty view and button keep their previous state.
                      DatabaseHelper.getHelper().getMyFeedDao().deleteById(AccountManager.getInstance().getUserId());
					  miniFeeds.clear();
					  adapter.notifyDataSetChanged();
			          hasMessage();
					  changeSendBtnState();
                  } catch (SQLException e) {
                      e.printStackTrace();
                  }

            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.d(TAG, "onError retCode: " + retCode);
            }
        }, FeedActionType.CleanMessages, AccountManager.getInstance().getUserId());
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener,final boolean fresh) {
        NetManager.getInstance().getMyFeedListReq(new NetManager.Listener<GetMyFeedListRsp>() {

			@Override
			public void onResponse(GetMyFeedListRsp rsp) {
				DLog.d(TAG, "onResponse "+rsp);
				// A response without a page context is treated like a failure: the listener gets
				// onError and a toast is shown.
				if (rsp != null && rsp.context != null) {
					context = rsp.context;
					CommonPageContextBean.savePageContext("myFeed", context);

					List<MiniFeedBean> newFeeds = MiniFeedBean.makeMiniFeeds(rsp.feedList);
					listener.onGetItems(newFeeds, rsp.hasMore);
					// Only a refresh resets the unread message count and records the first
					// returned feed as the latest notice.
					if(fresh) {
						LastMessageCountManager.cleanCount(LastMessageCountManager.LastCountType.Type_Msg);
                        saveLastNoticeHelper(rsp);
					}
				} else {
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
				}
				hasMessage();
				changeSendBtnState();
			}
			@Override
			public void onErrorResponse(String msg, int retCode) {
				// Both outcomes update the empty view and the clear button, so the screen reflects
				// the list even after a failed load.
				hasMessage();
                listener.onError();
				changeSendBtnState();
                ToastUtils.show(R.string.feed_refresh_error);
				DLog.d(TAG, "onErrorResponse---msg::  " + msg + "  retCode::" + retCode);
			}
		}, fresh?null : context);
    }

    /**
     * Builds a Count summary from the first feed in the response: its text, creation time, user
     * name and a value of "0". Nothing is saved when the list is empty.
     */
    private void saveLastNoticeHelper(GetMyFeedListRsp rsp) {
        if (rsp.getFeedListSize() > 0) {
            MiniFeed miniFeed = rsp.getFeedList().get(0);
            Count count = new Count();
            // An empty comment text leaves the summary content unset.
            if (miniFeed.getContent() != null && !(miniFeed.getContent().text.equals(""))) {
                count.setContent(miniFeed.getContent().text);
            }
            count.setTime(miniFeed.getCreateTime());
            count.setUserName(miniFeed.getUser().getName());
            count.setValue("0");
            LastMessageCountManager.saveLastCount(LastMessageCountManager.LastCountType.Type_Msg , count);
        }
    }

    @Override
    public int CountOfDB() {
        int count = 0;
        try {
            // countOf returns a long that is narrowed to int; on SQLException the method reports
            // 0.
            count = (int) DatabaseHelper.getHelper().getMyFeedDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List getItemsFromDB(long offset, long limit) {
        List<MiniFeedBean> feeds = null;
        try {
            // Rows are sorted by time, newest first, and paged by offset and limit; for example
            // offset 20 with limit 20 returns the 21st to 40th rows. The result is null if the
            // query throws.
            feeds = DatabaseHelper.getHelper().getMyFeedDao().queryBuilder().orderBy("time",false).offset(offset).limit(limit).query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return feeds;
    }

    @Override
    public void replaceItemsToDB(List<MiniFeedBean> newFeeds) {
        Dao<MiniFeedBean, Long> dao = null;
        try {
            dao = DatabaseHelper.getHelper().getMyFeedDao();
            // Every cached row is deleted before the new ones are written, so after a refresh the
            // table holds only the latest first page.
            dao.delete(dao.queryForAll());
            for (MiniFeedBean miniFeedBean : newFeeds) {
                dao.createOrUpdate(miniFeedBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void addItemsToDB(List<MiniFeedBean> moreFeeds) {
		try {
			// createOrUpdate overwrites a row with the same id instead of adding a duplicate; an
			// SQLException stops the loop, and later beans are not written.
			for (MiniFeedBean bean :moreFeeds) {
				DatabaseHelper.getHelper().getMyFeedDao().createOrUpdate(bean);
			}
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}

}
