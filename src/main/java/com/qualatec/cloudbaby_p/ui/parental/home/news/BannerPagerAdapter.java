/*
 * Pager adapter for the news banner: each BannerInfo becomes one full-size image loaded by URL
 * through ImageLoader, and tapping the image opens its schema as a VIEW intent. setData swaps in a
 * new list and notifies the pager. instantiateItem and destroyItem add and remove the image views
 * in the container as pages come and go.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerInfo> bannerInfoList;

    public BannerPagerAdapter(Context context,List<BannerInfo> bannerInfoList){
        this.context = context;
        this.bannerInfoList = bannerInfoList;
    }

    /**
     * A null list is ignored and the current one is kept; otherwise the given reference is stored
     * as is, not copied.
     */
    public void setData(List<BannerInfo> bannerInfoList){
        if(bannerInfoList != null){
            this.bannerInfoList = bannerInfoList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bannerInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // info is final so the click listener below captures this page's banner.
        final BannerInfo info = bannerInfoList.get(position);
        NetWorkOptionalImageView imageView = new NetWorkOptionalImageView(context);
        container.addView(imageView);
        //填充父容器
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewPager.LayoutParams.MATCH_PARENT;
        lp.height = ViewPager.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(lp);

        // Center crop fills the match-parent bounds set above and trims any overflow rather than
        // leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(false);
        ImageLoader.getInstance().displayImage(info.getPhotoURL(),imageView, ImageManager.getAmusementImageOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner whose schema is empty does nothing when tapped.
                if(!Check.isEmpty(info.getSchema())){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSchema()));
                    try {
                        context.startActivity(intent);
                        // Sits after startActivity, so the click is only reported when an activity
                        // was found to handle the schema.
                        UMengEvent.PARENTAL_NEWS_BANNER.sendEvent(info.getSchema()); // banner点击次数
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this schema, so nothing happens.
                    }
                }
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the image view itself as the page key, so checking identity is
        // enough here.
        return (view == object);
    }
}
