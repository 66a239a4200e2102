/*
 * Contract between the collected-articles screen and its presenter: the presenter loads, pages and
 * removes favourites, then reports each outcome through the UI callbacks.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.collection.article;

import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public interface ArticleCollectedContact {

    interface UI extends BaseUI {

        /**
         * 刷新后调用
         */
        void showCollectionRefresh(List<MyFavoritesBean> data);

        /**
         * 加载更多后调用
         */
        void showCollectionLoadMore(List<MyFavoritesBean> data);

        /**
         * 刷新和加载后调用
         */
        void loadComplete(boolean hasMore);

        /**
         * Called when a network request fails, with the error message from the response.
         */
        void showFailedMsg(String msg);

    }

    /**
     * In ArticleCollectedPresenter, init must run before refresh or loadMore, because it creates
     * the DataLoadHelper they use.
     */
    interface Presenter extends BasePresenter {

        /**执行取消收藏动作
         */
        void cancelCollection(int position);
        /**执行直接刷新动作
         */
        void refresh();

        /**执行直接加载更多动作
         */
        void loadMore();
        /**初始化页面上下文 和 DataLoadHelper
         */
        void init();

    }

}
