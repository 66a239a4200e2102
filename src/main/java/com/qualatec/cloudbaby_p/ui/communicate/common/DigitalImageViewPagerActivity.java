/*
 * Gallery viewer that reuses the parent's adapter and long-press save but has its own layout. It
 * tolerates a missing or empty URL list: onInitData attaches the adapter and listener first, then
 * returns early when there are no images. In that case the indicator and the start page stay
 * untouched.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.view.PageIndicatorView;
import com.qualatec.iyaya.view.gallery.touchview.GalleryViewPager;
import com.qualatec.cloudbaby_common.module.common.ImageViewPagerActivity;

public class DigitalImageViewPagerActivity extends ImageViewPagerActivity {
    public static final String INDICATOR = "page_indicator";
    public static final String IMAGES = "page_images";
    /**
     * Hides the parent's field of the same name; this class's methods use these injected views,
     * which is why onPageSelected is overridden here.
     */
    @ViewInject(R.id.vPager_image)
    protected GalleryViewPager mViewPager;
    @ViewInject(R.id.pageindicator)
    protected PageIndicatorView pageIndicator;


    @Override
    public void onPageSelected(int position) {
        pageIndicator.setCurrentPage(position);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        currentPage = getIntent().getIntExtra(INDICATOR, 0);
        imageUrls = getIntent().getStringArrayListExtra(IMAGES);
        mViewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        mViewPager.setOnPageChangeListener(this);
        // With no images, the method returns before the indicator is sized or a start page is
        // selected.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        pageIndicator.setTotalPage(imageUrls.size());
        pageIndicator.setCurrentPage(currentPage);
        mViewPager.setCurrentItem(currentPage);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_digital_imageview_pager;
    }
}
