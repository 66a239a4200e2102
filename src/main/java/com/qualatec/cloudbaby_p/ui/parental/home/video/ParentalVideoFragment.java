/*
 * Builds the parenting video home screen: a pull-to-refresh list whose header holds a banner
 * carousel, links for card activation and courses, the current course plan and an ad slot, with
 * recommended video rows below. When the view is created it first shows the cached plan and
 * recommendations through the presenter and then requests fresh ones; the presenter calls back
 * into the show methods. Pull-to-refresh and a card-bound event both reset the paging cursor to
 * null before fetching, so the rows are replaced. Load-more keeps the cursor and appends. The ad
 * view is built lazily and destroyed with the fragment.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.video;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.manager.StatusConfigManage;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.banner.BannerView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.manage.BannerManage;
import com.qualatec.cloudbaby_p.ui.parental.VideoCourseSnapshot;
import com.qualatec.cloudbaby_p.ui.parental.band.CardActivateActivity;
import com.qualatec.cloudbaby_p.ui.parental.courseplans.CoursePlansActivity;
import com.qualatec.cloudbaby_p.ui.parental.courses.VideoCoursesActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRecommendRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿宝~ 视频课程
 */

public class ParentalVideoFragment extends FragmentBase implements ParentalVideoContract.UI {

    private BannerView bannerView;
    private BannerPagerAdapter bannerAdapter;
    private TextView cardActiveTV;
    private TextView coursePlanTV;
    private TextView courseTV;
    private TextView notCoursePlanTV;
    private XListView xListView;
    private ParentalVideoAdapter parentalVideoAdapter;
    private ParentalVideoContract.Presenter presenter;
    private View headerView;
    private View v_video_snapshot;
    private VideoCourseSnapshot videoCourseSnapshot;
    private LinearLayout coursePlanLL;

    private FrameLayout bannerContainer;

