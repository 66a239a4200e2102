/*
 * Shows one avatar image from a URL in a zoomable view. A tap closes the screen, and a long press
 * offers to save the image. The URL comes from ORIGINAL_AVATAR_URL and passes through wrapImageUrl
 * before it is shown. Saving reloads the image through ImageLoader, writes it to the store file
 * and passes that file to FileUtils.refreshImageFile. Unlike the gallery viewer, this screen shows
 * no toast for success or failure.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.iyaya.view.gallery.touchview.UrlTouchImageView;

import java.io.File;

public class OriginalAvatarActivity extends BaseActivity {
    @ViewInject(R.id.utiv_avatar)
    private UrlTouchImageView mIvAvatar;
    public static final String ORIGINAL_AVATAR_URL = "original_avatar_url";

    @Override
    public void onInitView() {
        mIvAvatar.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvAvatar.getImageView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the save action sheet for the displayed image.
                longPress(mIvAvatar);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        String originalAvatarUrl = getIntent().getStringExtra(ORIGINAL_AVATAR_URL);
        originalAvatarUrl = ImageUtils.wrapImageUrl(originalAvatarUrl);
        // The emptiness check runs on the wrapped URL. finish only schedules closing, so the
        // setUrl below still runs afterward.
        if (Check.isEmpty(originalAvatarUrl)) {
            finish();
        }
        mIvAvatar.setUrl(originalAvatarUrl);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_original_avatar;
    }
    /**
     * Action sheet with a single save item plus cancel; the click handler ignores the index
     * because only one item exists.
     */
    private void longPress(final UrlTouchImageView ivAvatar) {
        String [] items={"保存"};
        ActionSheet.createBuilder(BaseApplication.getContext(), getSupportFragmentManager())
                .setCancelBtn(true)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(items)
                .setTextColor(getResources().getColor(R.color.pagerTab_Indicator))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Loads the image asynchronously and writes it only when a bitmap is available.
                        ImageLoader.getInstance().loadImage(ivAvatar.getUrl(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // A load that yields no bitmap ends silently, with no message to
                                // the user.
                                if (bitmap == null) {
                                    return;
                                }
                                // Uses the same store-file destination as the gallery viewer's
                                // save path.
                                File file = FileUtils.getStoreFile();
                                com.qualatec.appframework.util.ImageUtils.writerFileForBitmap(bitmap, file);
                                // The written file is passed on to FileUtils.refreshImageFile
                                // after the write; the writer's return value is not checked here.
                                FileUtils.refreshImageFile(file);
                            }
                        });
                    }
                }).show();
    }
}
