/*
 * Backs a ViewPager of banner images. Each page is a new image view that loads its BannerInfo
 * photo URL through the shared ImageLoader and, when tapped, opens the banner's schema as a VIEW
 * intent. instantiateItem adds each page view to the pager container and destroyItem removes it,
 * and isViewFromObject can compare by identity because the view itself is returned as the page
 * key. setData swaps the whole list and asks the pager to rebuild.
 */
package com.qualatec.cloudbaby_p.ui.parental.home.video;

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

/**
 * 视频页头部广告的Adapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerInfo> bannerInfoList;

    /**
     * The list is kept by reference and must not be null, because getCount calls size on it
     * without a check.
     */
    public BannerPagerAdapter(Context context, List<BannerInfo> bannerInfoList) {
        this.context = context;
        this.bannerInfoList = bannerInfoList;
    }

    /**
     * A null argument is ignored, so the banners already shown stay in place.
     */
    public void setData(List<BannerInfo> bannerInfoList) {
        if (bannerInfoList != null) {
            this.bannerInfoList = bannerInfoList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bannerInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is recycled here: each call builds a new one, and destroyItem later takes it out
        // of the container.
        final BannerInfo info = bannerInfoList.get(position);
        NetWorkOptionalImageView imageView = new NetWorkOptionalImageView(context);
        // The view is added to the container before it is returned, as PagerAdapter expects of
        // instantiateItem.
        container.addView(imageView);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(false);
        ImageLoader.getInstance().displayImage(info.getPhotoURL(), imageView, ImageManager.getAmusementImageOptions());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with an empty schema is still shown, but tapping it does nothing.
                if (!Check.isEmpty(info.getSchema())) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(info.getSchema()));
                    try {
                        context.startActivity(intent);
                        // The event is sent only after startActivity returns, so a tap that finds
                        // no matching app records no event.
                        UMengEvent.PARENTAL_COURSE_BANNER.sendEvent(info.getSchema());
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this schema, so nothing happens.
                    }
                }
            }
        });

        // Returning the view itself as the page key is what lets isViewFromObject compare the two
        // with ==.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
