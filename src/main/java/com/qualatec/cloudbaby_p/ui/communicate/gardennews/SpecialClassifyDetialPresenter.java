/*
 * Supplies campus news pages to the list screen. It acts both as the screen's presenter and as the
 * listener DataLoadHelper calls for cache counts, cached slices, network pages and cache writes.
 * pageContext is the server paging cursor: null means the first page. Each network response
 * replaces it and saves it under the gardenNews key, and init restores a saved one for the current
 * user. Cached rows are NewsContentDetail entries filtered by resourceType CampusNews.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.ui.common.DataLoadHelper;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.GetCategoryArticleReq;
import com.qualatec.ybb.thrift.base.content.GetCategoryArticleRsp;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.List;

public class SpecialClassifyDetialPresenter implements SpecialClassifyDetialContract.Presenter, DataLoadHelper.ILoadListener<NewsContentDetailBean> {
    private SpecialClassifyDetialContract.UI ui;
    private Context context;
    private DataLoadHelper dataLoadHelper;
    private CommonPageContext pageContext;


    public SpecialClassifyDetialPresenter(Context context, SpecialClassifyDetialContract.UI ui) {
        this.context = context;
        this.ui = ui;
        ui.setPresenter(this);
    }


    @Override
    public void init() {
        // bean is null when nothing was saved, leaving pageContext null.
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("gardenNews", AccountManager.getInstance().getUserId());
        if (bean != null) {
            pageContext = bean.context;
        }
        dataLoadHelper = new DataLoadHelper(this);
    }

    @Override
    public void refresh() {
        // Clearing the cursor makes the next network response count as the first page, which
        // replaces the list rather than appending to it, whatever init restored.
        pageContext = null;
        dataLoadHelper.fresh();
    }

    @Override
    public void loadMore() {
        dataLoadHelper.loadMore();
    }

    @Override
    public void start(Bundle savedInstanceState) {

    }

    @Override
    public int CountOfDB() {
        int count = 0;
        try {
            // A SQLException is only printed, so a failed count reads as 0 cached rows.
            count = (int) DatabaseHelper.getHelper().getNewsContentDetailDao().queryBuilder().where().eq("resourceType", ResourceType.CampusNews).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<NewsContentDetailBean> getItemsFromDB(long offfset, long limit) {
        List<NewsContentDetailBean> data = null;
        try {
            data = DatabaseHelper.getHelper().getNewsContentDetailDao().queryBuilder().offset(offfset).limit(limit).where().eq("resourceType", ResourceType.CampusNews).query();
            ui.showCollectionLoadMore(data);
            // Fewer than 6 rows means the cache is used up: a slice of 4 rows turns pull-to-load
            // off, while a slice of 6 leaves it on. A SQLException leaves the UI untouched and
            // returns null.
            if (data.size() < 6) {
                ui.loadComplete(false);
            } else {
                ui.loadComplete(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<NewsContentDetailBean> listener) {
        GetCategoryArticleReq req = new GetCategoryArticleReq();
        req.setCategoryId(0);
        req.setResourceType(ResourceType.CampusNews);
        // A null pageContext asks for the first page; otherwise the cursor from the previous
        // response asks for the next one.
        req.setContext(pageContext);
        ThriftRequest<GetCategoryArticleRsp> request = new ThriftRequest<GetCategoryArticleRsp>(req, new SimpleResponseAdapter<GetCategoryArticleRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetCategoryArticleRsp> request, GetCategoryArticleRsp getCategoryArticleRsp) {
               List<NewsContentDetailBean> contentDetailBeanList = NewsContentDetailBean.RspToBean(getCategoryArticleRsp.articles, ResourceType.CampusNews);
                // Checked before the cursor is replaced below; reading it afterwards would treat
                // even the first response as a following page.
                if (pageContext == null) {
                    ui.showCollectionRefresh(contentDetailBeanList);
                } else {
                    ui.showCollectionLoadMore(contentDetailBeanList);
                }
                ui.loadComplete(getCategoryArticleRsp.hasMore);
                // The page is handed to the helper's listener first, then the new cursor is stored
                // and saved so that init can resume from it.
                listener.onCacheData(contentDetailBeanList);
                pageContext = getCategoryArticleRsp.context;
                CommonPageContextBean.savePageContext("gardenNews", pageContext);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
               ui.showFailedMsg(msg);
                // The cursor is not advanced and pull-to-load stays on, so a further loadMore asks
                // for the same page again.
                ui.loadComplete(true);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void replaceItemsToDB(List<NewsContentDetailBean> data) {
        try {
            // Old CampusNews rows are deleted before the new ones are added. If the query or the
            // delete throws, the add is skipped too.
            DatabaseHelper.getHelper().getNewsContentDetailDao().delete(DatabaseHelper.getHelper().getNewsContentDetailDao().queryForEq("resourceType", ResourceType.CampusNews));
            addItemsToDB(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(List<NewsContentDetailBean> data) {
        // Each bean is saved with ORMLite's createOrUpdate inside its own try, so one failing row
        // does not stop the rest.
        for (NewsContentDetailBean bean : data) {
            try {
                DatabaseHelper.getHelper().getNewsContentDetailDao().createOrUpdate(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


}
