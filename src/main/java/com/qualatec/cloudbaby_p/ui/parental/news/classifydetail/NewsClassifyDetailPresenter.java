/*
 * Loads one tab's articles for a category, resource type and tab flag through a DataLoadHelper,
 * and implements the callbacks the helper uses for network and database access. A network page is
 * requested with the paging context from the previous response. A null context means a first page,
 * which replaces the list; otherwise the page is appended. The database methods filter the cached
 * rows on the same three columns, so each tab of each category keeps its own cache.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.classifydetail;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.ui.common.DataLoadHelper;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentArticleReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentArticleRsp;

import java.sql.SQLException;
import java.util.List;

public class NewsClassifyDetailPresenter implements NewsClassifyDetailContact.Presenter, DataLoadHelper.ILoadListener<NewsContentDetailBean> {

    private NewsClassifyDetailContact.UI ui;
    private Context context;
    private DataLoadHelper dataLoadHelper;
    /**
     * Null means the next request starts at the first page. Each successful response replaces it
     * with the server's paging context.
     */
    private CommonPageContext pageContext;//分页参数


    private long categoryId;
    private ResourceType resourceType;
    private int flag_host_new = 0;
    /**
     * Stays 0 until setTagId is called and is sent with every article request.
     */
    private long tagId = 0;

    public NewsClassifyDetailPresenter(Context context, NewsClassifyDetailContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle bundle) {
        // Missing keys read as 0, and findByValue can give a null resource type for an unknown
        // value.
        categoryId = bundle.getLong(NewsClassifyDetailActivity.CATEGORY_ID);
        resourceType = ResourceType.findByValue(bundle.getInt(NewsClassifyDetailActivity.RESOURCE_TYPE));
        flag_host_new = bundle.getInt(NewsClassifyDetailFragment.FLAG_HOST_NEW);
    }

    @Override
    public void init() {
        // Must run before refresh or loadMore, since both go through this helper.
        dataLoadHelper = new DataLoadHelper<NewsContentDetailBean>(this);
    }

    @Override
    public void refresh() {
        // Clearing the context makes the next request fetch the first page and makes onResponse
        // replace the list instead of appending to it.
        pageContext = null;//分页参数置为空
        dataLoadHelper.fresh();
    }

    @Override
    public void loadMore() {
        dataLoadHelper.loadMore();
    }

    @Override
    public void setTagId(long id) {
        tagId = id;
    }

    @Override
    public int CountOfDB() {
        int count = 0;
        try {
            count = (int) DatabaseHelper.getHelper().getNewsContentDetailDao().queryBuilder().where()
                    .eq("resourceType", resourceType).and()
                    .like("categoryId", categoryId).and()
                    .eq("flagNewHost", flag_host_new).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<NewsContentDetailBean> getItemsFromDB(long offset, long limit) {
        List<NewsContentDetailBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getNewsContentDetailDao().queryBuilder()
                    .offset(offset)//跳过多少条
                    .limit(limit)//每页获取多少条
                    .where()
                    .eq("resourceType", resourceType).and()
                    .like("categoryId", categoryId).and()
                    .eq("flagNewHost", flag_host_new).query();
            // Cached rows are always appended. A page of fewer than 6 rows turns off load-more, so
            // 4 cached rows give loadComplete(false). If the query throws, null is returned and
            // the view is left untouched.
            ui.showCollectionLoadMore(list);
            if(list.size() < 6){
                ui.loadComplete(false);
            }else{
                ui.loadComplete(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<NewsContentDetailBean> listener) {
        GetParentArticleReq req = new GetParentArticleReq();
        req.setCategoryId(categoryId);
        req.setResourceType(resourceType);
        req.setFlag(flag_host_new);
        req.setTagId(tagId);
        req.setContext(pageContext);

        ThriftRequest<GetParentArticleRsp> thriftRequest = new ThriftRequest<GetParentArticleRsp>(req, new SimpleResponseAdapter<GetParentArticleRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetParentArticleRsp> request, GetParentArticleRsp response) {

                List<NewsContentDetailBean> newsContentDetailBeanList = NewsContentDetailBean.RspToBean(response.articles, resourceType,flag_host_new);
                // This check must run before pageContext is overwritten below, or a first page
                // would be treated as a later page and appended.
                if(pageContext == null){
                    ui.showCollectionRefresh(newsContentDetailBeanList);
                }else {
                    ui.showCollectionLoadMore(newsContentDetailBeanList);
                }
                ui.loadComplete(response.hasMore);

                // Passes the converted page to the helper for caching.
                listener.onCacheData(newsContentDetailBeanList);//缓存
                pageContext = response.context;//分页加载参数
            }

            @Override
            public void onErrorResponse(String errorMessage, int exceptionCode) {
                ui.showFailedMsg(errorMessage);
                // Keeps pull-to-load enabled after a failure so the user can try again.
                ui.loadComplete(true);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(thriftRequest, context);
    }

    @Override
    public void replaceItemsToDB(List<NewsContentDetailBean> items) {
        try {
            // Deletes the cached rows for this tab's filter and then writes the new items. If the
            // delete or its query throws, the add is skipped and the old rows stay.
            DatabaseHelper.getHelper().getNewsContentDetailDao().delete(DatabaseHelper.getHelper().getNewsContentDetailDao().queryBuilder().where()
                    .eq("resourceType", resourceType).and()
                    .like("categoryId", categoryId).and()
                    .eq("flagNewHost", flag_host_new).query());
            addItemsToDB(items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(List<NewsContentDetailBean> items) {
        // Each bean is written on its own, so a failed write is printed and the remaining beans
        // are still saved.
        for(NewsContentDetailBean bean: items){
            try {
                DatabaseHelper.getHelper().getNewsContentDetailDao().createOrUpdate(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
