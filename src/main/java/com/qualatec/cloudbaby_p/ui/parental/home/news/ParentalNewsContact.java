/*
 * Pairs the view and presenter contracts for the parenting news page. The presenter loads banners,
 * category recommendations and news groups, and the UI receives each of them. Refresh results and
 * load-more results are delivered through separate methods.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import com.qualatec.cloudbaby_common.data.bean.family.ContentGroupBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;

import java.util.List;

public interface ParentalNewsContact {
    interface UI extends BaseUI {

        void showBanner(List<BannerInfo> bannerInfoList);

        void showClassifyRecommend(List<NewsContentCategoryBean> contentCategoryList);

        void showNewsRecommendRefresh(List<ContentGroupBean> contentGroupBeanList);

        void showNewsRecommendLoadMore(List<ContentGroupBean> contentGroupBeanList);

        /**
         * Signals that a load has ended; isCanLoadMore tells the UI whether another page can be
         * requested.
         */
        void loadComplete(boolean isCanLoadMore);

        void showFailedMsg(String errorMsg);
    }

    interface Presenter extends BasePresenter {

        void initNewsRecommend();

        void refreshBanner();

        void refreshClassifyRecommend();

        void refreshNewsRecommend();

        void loadMoreNewsRecommend();
    }

}
