/*
 * Keeps the parent-info favourites list for the fragment. It fetches pages from a Thrift service
 * with a paging context, mirrors them into the local ORMLite favourites table, and sends
 * unfavourite actions. It implements DataLoadHelper.ILoadListener for counting, reading, replacing
 * and adding cached rows and for network fetches, and refresh and loadMore delegate to that
 * helper. A null pageContext marks a refresh. Each successful response stores the next context in
 * memory and under the "myCollection" key.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.collection.article;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_p.ui.common.DataLoadHelper;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.PostResourceActionReq;
import com.qualatec.ybb.thrift.base.content.PostResourceActionRsp;
import com.qualatec.ybb.thrift.base.content.ResourceActionType;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.favorites.FavoritesType;
import com.qualatec.ybb.thrift.common.favorites.GetResFavoritesListReq;
import com.qualatec.ybb.thrift.common.favorites.GetResFavoritesListRsp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticleCollectedPresenter implements ArticleCollectedContact.Presenter, DataLoadHelper.ILoadListener<MyFavoritesBean> {
    private ArticleCollectedContact.UI ui;
    private CommonPageContext pageContext;
    private DataLoadHelper dataLoadHelper;
    /**
     * Mirrors the adapter's rows in the same order, and cancelCollection indexes into it by list
     * position.
     */
    private List<MyFavoritesBean> myFavoritesBeanList = new ArrayList<>();

    private Context context;

    public ArticleCollectedPresenter(Context context, ArticleCollectedContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void cancelCollection(final int position) {
        PostResourceActionReq req = new PostResourceActionReq();
        req.setActionType(ResourceActionType.UnCollect);
        // position must be a valid index into myFavoritesBeanList, or get throws
        // IndexOutOfBoundsException.
        req.setResId(myFavoritesBeanList.get(position).myFavorites.getResId());
        req.setResName(myFavoritesBeanList.get(position).myFavorites.getResName());

        ResourceType resourceType = FType2RType(myFavoritesBeanList.get(position).myFavorites.getResType());
        req.setResourceType(resourceType);
        final MyFavoritesBean bean = myFavoritesBeanList.get(position);
        ThriftRequest<PostResourceActionRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<PostResourceActionRsp>() {
            @Override
            public void onResponse(ThriftRequest<PostResourceActionRsp> request, PostResourceActionRsp result) {
                try {
                    // The local row is deleted, matched on resId, only after the server accepts
                    // the unfavourite.
                    DeleteBuilder deleteBuilder = DatabaseHelper.getHelper().getMyFavoritesDao().deleteBuilder();
                    // The item is captured when the request is sent, so the list may shift while
                    // the request is in flight.
                    deleteBuilder.where().eq("resId", bean.myFavorites.getResId());
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Removing by object rather than by index, then redrawing with the whole list,
                // keeps the UI in step even if items were appended while the request was pending.
                myFavoritesBeanList.remove(bean);
                ui.showCollectionRefresh(myFavoritesBeanList);
            }

            @Override
            public void onErrorResponse(String errMsg, int errCode) {
                ui.showFailedMsg(errMsg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void init() {
        // Restores the page context last saved for this user, if there is one.
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("myCollection", AccountManager.getInstance().getUserId());
        if (null != commonPageContextBean) pageContext = commonPageContextBean.context;
        dataLoadHelper = new DataLoadHelper(this);
    }

    @Override
    public void refresh() {
        // getItemsFromNet sees the null context and treats its response as the first page.
        pageContext = null;//将pageContext清空，标记为刷新操作。
        dataLoadHelper.fresh();
    }

    @Override
    public void loadMore() {
        // Keeps the current pageContext, so the next network request continues after the last page
        // received.
        dataLoadHelper.loadMore();
    }

    @Override
    public void start(Bundle bundle) {

    }

    /**
     * 查询收藏文章数量
     */
    @Override
    public int CountOfDB() {
        int count = 0;
        try {
            // Returns 0 if the query fails, and countOf's long result is narrowed to int.
            count = (int) DatabaseHelper.getHelper().getMyFavoritesDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<MyFavoritesBean> getItemsFromDB(long offset, long limit) {
        List<MyFavoritesBean> dateFromDB = null;
        try {
            // Reads a slice of cached rows in the order the database returns them; for example,
            // offset 12 with limit 6 gives the 13th to 18th rows. The slice is shown as appended
            // items and added to the mirror list.
            dateFromDB = DatabaseHelper.getHelper().getMyFavoritesDao().queryBuilder().offset(offset).limit(limit).query();
            ui.showCollectionLoadMore(dateFromDB);
            myFavoritesBeanList.addAll(dateFromDB);
            // A slice of fewer than six rows disables pull-to-load, while a full slice leaves it
            // on. If the query throws, the method returns null.
            if (dateFromDB.size() < 6) {
                ui.loadComplete(false);//已经到底部
            } else {
                ui.loadComplete(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dateFromDB;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<MyFavoritesBean> listener) {
        GetResFavoritesListReq getResFavoritesListReq = new GetResFavoritesListReq();
        getResFavoritesListReq.setContext(pageContext);
        getResFavoritesListReq.setFavorType(FavoritesType.ParentInfo);

        ThriftRequest<GetResFavoritesListRsp> request = new ThriftRequest<>(getResFavoritesListReq, new SimpleResponseAdapter<GetResFavoritesListRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetResFavoritesListRsp> request, GetResFavoritesListRsp result) {
                List<MyFavoritesBean> myFavoritesBeanList = MyFavoritesBean.RspToBean(result.favoritesList);
                // A null context means a refresh: the UI is replaced and the mirror list cleared
                // before the new page is appended, so both start from the same first page.
                if (pageContext == null) {
                    ui.showCollectionRefresh(myFavoritesBeanList);
                    ArticleCollectedPresenter.this.myFavoritesBeanList.clear();
                } else {
                    ui.showCollectionLoadMore(myFavoritesBeanList);
                }
                ArticleCollectedPresenter.this.myFavoritesBeanList.addAll(myFavoritesBeanList);
                ui.loadComplete(result.hasMore);
                listener.onCacheData(myFavoritesBeanList);
                // The context is stored only on success, so a failed request leaves the same page
                // to be requested again.
                pageContext = result.context;
                CommonPageContextBean.savePageContext("myCollection", pageContext);
            }

            @Override
            public void onErrorResponse(String errMsg, int errCode) {
                ui.showFailedMsg(errMsg);
                // Passing true keeps pull-to-load enabled so the user can try again.
                ui.loadComplete(true);//显示失败了，不应该全部显示为到底部
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }


    @Override
    public void replaceItemsToDB(List<MyFavoritesBean> items) {
        try {
            // Every existing row is deleted before the new items are written, and if the delete
            // throws, nothing is added.
            DatabaseHelper.getHelper().getMyFavoritesDao().delete(DatabaseHelper.getHelper().getMyFavoritesDao().queryForAll());
            addItemsToDB(items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addItemsToDB(List<MyFavoritesBean> items) {
        // Each item is inserted or updated on its own, so a failing row is logged and the rest are
        // still written.
        for (MyFavoritesBean bean : items) {
            try {
                DatabaseHelper.getHelper().getMyFavoritesDao().createOrUpdate(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the three favourites types to the resource type of the same name, and any other value
     * yields null.
     */
    private ResourceType FType2RType(FavoritesType favoritesType) {
        ResourceType res = null;
        switch (favoritesType) {
            case CampusNews:
                res = ResourceType.CampusNews;
                break;
            case ParentInfo:
                res = ResourceType.ParentInfo;
                break;
            case ProfessorTalk:
                res = ResourceType.ProfessorTalk;
                break;
        }
        return res;
    }
}
