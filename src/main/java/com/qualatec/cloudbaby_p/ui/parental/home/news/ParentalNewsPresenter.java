/*
 * Supplies the news screen with its data, and for banners and categories it first shows what is
 * stored locally and then what the server returns. Server results are shown and then written back
 * to the cache or database for the next start. News recommendations go through a DataLoadHelper
 * that receives this presenter as its listener, so the count, database page, network, replace and
 * add methods here are its data source. Paging state lives in pageContext: null asks the server
 * for the first page, and each response's context is kept and saved under "newsProgramaRecommend"
 * so the next request continues from it. initNewsRecommend must run before refreshNewsRecommend or
 * loadMoreNewsRecommend, because it creates dataLoadHelper.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.family.ContentGroupBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_p.ui.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.manage.BannerManage;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.ContentCategory;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.base.feed.GetBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetBannerListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentCategoryReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentCategoryRsp;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentInfoRecomReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentInfoRecomRsp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ParentalNewsPresenter implements ParentalNewsContact.Presenter, DataLoadHelper.ILoadListener<ContentGroupBean> {

    private ParentalNewsContact.UI ui;
    private Context context;
    private DataLoadHelper dataLoadHelper;
    /**
     * Null means the next network request asks for the first page. getItemsFromNet also reads this
     * field to choose between replacing and appending rows.
     */
    private CommonPageContext pageContext;

    public ParentalNewsPresenter(Context context, ParentalNewsContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void refreshBanner() {
        // The cached list is shown at once, then the network result replaces it when it arrives.
        refreshBannerFromDB();
        refreshBannerFromNet();
    }

    @Override
    public void refreshClassifyRecommend() {
        refreshClassifyRecommendFromDB();
        refreshClassifyRecommendFromNet();
    }

    @Override
    public void initNewsRecommend() {
        // Restores this user's saved cursor. Because refreshNewsRecommend clears it, the restored
        // value matters only for a load-more that runs before any refresh.
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("newsProgramaRecommend", AccountManager.getInstance().getUserId());
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
        dataLoadHelper = new DataLoadHelper(this);
    }

    @Override
    public void refreshNewsRecommend() {
        // Clearing the cursor makes getItemsFromNet send no context and replace the list instead
        // of appending.
        pageContext = null;
        dataLoadHelper.fresh();
    }

    @Override
    public void loadMoreNewsRecommend() {
        dataLoadHelper.loadMore();
    }


    @Override
    public void start(Bundle args) {

    }


    private void refreshBannerFromDB() {
        // Null when nothing has been cached yet, and in that case no banner call is made.
        GetBannerListRsp getBannerListRsp = (GetBannerListRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_NEWS_ADS);
        if (getBannerListRsp != null) {
            ui.showBanner(getBannerListRsp.bannerList);
        }
    }

    private void refreshClassifyRecommendFromDB() {
        List<NewsContentCategoryBean> list = NewsContentCategoryBean.queryForRecommend();
        // An empty or missing cache is skipped, so the grid is not blanked before the network
        // answers.
        if (list != null && list.size() > 0) {
            ui.showClassifyRecommend(list);
        }
    }

    private void refreshBannerFromNet() {
        GetBannerListReq mGetBannerListReq = new GetBannerListReq();
        mGetBannerListReq.setPosition(BannerManage.POSITION_PARENTAL_NEWS);
        ThriftRequest<GetBannerListRsp> request = new ThriftRequest<GetBannerListRsp>(mGetBannerListReq, new SimpleResponseAdapter<GetBannerListRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetBannerListRsp> request, GetBannerListRsp result) {
                ui.showBanner(result.bannerList);
                CacheStorageUtil.saveObject(result, CacheTypeStorage.TYPE_PARENTAL_NEWS_ADS);
            }

            @Override
            public void onErrorResponse(String errorMsg, int errorCode) {
            }
        }, new SimpleValidation());

        RequestUtil.sendRequest(request, context);
    }

    private void refreshClassifyRecommendFromNet() {
        GetParentCategoryReq req = new GetParentCategoryReq();
        req.setResourceType(ResourceType.ParentInfo);
        ThriftRequest<GetParentCategoryRsp> request = new ThriftRequest<GetParentCategoryRsp>(req, new SimpleResponseAdapter<GetParentCategoryRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetParentCategoryRsp> request, GetParentCategoryRsp result) {
                // Only categories flagged isRecom reach the grid, but every category is saved. For
                // example, 10 categories with 4 flagged give a grid of 4 and a stored set of 10.
                List<NewsContentCategoryBean> list = new ArrayList<>();
                for (ContentCategory bean : result.categorys) {
                    if (bean.isRecom) {
                        list.add(NewsContentCategoryBean.RspToBean(bean));
                    }
                }
                ui.showClassifyRecommend(list);
                NewsContentCategoryBean.saveToDB(NewsContentCategoryBean.RspToBean(result.categorys));
            }

            @Override
            public void onErrorResponse(String errorMsg, int errorCode) {

            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public int CountOfDB() {
        // Stays 0 if the count query fails. The long count is narrowed to int.
        int count = 0;

        try {
            count = (int) DatabaseHelper.getHelper().getContentGroupDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<ContentGroupBean> getItemsFromDB(long index, long count) {
        List<ContentGroupBean> beanList = null;
        try {
            // Reads one page of cached rows by offset and limit and appends it to the list.
            // Load-more stays enabled only when more than 3 rows came back: 4 rows enable it, 3
            // turn it off.
            beanList = DatabaseHelper.getHelper().getContentGroupDao().queryBuilder().offset(index).limit(count).query();
            ui.showNewsRecommendLoadMore(beanList);
            if (beanList != null && beanList.size() > 3) {
                ui.loadComplete(true);
            } else {
                ui.loadComplete(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query threw.
        return beanList;
    }

    @Override
    public void getItemsFromNet(DataLoadHelper.ILoadNetListener listener) {
        GetParentInfoRecomReq req = new GetParentInfoRecomReq();
        req.setResourceType(ResourceType.ParentInfo);
        // A null context requests the first page, and a non-null one continues after the last page
        // received.
        req.setContext(pageContext);
        ThriftRequest<GetParentInfoRecomRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetParentInfoRecomRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetParentInfoRecomRsp> request, GetParentInfoRecomRsp result) {
                List<ContentGroupBean> contentGroupBeanList = ContentGroupBean.RspToBean(result.groups);
                // The choice must be made before pageContext is overwritten below. Otherwise every
                // response after the first would look like a load-more.
                if (pageContext == null) {
                    ui.showNewsRecommendRefresh(contentGroupBeanList);
                } else {
                    ui.showNewsRecommendLoadMore(contentGroupBeanList);
                }
                ui.loadComplete(result.hasMore);
                // Hands the converted rows back to the helper, which decides how they are cached.
                listener.onCacheData(contentGroupBeanList);
                pageContext = result.context;
                // Persisted so that initNewsRecommend can restore the cursor in a later session.
                CommonPageContextBean.savePageContext("newsProgramaRecommend", pageContext);
            }

            @Override
            public void onErrorResponse(String errorMsg, int errorCode) {
                ui.showFailedMsg(errorMsg);
                // Reporting more data after an error keeps pull-up loading enabled, so the user
                // can retry.
                ui.loadComplete(true);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void replaceItemsToDB(List<ContentGroupBean> beanList) {
        try {
            // Every stored row is deleted before the new list is written, so the table ends up
            // holding only the latest batch. If the delete throws, nothing is added.
            DatabaseHelper.getHelper().getContentGroupDao().delete(DatabaseHelper.getHelper().getContentGroupDao().queryForAll());
            addItemsToDB(beanList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(List<ContentGroupBean> beanList) {
        // createOrUpdate updates a row whose id already exists instead of duplicating it. A
        // failure on one bean is logged and the loop goes on with the rest.
        for (ContentGroupBean contentGroupBean : beanList) {
            try {
                DatabaseHelper.getHelper().getContentGroupDao().createOrUpdate(contentGroupBean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
