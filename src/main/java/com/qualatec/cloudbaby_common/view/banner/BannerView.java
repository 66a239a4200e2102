package com.qualatec.cloudbaby_common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.cloudbaby_common.view.indicator.CirclePageIndicator;
import com.qualatec.cloudbaby_p.ui.manage.BannerManage;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/** The banners of one position, paged automatically every few seconds; a tap opens its link. */
public class BannerView extends FrameLayout {
    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final CirclePageIndicator indicator;
    private final List<BannerInfo> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerlistener listener;
    private int defaultCover;
    private String position;
    private String adAppId, adPosId;

    public interface OnBannerlistener {
        void refreshView(List list);

        void onPageSelected(Object bannerInfoBean);

        void onSchameClick(String schame);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CirclePageIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        pager.setAdapter(new Adapter());
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (listener != null && i < banners.size()) listener.onPageSelected(banners.get(i));
            }
        });
    }

    /** The banner position ("302", "305", "306"...) this view shows. */
    public void setBannerLayout(String position) {
        this.position = position;
    }

    public void setDefauleCover(int resId) {
        defaultCover = resId;
        if (banners.isEmpty()) pager.getAdapter().notifyDataSetChanged();
    }

    /** Ids of the third-party ad that may share this place. */
    public void setThirdAdId(String appId, String posId) {
        adAppId = appId;
        adPosId = posId;
    }

    public void setOnBanneristener(OnBannerlistener l) {
        listener = l;
    }

    /** Loads the banners of the position, cached ones first. */
    public void refreshBanner(String position) {
        this.position = position;
        BannerManage.getBannerInfo(position, new BannerManage.Callback() {
            public void onResultInfo(final List<BannerInfo> infos) {
                handler.post(new Runnable() {
                    public void run() {
                        banners.clear();
                        banners.addAll(infos);
                        pager.getAdapter().notifyDataSetChanged();
                        indicator.notifyDataSetChanged();
                        if (listener != null) listener.refreshView(banners);
                        handler.removeCallbacks(next);
                        if (banners.size() > 1) handler.postDelayed(next, INTERVAL);
                    }
                });
            }
        });
    }

    private final Runnable next = new Runnable() {
        public void run() {
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        if (banners.size() > 1) handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.isEmpty() && defaultCover != 0 ? 1 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (banners.isEmpty()) {
                iv.setImageResource(defaultCover);
            } else {
                final BannerInfo info = banners.get(i);
                if (defaultCover != 0) iv.setImageResource(defaultCover);
                ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(info.getPhotoURL()), iv);
                iv.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) listener.onSchameClick(info.getSchema());
                    }
                });
            }
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object o) {
            container.removeView((View) o);
        }
    }
}
