/*
 * Shows the class feed as a pull-to-refresh list with a header holding a banner pager, two
 * shortcut buttons, a new-message strip and an empty placeholder, and lets the user publish text
 * or video feeds. Loading runs through DataLoadHelper, which calls back into this fragment to
 * count and page the local feed table, fetch network pages and replace or add stored rows. The
 * paging context is restored from storage in onInitData, saved after each good network response,
 * and dropped for refreshes so they start from the first page. onInitData must run before
 * onInitView, because the adapter it builds is handed to both the list and the helper. EventBus
 * events and dialog callbacks trigger reloads, retries and deletes.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.TitleFragment;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.RecorderForFeedActivity;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.audio.BabyStoryActivity;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.video.PlayerActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_p.data.event.EventRedot;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.tools.schameInterpreter.SchameInterpreter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.cloudbaby_common.view.indicator.CirclePageIndicator;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.cloudbaby_common.view.indicator.PageIndicator;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.feed.AmusementV2;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.GetAmusementBannerListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the load source for DataLoadHelper and receives the results of both the confirm dialog
 * and the array dialogs it opens, since each dialog is pointed back here through setTagFragment.
 */
public class ClassFeedFragment extends TitleFragment implements DataLoadHelper.ILoadListener<FeedBean>, IDialogListener, IArrayDialogListener {
	@ViewInject(R.id.list)
	private XListView  listview;
	private TextView  btnEmpty;
	private PageIndicator  mIndicator;
	private RelativeLayout  newMyFeedLayout;
	private RelativeLayout  rlViewPager;
	private RelativeLayout  emptyView;
	private ViewPager  mPager;

	private static final String TAG  =  ClassFeedFragment.class.getSimpleName();

	private List<FeedBean>  feeds  =  new ArrayList<FeedBean>();
	private BaseAdapter  adapter;
	private DataLoadHelper  helper;

	private ImageView  pagerEmpty;
	private TextView  newMyFeedView;
	private View  btnBaby;
	private View  btnParents;

	private ActivityAdapter  mAdapter;
	private List<AmusementV2>  amusementList  =  new ArrayList<AmusementV2>();
	private static final int  REQUEST_CODE_DELETE_FEED  =  31000;

	/**
	 * Paging cursor for the feed request; when it is null the server starts from the first page.
	 */
	private CommonPageContext  context  =  null;

	/**
	 * Time of the previous click for double-click detection; it is set back to 0 after a detected
	 * double click so that a third quick click starts a new pair.
	 */
	private long lastTime  =  0;
	/**
	 * Copied from the push state by updateNewMyFeed and read in onInitView to force an automatic
	 * refresh.
	 */
	private boolean  hasNewFeed  =  false;
	private Point  targetPoint  =  null;

	@Override
	public View createContentView(LayoutInflater inflater) {
		View contextView  =  inflater.inflate(R.layout.fragment_class_feed, null);
		ViewUtils.inject(this, contextView);
		return contextView;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// Restores the cursor saved by an earlier network load so "load more" can continue; if
		// nothing is stored the cursor stays null.
		CommonPageContextBean ctxbean = CommonPageContextBean.restorePageContext("feed", AccountManager.getInstance().getUserId());
		if (ctxbean != null) context = ctxbean.context;
		else DLog.d(TAG, "context is null");

		//订阅消息
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

		List<Integer> imageList  =  new ArrayList<Integer>();
		imageList.add(R.drawable.img_babystory);
		imageList.add(R.drawable.img_forum);

	    // The adapter wraps the same feeds list later given to DataLoadHelper, so rows the helper
	    // puts into that list are what the adapter displays.
	    adapter = new FeedAdapter(getActivity(), R.layout.fragment_class_feed_item, feeds,  callback);
	}

	@Override
	public void onInitView() {
		// initHeadView adds the header to the list, so it runs before setAdapter; older Android
		// ListView versions reject headers added after an adapter is set.
		initHeadView();
		// 刷新控件对象
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		helper = new DataLoadHelper<FeedBean>(this, listview, adapter, feeds);
		// Refreshes hasNewFeed from the push state before the check below reads it.
		updateNewFeed();
		// Refreshes automatically when there is nothing to show or a new-feed push is pending.
		if (adapter.getCount() == 0 || hasNewFeed) {
			startFresh();// 自动刷新，加载数据
		}
		hasFeed();

	}