    /**
     * Created lazily by getBanner and set back to null when the ad is closed, so it can be null at
     * any time.
     */
    private UnifiedBannerView gdt_bv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; EventBus delivers EventCardBand to
        // onEventMainThread while registered.
        EventBus.getDefault().register(this);
        // The presenter is built here because setPresenter does nothing.
        presenter = new ParentalVideoPresenter(this, getContext());
        presenter.checkActivateState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout params on the root in the XML are
        // not applied.
        return inflater.inflate(R.layout.frag_parental_video, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The header is inflated on its own and later added to the list as a header view, so it
        // scrolls with the rows.
        headerView = View.inflate(getContext(), R.layout.header_parental_video, null);
        bannerView = (BannerView) headerView.findViewById(R.id.bannerView);
        // The banner view loads its own banners for this position through refreshBanner, not
        // through showBanner.
        bannerView.setBannerLayout(BannerManage.POSITION_PARENTAL_COURSE);
        bannerView.setDefauleCover(R.drawable.banner_parental_default);
        bannerView.setOnBanneristener(new BannerView.OnBannerlistener() {
            @Override
            public void refreshView(List list) {

            }

            @Override
            public void onPageSelected(Object bannerInfoBean) {

            }

            @Override
            public void onSchameClick(String schame) {
                // If the schema cannot be interpreted, the error is only logged and the click
                // event is still sent below.
                try {
                    new SchameInterpreter().click(getActivity(), schame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UMengEvent.PARENTAL_COURSE_BANNER.sendEvent(schame);
            }
        });
        bannerView.refreshBanner(BannerManage.POSITION_PARENTAL_COURSE);

        cardActiveTV = (TextView) headerView.findViewById(R.id.tv_cardactive);
        courseTV = (TextView) headerView.findViewById(R.id.tv_course);
        coursePlanLL = (LinearLayout) headerView.findViewById(R.id.ll_plan);
        coursePlanTV = (TextView) headerView.findViewById(R.id.tv_genre_more);
        notCoursePlanTV = (TextView) headerView.findViewById(R.id.tv_noneplan);
        // Container that getBanner fills with the ad view.
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.banner_ad);


        xListView = (XListView) view.findViewById(R.id.lv_recommands);
        xListView.addHeaderView(headerView);

        cardActiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardActivateActivity.class);
                startActivity(intent);
                UMengEvent.PARENTAL_COURSE_ACTIVATE.sendEvent();
            }
        });

        courseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoCoursesActivity.class);
                startActivity(intent);
                UMengEvent.PARENTAL_COURSE_COURSE.sendEvent();
            }
        });


        coursePlanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CoursePlansActivity.class);
                startActivity(intent);
                UMengEvent.PARENTAL_COURSE_PLAN.sendEvent();
            }
        });
        v_video_snapshot = headerView.findViewById(R.id.v_video_snapshot);
        videoCourseSnapshot = new VideoCourseSnapshot(getContext(),v_video_snapshot);

        // Load-more starts off and is turned on by showRecommends only when the server reports
        // more pages.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        // Starts with an empty mutable list so that addData can append to it later.
        parentalVideoAdapter = new ParentalVideoAdapter(getContext(), new ArrayList<Video>());
        xListView.setAdapter(parentalVideoAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.getCoursePlanRequest();
                // The cursor is cleared before getRecommends, so the first page is fetched and
                // replaces the current rows.
                presenter.setCommonPageContext(null);
                presenter.getRecommends();
                // The ad is loaded only when the getConfigAd305 flag is true.
                if (StatusConfigManage.getConfigAd305()) {
                    getBanner().loadAD();
                }
            }

            @Override
            public void onLoadMore() {
                // Keeps the cursor from the last response, so the next page is appended.
                presenter.getRecommends();
            }
        });
        // Cached data is shown first so the screen is filled before the network replies; the
        // requests that follow show newer data over it.
        presenter.getLocalCoursePlan();
        presenter.getLocalRecommends();
        presenter.getCoursePlanRequest();
        presenter.getRecommends();
        if (StatusConfigManage.getConfigAd305()) {
            getBanner().loadAD();
        }
     }

    /**
     * Runs on the main thread when a card is bound. The null check skips the work if the view has
     * not been created yet. It scrolls to the top and reloads the plan and the first page of
     * recommendations.
     */
    public void onEventMainThread(EventCardBand event) {
        if (null != xListView) {
            xListView.setSelection(0);
            xListView.smoothScrollToPosition(0);
            presenter.getCoursePlanRequest();
            presenter.setCommonPageContext(null);
            presenter.getRecommends();
        }
    }

    @Override
    public void setPresenter(ParentalVideoContract.Presenter presenter) {

    }

    @Override
    public void showFailedMsg(String msg) {
        // Both loading indicators are stopped, whichever request failed.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        ToastShow.ShowLongMessage(msg, getContext());
    }

    @Override
    public void showBanner(List<BannerInfo> bannerInfoList) {
    }

    @Override
    public void showCoursePlan(GetHomePageRsp getHomePageRsp) {
        // A null response, such as an empty cache, leaves the header as it is.
        if (getHomePageRsp != null) {
            if (getHomePageRsp.isSetPlanList() && getHomePageRsp.getPlanListSize() > 0) {
                // Only the first plan in the list is shown.
                videoCourseSnapshot.setVideo(getHomePageRsp.getPlanList().get(0));
                v_video_snapshot.setVisibility(View.VISIBLE);
                coursePlanLL.setVisibility(View.VISIBLE);
                notCoursePlanTV.setVisibility(View.GONE);
            } else {
                v_video_snapshot.setVisibility(View.GONE);
                coursePlanLL.setVisibility(View.GONE);
                notCoursePlanTV.setVisibility(View.VISIBLE);
                // A null activateMsg shows empty text.
                notCoursePlanTV.setText(getHomePageRsp.activateMsg == null ? "" : ""+getHomePageRsp.activateMsg);
            }
        }
    }

    @Override
    public void showRecommends(GetHomePageRecommendRsp getHomePageRecommendRsp, CommonPageContext commonPageContext) {
        if (null != getHomePageRecommendRsp) {
            // An empty list leaves the current rows in place, but hasMore below is still applied.
            if (getHomePageRecommendRsp.getRecommendListSize() > 0) {
                // A null cursor marks the first page, so the rows are replaced. Example: after a
                // refresh the cursor is null and page one replaces the rows; the next load-more
                // passes page one's cursor, and page two is appended.
                if (null == commonPageContext) {
                    parentalVideoAdapter.setData(getHomePageRecommendRsp.recommendList);
                } else {
                    parentalVideoAdapter.addData(getHomePageRecommendRsp.recommendList);
                }
            }
            if (getHomePageRecommendRsp.hasMore) {
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
            }
        }
        // Runs even for a null response, so the indicators stop after every call.
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The ad view exists only if getBanner ran and the ad was not closed since then.
        if (null != gdt_bv) {
            gdt_bv.destroy();
        }

    }

    /**
     * Returns the ad view that already exists. If there is none, it creates one, adds it to
     * bannerContainer at full screen width, and returns it for loadAD.
     */
    private UnifiedBannerView getBanner() {
        if (null != this.gdt_bv) {
            return gdt_bv;
        }
        if (null != this.gdt_bv) {
            bannerContainer.removeView(this.gdt_bv);
            this.gdt_bv.destroy();
        }
        this.gdt_bv = new UnifiedBannerView(getActivity(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A missing ad is only logged, and the container stays empty.
                Log.d("gdt_banner_ad", "onNoAD: " + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                // Closing the ad removes its view and sets the field to null, so the next refresh
                // builds a new ad view.
                bannerContainer.removeAllViews();
                if (gdt_bv != null) {
                    gdt_bv.destroy();
                    gdt_bv = null;
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerContainer.addView(gdt_bv, getUnifiedBannerLayoutParams());
        return gdt_bv;
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The width is the screen width in pixels and the height is that width divided by 6.4,
        // rounded. Example: 1080 px gives 1080 / 6.4 = 168.75, so 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
