/*
 * Supplies the amusement and its feed list to the detail screen. start picks the amusement from
 * the intent and restores a saved paging context. getFeedListRequest then builds a DataLoadHelper
 * over the list, with this class as its load listener. The ILoadListener methods below serve
 * stored rows filtered by amusement, fetch server pages with the paging cursor, and write pages to
 * the database. The amusement field is replaced when a fetch succeeds, and pageContext advances
 * with each server page.
 */
package com.qualatec.cloudbaby_p.ui.communicate.amusementdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.stmt.QueryBuilder;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.FeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.Amusement;
import com.qualatec.ybb.thrift.base.feed.GetAmusementReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AmusementDetailPresenter implements
		AmusementDetailContact.Presenter, DataLoadHelper.ILoadListener {
	private Context context;
	private AmusementDetailContact.UI ui;
	private Amusement amusement;
	private CommonPageContext pageContext;
	private DataLoadHelper helper;
	/**
	 * The same list instance is given to both the helper and the adapter, so they share their
	 * items.
	 */
	private List<FeedBean> feeds = new ArrayList<FeedBean>();
	private static final String SCHEME_AMUSEMENT_ID = "amusementid";

	public AmusementDetailPresenter(Context context,
			AmusementDetailContact.UI ui) {
		this.context = context;
		this.ui = ui;
	}

	@Override
	public void start(Intent intent) {
		// If the serialized Amusement extra is absent, the intent must carry a URI with a numeric
		// amusementid, otherwise parsing throws; only actId is set in that case.
		amusement = (Amusement) intent
				.getSerializableExtra("amusementDetail");
		if (amusement == null) {
			amusement = new Amusement();
			amusement.actId = Long.parseLong(intent.getData()
					.getQueryParameter(SCHEME_AMUSEMENT_ID));
		}
		// 恢复保存的分页上下文
		CommonPageContextBean bean = CommonPageContextBean
				.restorePageContext("amusement", AccountManager.getInstance()
						.getUserId());
		// With no saved bean, pageContext stays null until the first server page arrives.
		if (bean != null) {
			pageContext = bean.context;
		}
	}

	@Override
	public void showHeaderView() {
		ui.showHeaderView(amusement);
	}

	@Override
	public void getAmusementRequest() {

		GetAmusementReq req = new GetAmusementReq();
		// Only actId is sent, so this works for an amusement built from a link.
		req.setActId(amusement.actId);
		ThriftRequest<GetAmusementRsp> request = new ThriftRequest<GetAmusementRsp>(
				req, new SimpleResponseAdapter<GetAmusementRsp>() {

					@Override
					public void onResponse(
							ThriftRequest<GetAmusementRsp> request,
							GetAmusementRsp getAmusementRsp) {

						// A null response leaves the header unchanged, and errors are dropped
						// without a message.
						if (!Check.isNull(getAmusementRsp)) {
							// 获取到活动后，重新显示
							amusement = getAmusementRsp.amusement;
							ui.showHeaderView(amusement);
						}
					}

					@Override
					public void onErrorResponse(String msg, int code) {
					}
				}, new SimpleValidation());
		RequestUtil.sendRequest(request, context);
	}

	@Override
	public void getFeedListRequest(XListView listView, FeedAdapter adapter) {
		// freshDB depends on this helper, so getFeedListRequest must run before freshDB.
		helper = new DataLoadHelper<FeedBean>(
				this, listView, adapter, feeds);
		adapter.setData(feeds);
		listView.refreshNoPull();
	}

	@Override
	public void freshDB() {
		helper.freshDB();
	}

	@Override
	public void start(Bundle arguments) {

	}

	@Override
	public int CountOfDB() {
		return DataModel.getInstance().getDBCount(AmusementFeedBean.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getItemsFromDB(long startIndex, long count) {
		List<AmusementFeedBean> aFeedBean = new ArrayList<AmusementFeedBean>();
		try {
			QueryBuilder<AmusementFeedBean, ?> qb = DatabaseHelper.getHelper()
					.getDao(AmusementFeedBean.class).queryBuilder();
			// Only rows stored for this amusement are returned.
			qb.where().eq("amusementId", amusement.actId);
			// Newest first. startIndex 20 with count 10 returns rows 21 to 30.
			qb.orderBy("time", false).offset(startIndex).limit(count);
			aFeedBean = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return AmusementFeedBean.makeFeeds(aFeedBean);
	}

	@Override
	public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener,
			final boolean isRefresh) {

		GetFeedListReq req = new GetFeedListReq();
		// A refresh sends no context to get the first page; loading more sends the cursor from the
		// last response.
		req.setContext(isRefresh ? null : pageContext);
		req.setActId(amusement.actId);

		ThriftRequest<GetFeedListRsp> request = new ThriftRequest<GetFeedListRsp>(
				req, new SimpleResponseAdapter<GetFeedListRsp>() {
					@Override
					public void onResponse(
							ThriftRequest<GetFeedListRsp> request,
							GetFeedListRsp getFeedListRsp) {
						// A response without a context is ignored entirely, and the listener is
						// not called.
						if (getFeedListRsp != null && getFeedListRsp.context != null) {

							// The cursor is kept for the next load-more and also persisted.
							pageContext = getFeedListRsp.context;
							CommonPageContextBean.savePageContext(
									"amusementFeed", pageContext);

							final List<FeedBean> newFeeds = FeedBean
									.makeFeeds(getFeedListRsp.feedList);
							List<FeedBean> assembledFeedBeans = new ArrayList<FeedBean>();
							// Each server feed is assembled by FeedManager, and the stored
							// amusement feed with the same fakeId is deleted.
							for (FeedBean feedBean : newFeeds) {
								assembledFeedBeans.add(FeedManager.getInstance()
										.assembleFeedBean(feedBean));
								FeedManager.getInstance()
										.deleteAmusementFeedBean(
												feedBean.feed.fakeId);
							}
							// Pending feeds still left for this amusement are put above the server
							// feeds of the first page.
							if (isRefresh) {
								assembledFeedBeans.addAll(
										0,
										AmusementFeedBean
												.makeFeeds(getFakeFeedsFromDB()));
							}
							// hasMore tells the helper whether another page can be requested.
							listener.onGetItems(assembledFeedBeans,
									getFeedListRsp.hasMore);

						}
					}

					@Override
					public void onErrorResponse(String msg, int code) {
						// The server message reaches the user as a long toast through the
						// activity.
						ui.showErrorMsg(msg);
					}
				}, new SimpleValidation());
		RequestUtil.sendRequest(request, context);
	}

	@Override
	public void replaceItemsToDB(List newFeeds) {
		// Clearing before storing makes a refresh replace the stored rows instead of adding to
		// them; makeAmusementFeeds tags each row with this actId.
		DataModel.getInstance().clearDB(AmusementFeedBean.class);
		DataModel.getInstance().updateDB(
				AmusementFeedBean.makeAmusementFeeds(newFeeds, amusement.actId),
				AmusementFeedBean.class);
	}

	@Override
	public void addItemsToDB(List moreFeeds) {
		// Further pages are added without clearing.
		DataModel.getInstance().updateDB(
				AmusementFeedBean.makeAmusementFeeds(moreFeeds, amusement.actId),
				AmusementFeedBean.class);
	}

	/**
	 * 从数据库中获取准备重发的动态列表
	 */
	private List<AmusementFeedBean> getFakeFeedsFromDB() {
		List<AmusementFeedBean> fakeFeedBeans;
		try {
			// Only pending rows of this amusement are read; any exception yields an empty list, so
			// a refresh still shows the server feeds.
			fakeFeedBeans = DatabaseHelper.getHelper()
					.getDao(AmusementFeedBean.class).queryBuilder().where()
					.eq("isFake", true).and().eq("amusementId", amusement.actId)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			fakeFeedBeans = new ArrayList<AmusementFeedBean>();
		}
		return fakeFeedBeans;
	}

}
