/*
 * Shows a parenting-news screen: a pull-to-refresh list whose header holds a rotating banner, an
 * optional ad banner, a grid of recommended categories and an entry to all categories.
 * onViewCreated builds the header first, then the list, then creates the presenter and asks it for
 * categories and news. The presenter answers through the UI methods below, which fill the two
 * adapters and end the refresh or load-more state. A go-to-top button is shown or hidden by scroll
 * direction and flies upward when tapped. EventBus stays registered from onCreate to onDestroy,
 * and one lazily built ad view is held in gdt_bv until it is closed or the fragment is destroyed.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.ContentGroupBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.manager.StatusConfigManage;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.banner.BannerView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.PostResourceAction;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.manage.BannerManage;
import com.qualatec.cloudbaby_p.ui.parental.news.allclassify.NewsAllClassifyActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ParentalNewsFragment extends FragmentBase implements ParentalNewsContact.UI {

    private BannerView bannerView;
    private View headerView;
    private GridView recommendGv;
    private RelativeLayout rlAllClassify;
    private NewsRecommendAdapter newsRecommendAdapter;
    private XListView xListView;
    private ImageView ivGoTop;
    private ClassifyRecommendAdapter classifyRecommendAdapter;

    private ParentalNewsContact.Presenter presenter;
    private FrameLayout bannerContainer;

    private UnifiedBannerView gdt_bv;

    /**
     * Registration is tied to the fragment's lifetime, not its view's. EventBus finds
     * onEventMainThread by name and delivers PostResourceAction events to it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Destroys the ad view and clears the field, so no closed ad outlives the fragment.
        if (gdt_bv != null) {
            gdt_bv.destroy();
            gdt_bv = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout
                .frag_parental_news, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header must exist before initListView, because initListView adds it to the list.
        initHeaderView();

        initListView(view);
        // Call order matters: initNewsRecommend creates the DataLoadHelper that
        // refreshNewsRecommend uses, so it must run first.
        presenter = new ParentalNewsPresenter(getActivity(), this);
        presenter.refreshClassifyRecommend();
        presenter.initNewsRecommend();
        presenter.refreshNewsRecommend();
    }

    private void initHeaderView() {

        // Inflated on its own because it becomes the list's header row rather than part of the
        // fragment layout.
        headerView = View.inflate(getContext(), R.layout.header_parental_news, null);
        bannerView = ((BannerView) headerView.findViewById(R.id.bannerView));
        bannerView.setBannerLayout(BannerManage.POSITION_PARENTAL_NEWS);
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
                // A scheme that fails to open is only logged, and the click is still reported to
                // analytics afterwards.
                try {
                    new SchameInterpreter().click(getActivity(), schame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UMengEvent.PARENTAL_NEWS_BANNER.sendEvent(schame);
            }
        });
        bannerView.refreshBanner(BannerManage.POSITION_PARENTAL_NEWS);
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.banner_ad);
        // The ad is fetched only when this config switch is on. getBanner also places the ad view
        // into bannerContainer.
        if (StatusConfigManage.getConfigAd306()) {
            getBanner().loadAD();
        }
        recommendGv = ((GridView) headerView.findViewById(R.id.header_parental_news_recommend));
        rlAllClassify = ((RelativeLayout) headerView.findViewById(R.id.header_parental_news_all_classify));
        rlAllClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsAllClassifyActivity.class));
            }
        });
        classifyRecommendAdapter = new ClassifyRecommendAdapter(getActivity());
        recommendGv.setAdapter(classifyRecommendAdapter);
    }

    private void initListView(View view) {
        xListView = (XListView) view.findViewById(R.id.frag_parental_news_xlv);
        ivGoTop = (ImageView) view.findViewById(R.id.iv_gotop);
        newsRecommendAdapter = new NewsRecommendAdapter(getActivity());
        xListView.setAdapter(newsRecommendAdapter);
        xListView.addHeaderView(headerView);
        // Load-more stays off until loadComplete reports that another page exists.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Clears the presenter's page cursor and fetches the first page again.
                presenter.refreshNewsRecommend();
                // Also reloads the ad when the 306 ad switch is on. getBanner builds a new view if
                // onADClosed discarded the old one.
                if (StatusConfigManage.getConfigAd306()) {
                    getBanner().loadAD();
                }
            }

            @Override
            public void onLoadMore() {
                // Continues from the page context that the previous network response stored in the
                // presenter.
                presenter.loadMoreNewsRecommend();
            }
        });

        ivGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops any flight still running, so a repeated tap starts from the button's
                // resting place.
                ivGoTop.clearAnimation();


                // Moves the button up by its own top offset, so it ends at its parent's top edge.
                // For example, a button at top 900 px travels 900 px upward in 300 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -v.getTop());
                translateAnimation.setInterpolator(new DecelerateInterpolator(0.5f));
                translateAnimation.setDuration(300);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // clearAnimation snaps the view back to its layout position. Hiding it
                        // first keeps that jump from being seen.
                        ivGoTop.setVisibility(View.INVISIBLE);
                        ivGoTop.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Two frames swap every 50 ms and loop (not one-shot) while the button flies.
                AnimationDrawable drawable = new AnimationDrawable();

                drawable.addFrame(getResources().getDrawable(R.drawable.p_icon_gotop_01), 50);
                drawable.addFrame(getResources().getDrawable(R.drawable.p_icon_gotop_02), 50);
                drawable.setOneShot(false);
                ivGoTop.startAnimation(translateAnimation);
                ivGoTop.setImageDrawable(drawable);
                drawable.start();

                // setSelection jumps straight to the first row, the header, and
                // smoothScrollToPosition asks for the same target by scrolling.
                xListView.setSelection(0);
                xListView.smoothScrollToPosition(0);
            }
        });

        xListView.setOnScrollChangeListener(new XListView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(XListView view, int direct) {
                // A negative direction shows the button. Any other value removes it with GONE,
                // unlike the INVISIBLE used after the tap animation.
                if (direct < 0) {
                    ivGoTop.setVisibility(View.VISIBLE);

                } else {
                    ivGoTop.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void showBanner(List<BannerInfo> bannerInfoList) {

    }

    @Override
    public void showNewsRecommendRefresh(List<ContentGroupBean> contentGroupBeanList) {
        // Replaces the adapter's rows with the first page.
        newsRecommendAdapter.refreshItems(contentGroupBeanList);
    }

    @Override
    public void showNewsRecommendLoadMore(List<ContentGroupBean> contentGroupBeanList) {
        // Appends a further page after the rows already shown.
        newsRecommendAdapter.addItems(contentGroupBeanList);
    }

    @Override
    public void showClassifyRecommend(List<NewsContentCategoryBean> contentCategoryList) {
        classifyRecommendAdapter.setData(contentCategoryList);
    }

    @Override
    public void showFailedMsg(String msg) {
        ToastShow.ShowLongMessage(msg  , getActivity());
    }

    @Override
    public void loadComplete(boolean hasMore) {
        // Both indicators are stopped because the caller does not say which one was running.
        // hasMore then turns pull-up loading on or off.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (hasMore) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    public void onEventMainThread(PostResourceAction event) {
        // Passes the posted resource event to the adapter, which holds the rows it may affect.
        newsRecommendAdapter.notifyEvent(event);
    }

    /**
     * Returns the held ad view if there is one. Otherwise it builds a new view with its listener,
     * adds it to bannerContainer and keeps it in gdt_bv.
     */
    private UnifiedBannerView getBanner() {
        if (this.gdt_bv != null) {
            return this.gdt_bv;
        }
        if (this.gdt_bv != null) {
            bannerContainer.removeView(this.gdt_bv);
            this.gdt_bv.destroy();
        }
        this.gdt_bv = new UnifiedBannerView(getActivity(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // With no ad, the failure is only logged and the container stays empty.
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
                // Empties the container and drops the view, so the next getBanner call, for
                // example on pull-to-refresh, builds a fresh one.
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
        // The view is added to the container once, when it is created. Later calls return the same
        // instance without adding it again.
        bannerContainer.addView(this.gdt_bv, getUnifiedBannerLayoutParams());
        return this.gdt_bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner takes the full screen width and a height of width / 6.4. For example, a width
        // of 1080 gives 168.75, rounded to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

}
