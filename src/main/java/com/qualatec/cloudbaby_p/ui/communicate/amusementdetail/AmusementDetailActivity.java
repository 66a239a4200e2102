/*
 * Shows one amusement: a header with its photo, name, description and counts, and below it a list
 * of the feeds posted for it. The presenter created in onInitData resolves the amusement from the
 * launching intent, and onInitView depends on it because initHeadView asks the presenter for the
 * header and getFeedListRequest attaches the list to its loader. Feed actions from the adapter
 * come back through the anonymous callback. The delete confirmation and operator menu it opens
 * report back through this class's dialog listener methods. An EventUpdateUI event reloads the
 * list without a pull gesture.
 */
package com.qualatec.cloudbaby_p.ui.communicate.amusementdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.FeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedOperatorCallbackImpl;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.base.feed.Amusement;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AmusementDetailActivity extends ActivityBase implements
		AmusementDetailContact.UI, IDialogListener,IListDialogListener {

	/**
	 * When a result comes back with this request code, onActivityResult reloads the feed list from
	 * the database.
	 */
	private static final int PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE = 10;

	private View headerView;
	private XListView xListView;
	private NetWorkOptionalImageView imgPhoto;
	private TextView tvTopic, tvDesp, tvNumber, tvMark, tvComment, btnJoin;
	private TextView tvExpend;
	private AmusementDetailContact.Presenter presenter;
	/**
	 * Prefilled text for the publish screen, rebuilt each time a complete header is shown.
	 */
	private LinkText linkText;

	private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl() {

		@Override
		protected void promptBox() {
			// Confirming this dialog reaches onPositiveButtonClicked, which calls deleteFeedAction
			// on this same callback.
			DialogUtils.getInstance().showConfirmDialog(
					getSupportFragmentManager(), "确定删除吗？");
		}

		@Override
		protected void updateUI(long actionType) {
			// Re-fetches the amusement from the server, and the response redraws the header
			// through showHeaderView.
			presenter.getAmusementRequest();
		}

		@Override
		protected void refreshUI() {
			presenter.freshDB();
			// This activity also receives the event in onEventMainThread, so the list refreshes
			// right after the database reload.
			EventBus.getDefault().post(new EventUpdateUI());
		}

		@Override
		public void feedRetry(String fakeId) {

			TaskManager.getInstance().retryTaskGroup(fakeId);
		}

		@Override
		public boolean showFeedBack() {
			return false;
		}

		@Override
		public boolean showInteract() {
			return false;
		}

		@Override
		public void toFeedBackOperator(FeedBean feedBean) {

		}

		@Override
		public void doPublishOperator(FeedBean feedBean) {
			
		}

		@Override
		public void showOperatorDialog(FeedActionResultCallBack.CopyAndDeleteContentListener listener, int resId) {
			// Kept so that onListItemSelected can hand the chosen index back to this listener.
			AmusementDetailActivity.this.listener=listener;
			DialogUtils.getInstance().showListDialog(getSupportFragmentManager(),resId);
		}

		@Override
		public void onItemClick(Feed feed) {
			
		}
	};
	private FeedAdapter feedAdapter;

	@Override
	public void onInitData(Bundle savedInstanceState) {
		new CommonTitleBar(this, "活动详情");
		presenter = new AmusementDetailPresenter(this, this);
		// Must run before the header is built, because it decides which amusement is shown.
		presenter.start(getIntent());
		// The isRegistered check prevents a second registration; onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) // 注册EventBus
			EventBus.getDefault().register(this);
	}

	@Override
	public void onInitView() {
		initHeadView();
		xListView = (XListView) findViewById(R.id.amusement_detail_list);
		// The header is not selectable and is added before setAdapter, which older ListView
		// versions require.
		xListView.addHeaderView(headerView, null, false);
		feedAdapter = new FeedAdapter(this, getSupportFragmentManager(),
				callback,false);
		xListView.setAdapter(feedAdapter);
		xListView.autoRefresh();

		presenter.getFeedListRequest(xListView, feedAdapter);

	}

	private void initHeadView() {
		headerView = View.inflate(this,
				R.layout.activity_amusement_detail_head, null);
		imgPhoto = (NetWorkOptionalImageView) headerView
				.findViewById(R.id.class_amusement_img);
		tvTopic = (TextView) headerView.findViewById(R.id.class_amusement_topic);
		tvDesp = (TextView) headerView.findViewById(R.id.class_amusement_des);
		tvNumber = (TextView) headerView
				.findViewById(R.id.class_amusement_count_number);
		tvMark = (TextView) headerView
				.findViewById(R.id.class_amusement_count_mark);
		tvComment = (TextView) headerView
				.findViewById(R.id.class_amusement_count_comment);
		btnJoin = (TextView) headerView.findViewById(R.id.class_amusement_join);
		tvExpend = (TextView) headerView
				.findViewById(R.id.class_content_expend);

		// The tag holds the expanded state: true shows every line, false caps the description at 6
		// lines.
		tvExpend.setTag(false);
		tvExpend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((boolean) tvExpend.getTag()) {
					tvExpend.setTag(false);
					tvDesp.setMaxLines(6);
					tvExpend.setText(R.string.feed_expand);
				} else {
					tvExpend.setTag(true);
					tvDesp.setMaxLines(Integer.MAX_VALUE);
					tvExpend.setText(R.string.feed_retract);
				}
			}
		});

		// The header views must exist before this call, because the presenter calls showHeaderView
		// back at once.
		presenter.showHeaderView();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_amusement_detail;
	}

	@Override
	public void showHeaderView(final Amusement amusement) {

		// Three cases. A null amusement only shows a toast. One without a user, as start builds
		// from a link that carries only an id, triggers a fetch whose response calls this method
		// again. Anything else fills the header.
		if (amusement == null) {
			// 可能查出来的结果为null，这时应该提示用户
			ToastUtils.show("数据错误");
		} else if (amusement.getUser() == null) {
			presenter.getAmusementRequest();
		} else {
			ImageLoaderManager.displayImage(this, imgPhoto, amusement.photoURL,
					-1);
			tvTopic.setText(amusement.actName);
			tvDesp.setText(amusement.content == null ? "" : amusement.content
					.getText());
			// The line count is only known after layout, so the check is posted to run once the
			// text is laid out; it keeps the expanded state from the tag across redraws.
			tvDesp.post(new Runnable() {

				@Override
				public void run() {
					if (tvDesp.getLineCount() > 6) {
						if ((boolean) tvExpend.getTag()) {
							tvDesp.setMaxLines(Integer.MAX_VALUE);
							tvExpend.setText(R.string.feed_retract);
						} else {
							tvDesp.setMaxLines(6);
							tvExpend.setText(R.string.feed_expand);
						}

						tvExpend.setVisibility(View.VISIBLE);
					} else {
						tvExpend.setVisibility(View.GONE);
					}
				}
			});

			tvNumber.setText(String.format(
					getResources().getString(R.string.class_amusement_user),
					amusement.useCount));
			tvMark.setText(String.format(
					getResources().getString(R.string.class_amusement_mark),
					amusement.likeCount));
			tvComment.setText(String.format(getResources().getString(
					R.string.class_amusement_comment), amusement.commentCount));

			linkText = new LinkText();
			// The link spans the whole text; for an actName of "Art" the text is 12 characters
			// long, so link.length is 12.
			linkText.text = "#我在参加[" + amusement.actName + "] #";
			linkText.links = new ArrayList<Link>();
			Link link = new Link();
			link.length = linkText.text.length();
			// This uses the same amusementid query parameter that the presenter's start parses
			// when no serialized Amusement is passed.
			link.link = "ybb://showactivity?amusementid=" + amusement.actId;
			linkText.links.add(link);
			btnJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(AmusementDetailActivity.this,
							FeedPublishActivity.class);
					intent.putExtra("amusementId", amusement.actId);
					intent.putExtra("EXTRA_FEED_LINKTEXT",
							linkText);
					startActivityForResult(intent,
							PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE);
				}
			});
		}

	}

	@Override
	public void showErrorMsg(String errorMessage) {
		ToastShow.ShowLongMessage(errorMessage, this);
	}

	@Override
	public void setPresenter(AmusementDetailContact.Presenter presenter) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are independent, so one result can both re-fetch the header and reload
		// the list.
		if (resultCode == 20) {
			presenter.getAmusementRequest();
		}

		if (PUBLISH_ABOUT_AMUSEMENT_FEED_REQUEST_CODE == requestCode)
			presenter.freshDB();
	}

	/**
	 * EventBus calls this on the main thread because of the method name onEventMainThread.
	 */
	public void onEventMainThread(EventUpdateUI ev) {
		if (ev != null)
			xListView.refreshNoPull();
	}

	/**
	 * Set by showOperatorDialog; it stays null until an operator dialog has been shown.
	 */
	private FeedActionResultCallBack.CopyAndDeleteContentListener listener;

	@Override
	public void onListItemSelected(String item,int which) {
		callback.operatorDialogItemClick(listener,which);
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onPositiveButtonClicked(int id) {
		// The dialog id is not checked; any positive click deletes through the callback.
		callback.deleteFeedAction();
	}

	@Override
	public void onNegativeButtonClicked(int id){

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) // 反注册EventBus
			EventBus.getDefault().unregister(this);
	}
}
