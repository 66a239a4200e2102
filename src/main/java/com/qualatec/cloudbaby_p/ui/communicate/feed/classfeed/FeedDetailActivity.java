/*
 * Fetches one feed by the id passed in the intent, shows it alone in a list and lets the user
 * delete it, closing the screen afterwards. onInitView requests the feed from NetManager, wraps
 * the response in a one-item FeedBean list and binds it to a FeedAdapter whose delete click goes
 * through the shared callback. Dialog results come back through the activity's dialog listener
 * methods and are forwarded to that callback. After a successful delete the feed is dropped from
 * the FeedManager caches by its fake id, an EventRemoveFakeFeed is posted and the activity
 * finishes.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.GetFeedRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends TitleActivity implements IDialogListener, IListDialogListener {

	private static final String TAG = FeedDetailActivity.class.getSimpleName();

	private XListView listView;
	/**
	 * Set by showOperatorDialog and handed back in onListItemSelected, so the list dialog's choice
	 * reaches the item that opened it.
	 */
	private FeedAdapter.CopyAndDeleteContentListener listener;
	private long feedId = 0L;
	private List<FeedBean> feedBeans;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onInitTitle() {
		setBackBtn();
		setTitleText(getResources().getString(R.string.feed_detail_title));
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void onInitView() {
		super.onInitView();

		// A missing extra yields 0, which closes the activity before the list is set up or any
		// request is sent.
		Long feedId = getIntent().getLongExtra("feedId", 0);
		if (feedId == 0) {
			finish();
			return;
		}
		this.feedId = feedId;
		DLog.d("FeedDetailActivity", "feedId  " + feedId);
		listView = (XListView) findViewById(R.id.list);
		// Paging and pull-to-refresh are all turned off because the list only ever holds the
		// single fetched feed.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setPullRefreshEnable(false);

		NetManager.getInstance().getFeedReq(new NetManager.Listener<GetFeedRsp>() {
			@Override
			public void onResponse(GetFeedRsp response) {
				if (!Check.isNull(response)) {
					DLog.d(TAG, response.feed.toString());
					FeedBean feedBean = new FeedBean();
					feedBean.feed = response.feed;
					feedBean.feedId = response.feed.feedId;
					feedBean.time = response.feed.createTime;
					feedBeans = new ArrayList<FeedBean>();
					// Falls back to the feed's own fakeId when the new bean carries none; this id
					// keys every cache removal and the removal event after a delete.
					String fakeId = feedBean.fakeId;
					if (Check.isEmpty(fakeId)) {
						fakeId = feedBean.feed.fakeId;
					}
					// Copied into a final local so the anonymous adapter and its result listener
					// can capture it.
					final String finalFakeId = fakeId;
					feedBeans.add(feedBean);
					if (!Check.isEmpty(feedBeans)) {
						listView.setAdapter(new FeedAdapter(FeedDetailActivity.this, R.layout.fragment_class_feed_item,
								feedBeans, callback) {
							@Override
							protected void onDeleteFeedClickEvent(ViewHolder holder) {

								callback.deleteFeedOperator(new FeedActionResultListener() {
									@Override
									public void onSuccess(Object... obj) {
										DLog.d(TAG, "delete feed success");
										// Removes the deleted feed from four FeedManager stores by
										// fake id, then posts the event so other subscribers can
										// drop it too.
										FeedManager.getInstance().deleteFeedBean(finalFakeId);
										FeedManager.getInstance().deleteGrowRecordBean(finalFakeId);
										FeedManager.getInstance().deleteAmusementFeedBean(finalFakeId);
										FeedManager.getInstance().deleteResourceFeedBean(finalFakeId);

										EventBus.getDefault().post(new EventRemoveFakeFeed(finalFakeId));
										resultMsg();
									}

									@Override
									public void onError() {
										DLog.d(TAG, "delete single feed error");
									}
								}, feedBeans.get(0));
							}
						});
					}

				}
			}

			@Override
			public void onErrorResponse(String msg, int retCode) {
				DLog.d(TAG, "onError  retCode" + retCode);
			}
		}, feedId);

	}

	/**
	 * Finishes the activity; reached from the title back button, the back key, onDestroy and a
	 * successful delete.
	 */
	private void resultMsg() {
		finish();
	}

	/**
	 * promptBox opens the confirm dialog whose positive button lands in onPositiveButtonClicked,
	 * and showOperatorDialog opens the list dialog answered in onListItemSelected.
	 */
	private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl() {
		@Override
		protected void promptBox() {
			DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "确定删除吗？");
		}

		@Override
		public void showOperatorDialog(FeedAdapter.CopyAndDeleteContentListener listener, int resId) {
			FeedDetailActivity.this.listener = listener;
			DialogUtils.getInstance().showListDialog(getSupportFragmentManager(), resId);
		}

		@Override
		public boolean showInteract() {
			return true; // 显示赞和评论
		}

		@Override
		public boolean showFeedBack() {
			return false;
		}

		@Override
		public void toFeedBackOperator(FeedBean feedBean) {
		}

		@Override
		public void onItemClick(Feed feed) {
		}

		@Override
		public void doPublishOperator(FeedBean feed) {
		}
	};

	@Override
	public int getContentView() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected void onDestroy() {
		resultMsg();
		super.onDestroy();
	}

	@Override
	public void onLeftClick(View v) {
		resultMsg();
	}

	// 响应返回键盘按键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultMsg();
		}
		// The super result is still returned, so the default back-key handling runs after finish
		// is requested.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		DLog.d(TAG, "delete feed action");
		callback.deleteFeedAction();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onListItemSelected(String value, int number) {
		// Passes the chosen row index together with the listener saved when the list dialog was
		// opened.
		callback.operatorDialogItemClick(listener, number);
	}
}
