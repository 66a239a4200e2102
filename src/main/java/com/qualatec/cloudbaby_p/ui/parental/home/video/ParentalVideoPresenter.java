/*
 * Loads the data for the video home screen and pushes it to the view. Each data set has a local
 * method that reads the last saved response from the cache, and a request method that fetches it
 * from the server, shows the result and saves it over the cache. Recommendations are paged:
 * commonPageContext holds the cursor from the latest response, and its value decides whether the
 * view replaces or appends rows. Each failed request shows the server's message on the view.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.video;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_p.ui.manage.BannerManage;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.GetBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetBannerListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.CheckActivateDetailReq;
import com.qualatec.ybb.thrift.family.parentschool.CheckActivateDetailRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRecommendReq;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRecommendRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageReq;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;

/**
 * 视频课程逻辑相关
 *
 */
public class ParentalVideoPresenter implements ParentalVideoContract.Presenter {
    private ParentalVideoContract.UI ui;
    private Context context;
    private GetHomePageRsp getHomePageRsp;
    private GetHomePageRecommendRsp getHomePageRecommendRsp;
    private GetBannerListRsp getBannerListRsp;
    /**
     * Paging cursor; null means the next getRecommends fetches the first page.
     */
    private CommonPageContext commonPageContext;

    public ParentalVideoPresenter(ParentalVideoContract.UI ui, Context context) {
        this.ui = ui;
        this.context = context;
    }

    @Override
    public void setCommonPageContext(CommonPageContext commonPageContext) {
        this.commonPageContext = commonPageContext;
    }

    @Override
    public void checkActivateState() {
        // Sends the activation check; both callbacks ignore the result.
        ThriftRequest<CheckActivateDetailRsp> request = new ThriftRequest<>(new CheckActivateDetailReq(), new SimpleResponseAdapter<CheckActivateDetailRsp>() {
            @Override
            public void onResponse(ThriftRequest<CheckActivateDetailRsp> request, CheckActivateDetailRsp response) {

            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void getLocalBanners() {
        // Yields null when nothing was cached, and then nothing is shown.
        getBannerListRsp = (GetBannerListRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_VIDEO_ADS);
        if (null != getBannerListRsp) {
            ui.showBanner(getBannerListRsp.bannerList);
        }
    }

    @Override
    public void getLocalCoursePlan() {
        // The cached value may be null; showCoursePlan ignores a null response.
        getHomePageRsp = (GetHomePageRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_HOME);
        ui.showCoursePlan(getHomePageRsp);
    }

    @Override
    public void getLocalRecommends() {
        getHomePageRecommendRsp = (GetHomePageRecommendRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_RECOMMEND);
        // Passed with a null cursor so that the cached page replaces the rows as a first page.
        ui.showRecommends(getHomePageRecommendRsp, null);
    }

    @Override
    public void getBannerRequest() {
        GetBannerListReq mGetBannerListReq = new GetBannerListReq();
        mGetBannerListReq.setPosition(BannerManage.POSITION_PARENTAL_COURSE);
        ThriftRequest<GetBannerListRsp> request = new ThriftRequest<>(mGetBannerListReq, new SimpleResponseAdapter<GetBannerListRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetBannerListRsp> request, GetBannerListRsp response) {
                ui.showBanner(response.bannerList);
                // Saved over the previous banners, so the next getLocalBanners shows this
                // response.
                CacheStorageUtil.saveObject(response, CacheTypeStorage.TYPE_PARENTAL_VIDEO_ADS);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.showFailedMsg(msg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void getCoursePlanRequest() {
        GetHomePageReq getHomePageReq = new GetHomePageReq();
        RequestUtil.sendRequest(new ThriftRequest<>(getHomePageReq, new SimpleResponseAdapter<GetHomePageRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetHomePageRsp> request, GetHomePageRsp response) {
                ui.showCoursePlan(response);
                // Saved so the next getLocalCoursePlan shows this plan before the network replies.
                CacheStorageUtil.saveObject(response, CacheTypeStorage.TYPE_PARENTAL_HOME);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.showFailedMsg(msg);
            }
        }, new SimpleValidation()), context);
    }

    @Override
    public void getRecommends() {
        final GetHomePageRecommendReq getHomePageRecommendReq = new GetHomePageRecommendReq();
        // The cursor held when the request is built goes into the request; a null cursor asks for
        // the first page.
        getHomePageRecommendReq.setContext(commonPageContext);
        ThriftRequest<GetHomePageRecommendRsp> request = new ThriftRequest<>(getHomePageRecommendReq, new SimpleResponseAdapter<GetHomePageRecommendRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetHomePageRecommendRsp> request, GetHomePageRecommendRsp response) {
                // Passes the cursor still held in the field, before it is replaced below; the view
                // uses it to choose between replacing and appending.
                ui.showRecommends(response, commonPageContext);
                // The cursor from this response is stored for the next load-more.
                commonPageContext = response.getContext();
                // Only the first page is cached, so getLocalRecommends shows it as the first page.
                if (null == getHomePageRecommendReq.getContext()) {
                    CacheStorageUtil.saveObject(response, CacheTypeStorage.TYPE_PARENTAL_RECOMMEND);
                }
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // On failure the cursor is kept, so the next load-more asks for the same page
                // again.
                ui.showFailedMsg(msg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }
}
