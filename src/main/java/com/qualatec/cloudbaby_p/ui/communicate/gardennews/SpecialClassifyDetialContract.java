/*
 * Pairs the campus-news presenter and view. The presenter drives paging through init, refresh and
 * loadMore. The view receives a replacement page, an appended page, the has-more flag and failure
 * text.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public class SpecialClassifyDetialContract {


    public static final String EXTRA_CATEGORYID = "categoryId";
    public static final String EXTEA_RESOURCETYPE = "resourceType";

    interface Presenter extends BasePresenter {
        void init();

        void refresh();

        void loadMore();

    }

    interface UI extends BaseUI {

        void showCollectionRefresh(List<NewsContentDetailBean> contentDetailBeanList);

        void showCollectionLoadMore(List<NewsContentDetailBean> contentDetailBeanList);

        /**
         * true turns pull-to-load on in the activity, false turns it off.
         */
        void loadComplete(boolean hashMore);

        void showFailedMsg(String msg);

    }
}
