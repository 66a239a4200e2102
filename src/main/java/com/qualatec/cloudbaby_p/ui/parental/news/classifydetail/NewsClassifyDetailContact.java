/*
 * Pairs the view and presenter contracts for one category tab. The presenter delivers a first page
 * through showCollectionRefresh and later pages through showCollectionLoadMore, then calls
 * loadComplete with whether more can be loaded.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.classifydetail;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public interface NewsClassifyDetailContact {
    interface UI extends BaseUI {

        /**
         * 刷新列表
         */
        void showCollectionRefresh(List<NewsContentDetailBean> items);

        /**
         * 加载更多
         */
        void showCollectionLoadMore(List<NewsContentDetailBean> items);

        void loadComplete(boolean hasMore);

        void showFailedMsg(String message);
    }

    interface Presenter extends BasePresenter {
        /**
         * 初始化dataloadHelper
         */
        void init();

        /**
         * 下拉刷新
         */
        void refresh();

        /**
         * 上拉加载
         */
        void loadMore();

        /**
         * The stored tag id goes into the next network request. Callers follow it with refresh to
         * reload from the first page.
         */
        void setTagId(long tagId);
    }
}
