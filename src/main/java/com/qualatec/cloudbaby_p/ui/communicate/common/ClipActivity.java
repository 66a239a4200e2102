/*
 * Lets the user move and zoom an image inside a ClipImageLayout, then crops it and converts the
 * crop into a round bitmap. The round bitmap is written to a file named "_clip.jpg" in the app's
 * "Avatar" cache directory, and that file's path is returned to the caller. The source path comes
 * from ORIGINAL_IMAGE_PATH, and the result path goes back under CIRCLE_PATH with RESULT_OK. The
 * left button instead returns RESULT_CANCELED. The decoded source bitmap is kept in a field so
 * that onDestroy can recycle it.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.view.clipimage.ClipImageLayout;

import java.io.File;

/**
 * 裁剪图片
 * 裁剪后取保存起来取地址返回
 */
public class ClipActivity extends TitleActivity {

    /**
     * 原图片地址
     */
    public static final String ORIGINAL_IMAGE_PATH = "original_path";

    /**
     * 圆图片地址
     */
    public static final String CIRCLE_PATH = "circle_path";


    @ViewInject(R.id.id_clipImageLayout)
    private ClipImageLayout mClipImageLayout;

    /**
     * Holds the decoded source image; onDestroy recycles it.
     */
    Bitmap bitmap = null;

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText("移动与缩放");
        setRightText("保存");
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @Override
    public void onRightClick(View view) {
        // This local variable shadows the field, so the crop results are never recycled in
        // onDestroy.
        Bitmap bitmap = mClipImageLayout.clip();
        bitmap = ImageUtils.toRoundBitmap(bitmap);
        // A millisecond timestamp prefix gives each crop a distinct file name in the cache
        // directory.
        File tempFile = new File(FileUtils.getAppCacheDir(BaseApplication.getContext(), "Avatar"), System.currentTimeMillis() + "_clip.jpg");
        String filePath = ImageUtils.writerFileForBitmap(bitmap, tempFile);
        Intent intent = new Intent();
        intent.putExtra(ClipActivity.CIRCLE_PATH, filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLeftClick(View view) {
        setResult(RESULT_CANCELED);
        super.onLeftClick(view);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        String url = getIntent().getStringExtra(ORIGINAL_IMAGE_PATH);
        // The source is decoded at a reduced size through ImageUtils before being handed to the
        // clip layout.
        bitmap = ImageUtils.getResizedImage(url, null, 500, true, 0, true);
        mClipImageLayout.setImageDrawable(bitmap);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_clip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling is guarded so that an already recycled or never-loaded bitmap is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