	@Override
	public void onResume() {
		super.onResume();
		int[] location = new int[2];
		mPager.getLocationOnScreen(location);
	}

	@Override
	public void onInitTitle() {
		setTitleID(R.string.module_class);
		setRightBtn(R.drawable.ic_title_addfeeds);
		enableTitleBtn();
		setTitleViewBackground();
	}

	@Override
	public void onRightClick(View view) {
		// The chosen index comes back in onListItemSelected: index 0 publishes a text feed and any
		// other index opens the video recorder.
		DialogUtils.getInstance().setTagFragment(this).showArrayDialog(getFragmentManager(), R.array.chat_input_more);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消消息订阅
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.i(TAG, "onActivityResult:"+requestCode+","+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 102 is the request code of gotoPublishFeed; after publishing, the list scrolls to the
		// top and reloads through the helper's database path.
		if (requestCode == 102) {
			listview.smoothScrollToPosition(0);
			startFreshToDB();
		}
		else if (requestCode == 209 && Activity.RESULT_OK == resultCode) {
			// 209 is the recorder's request code; with RESULT_OK both paths must be non-empty
			// before the publish screen opens with feed type 9002.
			String videoPath = data.getStringExtra("EXTRA_VIDEO_PATH");
			String thumbnailPath = data.getStringExtra("EXTRA_VIDEO_THUMBNAIL_PATH");
			int duration = data.getIntExtra("EXTRA_VIDEO_DURATION", 0);
			if (Check.isNotEmpty(videoPath) && Check.isNotEmpty(thumbnailPath)) {
				Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
				intent.putExtra("EXTRA_FEED_TYPE", 9002);
				intent.putExtra("EXTRA_VIDEO_PATH", videoPath);
				intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", thumbnailPath);
				intent.putExtra("EXTRA_VIDEO_DURATION", duration);
				startActivity(intent);
			}else{
				ToastUtils.show("录制文件不存在!");
			}
		}else if(requestCode == 209 && 101 == resultCode) {
			// 获取草稿箱的视频进行发布
			if(GlobalConfig.TO_DRAFT){
				// Result 101 means the draft box was used: a selected draft is published from the
				// paths held in GlobalConfig, otherwise the recorder opens again.
				if(GlobalConfig.SELECTED_DRAFT){
					Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
					intent.putExtra("EXTRA_FEED_TYPE", 9002);
					intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
					intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
					intent.putExtra("EXTRA_VIDEO_DURATION", GlobalConfig.SELECTED_DRAFT_DURATION);
					startActivity(intent);
				}else{
					gotoPublishVideoFeed();
				}
			}
		}else if (requestCode == 209 && 102 == resultCode) {
			// Result 102 reopens the recorder with the selected draft, again under 209, so its
			// result comes back into this method.
			Intent intent = new Intent(getActivity(), RecorderForFeedActivity.class);
			intent.putExtra("EXTRA_VIDEO_PATH", GlobalConfig.SELECTED_DRAFT_PATH);
			intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", GlobalConfig.SELECTED_DRAFT_THUMBNAIL);
			startActivityForResult(intent, 209);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Two clicks less than 200 ms apart scroll the list back to the top.
		if(isDoubClick(System.currentTimeMillis())){
			//双击事件
			if(listview != null){
				listview.setSmoothScrollbarEnabled(true);
				listview.smoothScrollToPosition(0);
			}
		}
	}
	/**
	 * 双击事件
	 */
	private boolean isDoubClick(long currentTime) {
		// Example: lastTime 1000 and a click at 1150 give 150, which counts as a double click and
		// resets lastTime to 0; a click at 1300 then gives 1300, so it is not one and 1300 is
		// stored. A zero or negative gap never counts.
		long durVal = currentTime - lastTime;
		if (durVal > 0 && durVal < 200) {
			lastTime = 0L;
			return true;
		} else {
			lastTime = currentTime;
			return false;
		}
	}

	private void initHeadView() {
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_class_feed_head, null);

		btnBaby  =  headerView.findViewById(R.id.baby_button);
		btnBaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyStoryActivity.startBabyStoryActivity(getActivity(),getResources().getString(R.string.baby_story),"http://m.babystory365.com/app/m_app.htm?from=&siteFlag=ybb");
			}
		});

		btnParents = headerView.findViewById(R.id.parent_button);
		btnParents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				startActivity(intent);
			}
		});

		emptyView  =  (RelativeLayout)headerView.findViewById(R.id.empty);
		btnEmpty  =  (TextView)headerView.findViewById(R.id.class_feed_empty_btn);
		rlViewPager = (RelativeLayout) headerView.findViewById(R.id.class_feed_head__banner);

		// The banner list is still empty here, so the pager starts with no pages and pagerEmpty
		// stays visible until getAmusementBanner gets a response.
		mAdapter  =  new ActivityAdapter(amusementList);
		pagerEmpty = (ImageView) headerView.findViewById(R.id.pager_empty);
		pagerEmpty.setVisibility(View.VISIBLE);
		mPager = (ViewPager) headerView.findViewById(R.id.pager);

		int[] location = new int[2];
		mPager.getLocationOnScreen(location);

		targetPoint = new Point(0, location[1]);

		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		listview.addHeaderView(headerView);

		newMyFeedView = (TextView) headerView.findViewById(R.id.class_feed_new_my_feed_text);
		newMyFeedLayout = (RelativeLayout) headerView.findViewById(R.id.class_feed_new_my_feed_text_layout);
		newMyFeedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DLog.d(TAG, "go to my feed");
				Intent intent = new Intent(getActivity(), MineMessageActivity.class);
				startActivity(intent);
				// Clears the stored unread count once the message screen is opened; the strip
				// itself changes the next time updateNewMyFeed runs.
				PushBean.clearNewMyFeed();
			}
		});
		btnEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				DLog.d(TAG, "gotoPublishFeed");
				gotoPublishFeed();
			}
		});
		// The banner is requested when the header is built and again with every feed request in
		// getItemsFromNet.
		getAmusementBanner();
	}

	private void hasFeed() {
		// The empty view lives in the list header, so the header stays on screen while the
		// placeholder replaces the feed rows.
		if (Check.isEmpty(feeds)) emptyView.setVisibility(View.VISIBLE);
		else emptyView.setVisibility(View.GONE);
	}

	// 启动刷新
	public void startFresh() {
		// Starts the list's pull-to-refresh in code, as if the user had pulled.
		listview.postAutoRefresh();
	}

	// 刷新数据
	private void startFreshToDB() {
		// Reloads the list through DataLoadHelper's database path; publishing, deleting and update
		// events use it.
		helper.freshDB();
	}

	public void gotoPublishFeed() {

		Intent intent = new Intent(mContext, FeedPublishActivity.class);
		intent.putExtra("type", 30);
		// The result comes back to onActivityResult as request 102.
		startActivityForResult(intent, 102);
	}

	/**
	 * 更新好友新消息显示
	 */
	public void updateNewMyFeed() {
		// With a count of 3 the strip reads "3条新消息"; before the header exists newMyFeedView is
		// null, and only hasNewFeed and the red dot are updated.
		PushBean bean = PushBean.getPushBean();
		int countMyFeed = bean.countMyFeed;
		if (newMyFeedView != null) {
			if (countMyFeed > 0) {
				newMyFeedView.setText(String.valueOf(countMyFeed) + "条新消息");
				newMyFeedLayout.setVisibility(View.VISIBLE);
			} else {
				newMyFeedLayout.setVisibility(View.GONE);
			}
		}
		// The red dot is posted whenever either a new feed or an unread personal message is
		// pending.
		hasNewFeed = bean.isNewFeed;
		// 通知班级显示小红点
		EventBus.getDefault().post(new EventRedot(1, bean.isNewFeed || countMyFeed > 0));
	}

	public void updateNewFeed() {
		updateNewMyFeed();
	}

	/**
	 * Supplies this screen's behavior to the shared feed callback: deletes go through a confirm
	 * dialog tagged REQUEST_CODE_DELETE_FEED, which onPositiveButtonClicked settles by calling
	 * deleteFeedAction.
	 */
	private FeedOperatorCallbackImpl  callback  =  new FeedOperatorCallbackImpl(getActivity()) {
		@Override
		protected void promptBox() {
			DialogUtils.getInstance().setTagFragment(ClassFeedFragment.this).setRequstCode(REQUEST_CODE_DELETE_FEED).showConfirmDialog(ClassFeedFragment.this.getFragmentManager(), "确定删除吗？");
		}

		@Override
		protected void refreshUI() {
			hasFeed();
			// After an item changes, the empty placeholder is updated and the list reloads from
			// the database.
			startFreshToDB();
		}

		@Override
		public void onItemClick(Feed feed) {

		}

		@Override
		public void feedRetry(String fakeId) {// 重新发送失败的feed
			DLog.d(TAG, "重新发送");
			// Restarts the upload task group saved under the failed feed's fake id.
			TaskManager.getInstance().retryTaskGroup(fakeId);
		}

		@Override
		public void showOperatorDialog(FeedAdapter.CopyAndDeleteContentListener listeners, int resId) {
			// Kept because the dialog result arrives later in onListItemSelected, which passes it
			// back to operatorDialogItemClick.
			listener = listeners;
			DialogUtils.getInstance().setTagFragment(ClassFeedFragment.this).showArrayDialog(ClassFeedFragment.this.getFragmentManager(), resId);//长按复制或删除弹出框
		}

		@Override
		public boolean showFeedBack() {
			// The feedback entry is off in this list, and the interaction row stays on.
			return false;
		}

		@Override
		public boolean showInteract() {
			return true;
		}

		@Override
		public void toFeedBackOperator(FeedBean feedBean) {
		}

		@Override
		public void doPublishOperator(FeedBean feedBean) {
		}
	};


	/**
	 * Shared between showOperatorDialog and onListItemSelected; it stays null until the first
	 * copy/delete dialog is opened.
	 */
	private FeedAdapter.CopyAndDeleteContentListener  listener;


	/**
	 * Keeps its own copy of the banner list, separate from the fragment's amusementList field.
	 */
	public class ActivityAdapter extends PagerAdapter implements IconPagerAdapter {
		private List<AmusementV2> amusements = new ArrayList<AmusementV2>();
		private List<View> mViews  = new ArrayList<View>();
		private int mChildPosition  =  0;
		public ActivityAdapter(List<AmusementV2> amusementList) {
			// Null or empty input leaves the earlier items in place, both here and in
			// setImagePaths.
			if (Check.isNotEmpty(amusementList)) {
				amusements.clear();
				amusements.addAll(amusementList);
			}
		}

		public void setImagePaths(List<AmusementV2> amusementList) {
			if (Check.isNotEmpty(amusementList)) {
				amusements.clear();
				amusements.addAll(amusementList);
			}
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public int getCount() {
			return amusements.size();
		}

		@Override
		public void notifyDataSetChanged() {
			// With 3 banners, the next 3 getItemPosition calls return POSITION_NONE, so all 3
			// current pages are rebuilt.
			mChildPosition = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * After notifyDataSetChanged, calls return POSITION_NONE while the counter is above 0,
		 * which makes the pager drop and rebuild those pages. Each call lowers the counter, so
		 * once it reaches 0 later calls fall back to the default result.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (mChildPosition > 0) {
				mChildPosition--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			mViews.remove(view);
			if (view != null) container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with the application context; the layout root must be an ImageView or the
			// cast fails.
			ImageView imageView = (ImageView) ((LayoutInflater)BaseApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_class_feed_head_item, null);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 模块跳转
					if (Check.isNotEmpty(amusements) && position < amusementList.size() && getActivity() != null)
						SchameInterpreter.getInstance(getActivity()).schameClick(amusements.get(position).getSchema());
				}
			});
			// Setting a click listener makes the view clickable, so only a banner with no schema
			// and an act id of 0 is turned back to non-clickable.
			if (Check.isEmpty(amusements.get(position).getSchema())) {
				if (amusements.get(position).getAmusement().getActId()==0) {
					imageView.setClickable(false);
				} else {
					imageView.setClickable(true);
				}
			}
			// The photo URL is passed through ImageUtils and loaded asynchronously with the banner
			// display options.
			ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(amusements.get(position).getAmusement().getPhotoURL()), imageView, ImageManager.getAmusementImageOptions());

			mViews.add(imageView);
			container.addView(imageView);

			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself.
			return view == object;
		}
	}

	public void getAmusementBanner() {
		NetManager.getInstance().getAmusementBannerListReq(new NetManager.Listener<GetAmusementBannerListRsp>() {

			@Override
			public void onResponse(GetAmusementBannerListRsp response) {
				if (response != null) {
					// Replaces the fragment's field; the adapter keeps its copy, so this list only
					// bounds the click check in instantiateItem and is read on the error path.
					amusementList = response.amusementList;
					if (amusementList != null && amusementList.size() > 0) {
						mPager.setVisibility(View.VISIBLE);
						pagerEmpty.setVisibility(View.GONE);
						hiddenCircleIndicator(amusementList);
						mAdapter.setImagePaths(amusementList);
					} else {
						mPager.setVisibility(View.GONE);
						pagerEmpty.setVisibility(View.VISIBLE);
					}
					// Notifies even for an empty result so the pager rebuilds its pages.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(String msg, int retCode) {
				// A failed request keeps whatever banners were loaded before and shows the
				// placeholder only when there are none.
				if (amusementList != null) {
					if (amusementList.size() == 0) {
						mPager.setVisibility(View.GONE);
						pagerEmpty.setVisibility(View.VISIBLE);
					} else {
						hiddenCircleIndicator(amusementList);
					}
				}
			}
		});
	}

	private void hiddenCircleIndicator(List<AmusementV2> amusements) {
		if (mIndicator != null) {
			// Exactly one banner hides the dots; zero or several show them.
			if (amusements.size() == 1) {
				((CirclePageIndicator) mIndicator).setVisibility(View.GONE);
			} else {
				((CirclePageIndicator) mIndicator).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int CountOfDB() {
		// Count and page reads go straight to DataModel's stored feed rows.
		return DataModel.getInstance().getOldFeedsCount();
	}

	@Override
	public List<FeedBean> getItemsFromDB(long start, long offset) {
		return DataModel.getInstance().getOldFeeds(start, offset);
	}

	@Override
	public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<FeedBean> listener,final boolean isRefresh) {
		NetManager.getInstance().getFeedListReq(new NetManager.Listener<GetFeedListRsp>() {
			@Override
			public void onResponse(GetFeedListRsp response) {// 网络获取成功
				DLog.d(TAG, "onResponse success");
				// A missing response or missing paging context counts as a failed load.
				if (response == null || response.context == null) {
					listener.onError();
					ToastUtils.show(R.string.feed_refresh_error);
				} else {
					context = response.context;
					DLog.d(TAG, "context=" + context);
					// Saved so a later session can continue paging from this point.
					CommonPageContextBean.savePageContext("feed", context);

					if(isRefresh) {
						// Only a refresh, not a load-more, clears the pending new-feed flag.
						PushBean.clearNewFeed();
					}

					// Each server feed is assembled, and the local fake row with its fake id is
					// deleted, so a feed that has now reached the server is not listed twice.
					List<FeedBean> oldFeedBeans = FeedBean.makeFeeds(response.feedList);
					List<FeedBean> newFeedBeans = new ArrayList<>();
					for (FeedBean bean : oldFeedBeans) {
						newFeedBeans.add(FeedManager.getInstance().assembleFeedBean(bean));// 组装Feed的各种动作
						FeedManager.getInstance().deleteFeedBean(bean.feed.fakeId);// 删除数据库中的fakeId
					}
					// Unsent fake rows go to the top one at a time, which reverses their order:
					// rows A, B end up as B, A before the server feeds.
					List<FeedBean> fakeFeedBeans = getFakeFeedsFromDB();
					for (FeedBean fakeFeed : fakeFeedBeans) {// 将未发送成功的feed插入到头部
						fakeFeed.fakeFeed.isNeedRetry = true;
						newFeedBeans.add(0, fakeFeed);
					}

					// More pages are reported only when the response's context says hasMore.
					listener.onGetItems(newFeedBeans, context != null && context.hasMore);
				}
				hasFeed();
			}

			@Override
			public void onErrorResponse(String msg, int retCode) {
				DLog.d(TAG, "onErrorResponse:" + retCode);
				listener.onError();
				ToastUtils.show(R.string.feed_refresh_error);
				hasFeed();
			}
		}, isRefresh ? null : context, 0L);
		// Requests the banner alongside every feed page, including load-more pages.
		getAmusementBanner();
	}

	@Override
	public void replaceItemsToDB(List<FeedBean> items) {
		// A refresh clears every stored feed before writing the new page; addItemsToDB only writes
		// the given items.
		DataModel.getInstance().clearFeeds();
		DataModel.getInstance().updateFeeds(items);
	}

	@Override
	public void addItemsToDB(List<FeedBean> items) {
		DataModel.getInstance().updateFeeds(items);
	}

	@Override
	public void onListItemSelected(int valueId, String stringNumber, int which) {
		// valueId tells the add-feed menu apart from the copy/delete menu opened by
		// showOperatorDialog.
		if (valueId == R.array.chat_input_more) {
			if (which == 0) gotoPublishFeed();
			else gotoPublishVideoFeed();
		} else {
			callback.operatorDialogItemClick(listener, which);
		}
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only the delete confirmation, tagged with this code, triggers a delete.
		if (REQUEST_CODE_DELETE_FEED == requestCode) {
			callback.deleteFeedAction();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	//获取数据库中是否存在未发送成功的feed
	private List<FeedBean> getFakeFeedsFromDB() {
		List<FeedBean> fakeFeeds = null;
		try {
			// Reads the rows whose isFake column is true; an SQL failure yields an empty list so
			// merging goes on.
			fakeFeeds = DatabaseHelper.getHelper().getFeedBeanDao().queryBuilder().where().eq("isFake", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
			fakeFeeds = new ArrayList<>();
		}
		return fakeFeeds;
	}

	//刷新UI
	public void onEventMainThread(EventUpdateUI event) {
		// An update event reloads the list from the database.
		if (event != null) startFreshToDB();
	}

	//删除一条未发送成功的feed
	public void onEventMainThread(EventRemoveFakeFeed event) {
		// Removing an unsent feed refreshes the list without the pull animation.
		if (event != null) listview.refreshNoPull();
	}


	/**
	 * Handler bound to the looper of the thread that creates the fragment; message 0 shows the
	 * guide.
	 */
	private final  Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 0:
					showGuideView();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void showGuideViewImpl() {
		// Posts the request so the guide is shown on the handler's thread at a later turn.
		UIHandler.sendEmptyMessage(0);
	}

	public void showGuideView() {
		int res = GuideManager.getInstance(mContext).getGuideAlertRes(ClassFeedFragment.class.getSimpleName());
		// Shown only when the list has feeds, GuideManager returns a positive layout resource and
		// the current role is teacher; the guide is then marked as shown.
		if (feeds.size() > 0 && res > 0
				&& Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole()) {
			GuideDialog.FeedSpecail builder = new GuideDialog.FeedSpecail(mContext, res);
			GuideDialog dialog = builder.create();
			dialog.show();
			GuideManager.getInstance(mContext).setGuideShow(ClassFeedFragment.class.getSimpleName());
			// The dialog is widened to the full screen width after it is shown.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width  =  UIUtils.getScreenWidth(mContext);
			dialog.getWindow().setAttributes(lp);
		}
	}

	private static final boolean isShowBanner  =  true;

	private void gotoPublishVideoFeed(){
		//前往录制视频
		Intent intent  =  new Intent(mContext, RecorderForFeedActivity.class);
		// The recorder's result returns to onActivityResult under request 209.
		startActivityForResult(intent, 209);
	}
}
