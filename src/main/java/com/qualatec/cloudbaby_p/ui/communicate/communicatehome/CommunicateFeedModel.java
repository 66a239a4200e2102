/*
 * Serves the paged feed list to DataLoadHelper, either from the local database or from the
 * network. Each page mixes real feeds, locally created fake feeds and business feeds. reset() must
 * run first: it restores the saved paging cursor and the stored business feeds. A refresh fetches
 * business feeds first and then the first feed page. Load-more continues from the cursor kept in
 * pageContext. Both paths pass through getResultFeed, which saves the cursor, removes fake feeds
 * that now have a real counterpart, and merges business feeds in by time through
 * sortFeedAndBusiness.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.content.Context;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.CommonFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_p.ui.manage.BusinessFeedManage;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.BusinessFeed;
import com.qualatec.ybb.thrift.base.feed.GetBusinessFeedReq;
import com.qualatec.ybb.thrift.base.feed.GetBusinessFeedRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommunicateFeedModel implements DataLoadHelper.ILoadListener{

  /**
   * Server paging cursor. It is null when nothing was saved, and a refresh sends null to request
   * the first page.
   */
  private CommonPageContext pageContext;

  /**
   * Business feeds that have not been placed in a page yet. sortFeedAndBusiness removes entries
   * from this list as it emits them.
   */
  private List<BusinessFeedBean> businessFeeds;

  private Context context;

  public CommunicateFeedModel(Context context) {
    this.context = context;
  }

  private void initPageContext(){
    // Read under the "feed" key for the current user. getResultFeed writes under the same key.
    CommonPageContextBean bean = CommonPageContextBean.restorePageContext("feed", AccountManager.getInstance().getUserId());
    if(bean!=null){
      pageContext = bean.context;
    }else{
      pageContext = null;
    }
  }

  private void initBusiness(){
    businessFeeds = BusinessFeedManage.getInstance().queryAll();
  }


  /**
   * Merges business feeds into a time-descending feed list. Before each feed it emits every
   * business feed whose publishTime is later, taking them from the head of the list in order.
   * Example: business times [90, 50] and feed times [100, 80, 40] give 100, 90, 80, 50, 40.
   * Business feeds older than the last feed stay in the list and can appear on a later page. A
   * null beans list yields an empty result.
   */
  private List<BasicFeedBean> sortFeedAndBusiness(List<BusinessFeedBean> businessFeeds, List<FeedBean> beans){
    List<BasicFeedBean> feedFList = new ArrayList<>();
    if(beans!=null){
      for (int i = 0; i<beans.size(); i++) {
        BasicFeedBean feedF;
        if (businessFeeds!=null && businessFeeds.size()!=0 && businessFeeds.get(0).businessFeed.publishTime > beans.get(i).time) {
          feedF = businessFeeds.get(0);
          businessFeeds.remove(0);
          // Steps back so the same feed is compared again with the next business feed before it is
          // added.
          i--;
        } else {
          feedF = new CommonFeedBean();
          ((CommonFeedBean) feedF).feedBean = beans.get(i);
        }
        feedFList.add(feedF);
      }
    }
    return feedFList;
  }

  @Override
  public int CountOfDB() {
    return DataModel.getInstance().getOldFeedsCount();
  }

  @Override
  public List<BasicFeedBean> getItemsFromDB(long startPos, long size) {
    List<FeedBean> beans = null;
    try {
      // 查询出需要展示的feed
      beans = DatabaseHelper.getHelper().getFeedBeanDao()
              .queryBuilder()
              .orderBy("time",false)
              .offset(startPos)
              .limit(size)
              .where()
              .eq("isFake", false)
              .query();

      // 查询出要每一页(一期)显示的假的feed
      List<FeedBean> fakeFeeds = DatabaseHelper.getHelper().getFeedBeanDao()
              .queryBuilder()
              .orderBy("time",true)
              .offset(startPos)
              .limit(size)
              .where()
              .eq("isFake", true)
              .query();

      // 将假的feed插入到列表最前面
      beans.addAll(0,fakeFeeds);

    } catch (SQLException e) {
      e.printStackTrace();
    }
    return sortFeedAndBusiness(businessFeeds, beans);
  }

  /**
   * Only CommonFeedBean entries are stored here. Business feeds in the list are skipped, because
   * they are kept through BusinessFeedManage instead.
   */
  @Override
  public void replaceItemsToDB(List<BasicFeedBean> newFeeds) {
    //1.清除FeedBean下的所有相关数据库数据以及缓存数据
    DataModel.getInstance().clearFeeds();
    //2.将最新的数据更新到内存，数据库
    List<FeedBean> feedBeanList = new ArrayList<>();
    for(int i=0; i<newFeeds.size(); i++){
      if(newFeeds.get(i) instanceof CommonFeedBean) {
        feedBeanList.add((FeedBean) newFeeds.get(i).getFeedBean());
      }
    }
    DataModel.getInstance().updateFeeds(feedBeanList);
  }

  @Override
  public void addItemsToDB(List<BasicFeedBean> moreFeeds) {
    List<FeedBean> feedBeanList = new ArrayList<>();
    for(int i=0; i<moreFeeds.size(); i++){
      if(moreFeeds.get(i) instanceof CommonFeedBean) {
        feedBeanList.add((FeedBean) moreFeeds.get(i).getFeedBean());
      }
    }
    DataModel.getInstance().updateFeeds(feedBeanList);
  }

  @Override
  public void reset() {
    initPageContext();
    initBusiness();
  }

  @Override
  public void getItemsFromNet(final DataLoadHelper.ILoadNetListener listener,boolean isRefresh) {
    if(isRefresh){
      refreshFeed(listener);
    }else{
      loadMoreFeedFromNet(listener);
    }
  }

  private void loadMoreFeedFromNet(final DataLoadHelper.ILoadNetListener listener){
    final GetFeedListReq req = new GetFeedListReq();
    req.setContext(pageContext);
    req.setActId(0);

    ThriftRequest<GetFeedListRsp> request = new ThriftRequest<GetFeedListRsp>(req, new SimpleResponseAdapter<GetFeedListRsp>() {
      @Override
      public void onResponse(ThriftRequest<GetFeedListRsp> request, GetFeedListRsp getFeedListRsp) {
        // A response without a context is treated as a failure, because the next load-more would
        // have no cursor to send.
        if (getFeedListRsp != null && getFeedListRsp.context != null) {
          pageContext = getFeedListRsp.getContext();
          List<BasicFeedBean> feedFList = getResultFeed(getFeedListRsp, false);
          listener.onGetItems(feedFList, getFeedListRsp.hasMore);
        } else {
          listener.onError();
        }
      }

      @Override
      public void onErrorResponse(String msg, int retCode) {
        listener.onError();
      }

    }, new SimpleValidation());
    RequestUtil.sendRequest(request, context);
  }


  private void refreshFeed(final DataLoadHelper.ILoadNetListener listener){
    refreshBusinessFeedFromNet(listener);
  }

  private void refreshBusinessFeedFromNet(final DataLoadHelper.ILoadNetListener listener){
    final GetBusinessFeedReq req = new GetBusinessFeedReq();

    ThriftRequest<GetBusinessFeedRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetBusinessFeedRsp>() {
      @Override
      public void onResponse(ThriftRequest<GetBusinessFeedRsp> request, GetBusinessFeedRsp getBusinessFeedRsp) {
        List<BusinessFeedBean> businessFeedBeanList = new ArrayList<>();
        for (BusinessFeed bean : getBusinessFeedRsp.businessFeedList) {
          BusinessFeedBean businessFeedBean = new BusinessFeedBean();
          businessFeedBean.businessFeed = bean;
          businessFeedBeanList.add(businessFeedBean);
        }
        // The stored list and the field are both replaced before the feed request, so the merge in
        // getResultFeed uses the fresh business feeds.
        BusinessFeedManage.getInstance().updateItems(businessFeedBeanList);
        businessFeeds = businessFeedBeanList;
        refreshFeedFromNet(listener);
      }

      @Override
      public void onErrorResponse(String msg, int retCode) {
        // The feed request still runs with the previous business feeds. The listener can therefore
        // get onError now and onGetItems later.
        refreshFeedFromNet(listener);
        listener.onError();
      }
    }, new SimpleValidation());
    RequestUtil.sendRequest(request, context);
  }

  private void refreshFeedFromNet(final DataLoadHelper.ILoadNetListener listener){
    final GetFeedListReq req = new GetFeedListReq();
    // A null context asks for the first page, whatever cursor is currently stored.
    req.setContext(null);
    req.setActId(0);

    ThriftRequest<GetFeedListRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetFeedListRsp>() {
      @Override
      public void onResponse(ThriftRequest<GetFeedListRsp> request, GetFeedListRsp getFeedListRsp) {
        if (getFeedListRsp != null && getFeedListRsp.context != null) {
          PushBean.clearNewFeed();
          List<BasicFeedBean> feedFList = getResultFeed(getFeedListRsp, true);
          listener.onGetItems(feedFList, getFeedListRsp.hasMore);
        } else {
          listener.onError();
        }
      }

      @Override
      public void onErrorResponse(String msg, int retCode) {
        listener.onError();
      }
    }, new SimpleValidation());
    RequestUtil.sendRequest(request, context);
  }



  private List<BasicFeedBean> getResultFeed(GetFeedListRsp getFeedListRsp, boolean isRefresh) {
    pageContext = getFeedListRsp.context;
    // Persisted so that initPageContext can restore the cursor through reset() in a later session.
    CommonPageContextBean.savePageContext("feed", pageContext);

    List<FeedBean> newFeeds = FeedBean.makeFeeds(getFeedListRsp.feedList);

    // 当网络请求结束，要将已经发送成功的假的feed删除
    // 遍历每一个真实的feed，得到其fakeId，去数据库中删除相应的fakeFeed
    List<FeedBean> assembledFeedBeans = new ArrayList<>();
    for(FeedBean bean : newFeeds){
      assembledFeedBeans.add(FeedManager.getInstance().assembleFeedBean(bean));
      // Each real feed carries the fakeId of the placeholder it replaces, and that placeholder is
      // removed here.
      FeedManager.getInstance().deleteFeedBean(bean.feed.fakeId);
    }

    // 从数据库中读取fakefeed
    List<FeedBean> fakeFeeds = isRefresh ? getFakeFeedsFromDB() : new ArrayList<FeedBean>();

    // 将假的feed逐个插入到列表最前面
    for(FeedBean fakeFeed : fakeFeeds){
      // Inserting each one at index 0 puts them in the reverse of the order the query returned.
      assembledFeedBeans.add(0,fakeFeed);
    }

    List<BasicFeedBean> feedFList = sortFeedAndBusiness(businessFeeds, assembledFeedBeans);
    return feedFList;
  }

  /**
   * 从数据库中获取假feed
   * @return 假feed的列表
   */
  private List<FeedBean> getFakeFeedsFromDB(){
    List<FeedBean> list;
    try {
      list = DatabaseHelper.getHelper().getFeedBeanDao().queryBuilder().where().eq("isFake",true).query();
    } catch (SQLException e) {
      e.printStackTrace();
      list = new ArrayList<>();
    }
    return list;
  }

}
