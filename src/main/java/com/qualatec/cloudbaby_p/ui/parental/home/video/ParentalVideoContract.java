/*
 * Pairs the video home screen's view with its presenter. The presenter loads banners, the course
 * plan and recommendations, either from the cache or from the server, and hands each result to the
 * matching show method on the view.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.video;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRecommendRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;

import java.util.List;

/**
 * Mvp规则类
 *
 */
public interface ParentalVideoContract {
    interface UI extends BaseUI<Presenter> {
        /**
         * Receives the server's message when any request fails.
         */
        void showFailedMsg(String msg);

        void showBanner(List<BannerInfo> bannerInfoList);

        /**
         * 显示课程计划
         */
        void showCoursePlan(GetHomePageRsp getHomePageRsp);

        /**
         * 显示推荐内容
         */
        void showRecommends(GetHomePageRecommendRsp getHomePageRecommendRsp, CommonPageContext commonPageContext);
    }

    interface Presenter extends BasePresenter {
        public void checkActivateState();

        /**
         * Sets the paging cursor for the next getRecommends call; null asks for the first page.
         */
        void setCommonPageContext(CommonPageContext commonPageContext);

        public void getLocalBanners();

        public void getLocalCoursePlan();

        public void getLocalRecommends();

        void getBannerRequest();

        void getCoursePlanRequest();

        /**
         * Fetches the page after the stored cursor; the view appends that page unless the cursor
         * was null.
         */
        void getRecommends();
    }
}
