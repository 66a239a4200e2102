/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive in the launching intent, with
 * a page indicator that follows the visible page. onInitData reads the start index and URL list,
 * sizes the indicator and attaches an ImagePagerAdapter that builds one zoomable UrlTouchImageView
 * per page. A tap on any page closes the activity. A long press opens an action sheet whose save
 * button reloads that page's image through ImageLoader, writes it to a store file, asks the media
 * scanner to index it and reports the outcome in a toast.
 */
package com.qualatec.cloudbaby_common.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.iyaya.view.PageIndicatorView;
import com.qualatec.iyaya.view.gallery.adapter.UrlPagerAdapter;
import com.qualatec.iyaya.view.gallery.touchview.GalleryViewPager;
import com.qualatec.iyaya.view.gallery.touchview.UrlTouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.vPager_image)
    protected GalleryViewPager mViewPager;
    @ViewInject(R.id.pageindicator)
    protected PageIndicatorView pageIndicator;
    /**
     * Intent extra key for the zero-based page to open on; subclasses redeclare the same key
     * string.
     */
    public static final String INDICATOR = "page_indicator";
    /**
     * Intent extra key for the string ArrayList of image URLs, one URL per page in order.
     */
    public static final String IMAGES = "page_images";
    /**
     * Starting page read from the intent; onPageSelected moves only the indicator and does not
     * update this field.
     */
    protected int currentPage;
    /**
     * Protected so subclasses can fill it in their own onInitData before building the adapter.
     */
    protected ArrayList<String> imageUrls;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the pager; the position is the zero-based adapter
        // index.
        pageIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        currentPage = getIntent().getIntExtra(INDICATOR, 0);
        // The IMAGES extra must be present, because its size is taken on the next line to give the
        // indicator its page count.
        imageUrls = getIntent().getStringArrayListExtra(IMAGES);
        pageIndicator.setTotalPage(imageUrls.size());
        // currentPage is 0 when the INDICATOR extra is absent, so the viewer then opens on the
        // first image.
        pageIndicator.setCurrentPage(currentPage);
        mViewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        // The listener is registered before setCurrentItem so that jumping to the start page can
        // reach onPageSelected as well.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPage);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_imageview_pager;
    }


    /**
     * Pager adapter that creates one zoomable URL image view per page and wires tap and long-press
     * handling on it.
     */
    public class ImagePagerAdapter extends UrlPagerAdapter {
        public ImagePagerAdapter(Context context, List<String> resources) {
            super(context, resources);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final UrlTouchImageView iv = new UrlTouchImageView(mContext);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The view is added to the container before its URL is set, so it is already in the
            // pager when loading begins.
            container.addView(iv, 0);
            // The raw list entry is passed through wrapImageUrl for loading; later, the save path
            // reads the URL back from this view.
            iv.setUrl(ImageUtils.wrapImageUrl(mResources.get(position)));

            iv.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any tap on the image closes the whole viewer.
                    finish();
                }
            });
            iv.getImageView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LongPress(iv);
                    // Returning true consumes the long press so the tap does not also fire.
                    return true;
                }
            });
            return iv;
        }

    }
    /**
     * Builds an action sheet with one save item plus cancel; because only one item exists, the
     * click handler ignores the index.
     */
    public void LongPress(final UrlTouchImageView view){
        String[] items = {"保存"};
        ActionSheet.createBuilder(BaseApplication.getContext(), getSupportFragmentManager()).setCancelBtn(true).setCancelButtonTitle("取消").setOtherButtonTitles(items).setTextColor(BaseApplication.getContext().getResources().getColor(R.color.pagerTab_Indicator)).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Loads the image without blocking the screen; a failed load shows the save failure.
                ImageLoader.getInstance().loadImage(view.getUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                        // A failed reload is reported the same way as a failed write.
                        ToastUtils.show(R.string.save_image_faile);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap bitmaps) {
                        if (bitmaps !=null){
                            try {
                                // Any exception from here through the media scan is caught below
                                // and shown as a save failure.
                                File storeFile = FileUtils.getStoreFile();
                                // The writer catches its own errors and returns null when nothing was written.
                                String path = ImageUtils.writerFileForBitmap(bitmaps, storeFile,true);
                                if (path == null) {
                                    ToastUtils.show(R.string.save_image_faile);
                                    return;
                                }

                                // A media scan of the saved file lets it appear in galleries.
                                MediaScannerConnection.scanFile(ImageViewPagerActivity.this, new String[]{path}, null, null);
                                // The toast shows the store file's absolute path, not the path
                                // string returned by the writer.
                                ToastUtils.show("图片已经保存至"+ storeFile.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show(R.string.save_image_faile);
                            }
                        }else{
                            // A completed load that yields no bitmap is reported as a failure.
                            ToastUtils.show(R.string.save_image_faile);
                        }
                    }
                });
            }
        }).show();
    }
}
