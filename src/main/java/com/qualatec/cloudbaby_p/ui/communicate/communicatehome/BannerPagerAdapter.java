/*
 * Fills a ViewPager with one full-size, center-cropped network image for each BannerInfo, loaded
 * through Universal Image Loader. Tapping a page hands the banner's schema string to
 * SchameInterpreter and then sends a COMMUNICATE_BANNER analytics event. Banners with an empty
 * schema do nothing when tapped. setData swaps in a new list and ignores null.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

  private List<BannerInfo> bannerInfoList;

  private Context context;

  public BannerPagerAdapter(Context mContext, List<BannerInfo> bannerInfoList) {
    this.context = mContext;
    this.bannerInfoList = bannerInfoList;
  }

  public void setData(List<BannerInfo> bannerInfos) {
    if (bannerInfos != null) {
      this.bannerInfoList = bannerInfos;
      // Without this call the ViewPager keeps the old page count and shows stale pages.
      notifyDataSetChanged();// 刷新UI
    }
  }

  @Override public int getCount() {
    // The list passed to the constructor must be non-null, because size() is called on it
    // directly.
    return this.bannerInfoList.size();
  }

  @Override public Object instantiateItem(ViewGroup container, final int position) {
    final BannerInfo info = bannerInfoList.get(position);

    NetWorkOptionalImageView imageView = new NetWorkOptionalImageView(context);
    // The page has to be attached here, since the ViewPager shows only views that instantiateItem
    // adds. The view itself is returned as the page key.
    container.addView(imageView);

    ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
    lp.width = ViewPager.LayoutParams.MATCH_PARENT;
    lp.height = ViewPager.LayoutParams.MATCH_PARENT;
    imageView.setLayoutParams(lp);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setAdjustViewBounds(false);

    ImageLoader.getInstance()
            .displayImage(info.getPhotoURL(), imageView, ImageManager.getAmusementImageOptions());

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (Check.isEmpty(info.getSchema()) == false) {
          try {
            new SchameInterpreter().click(context, info.getSchema());


          } catch (Exception e) {
            e.printStackTrace();
          }
          // Sent even when the interpreter throws, because the exception is caught and only
          // printed above.
          UMengEvent.COMMUNICATE_BANNER.sendEvent(info.getSchema());
        }
      }
    });

    return imageView;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    // Identity comparison works because instantiateItem returns the page view itself as the key
    // object.
    return view == object;
  }
}
