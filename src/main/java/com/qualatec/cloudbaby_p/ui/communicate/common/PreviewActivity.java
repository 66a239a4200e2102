package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.BaseActivity;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.view.gallery.adapter.FilePagerAdapter;
import com.qualatec.iyaya.view.gallery.touchview.FileTouchImageView;
import com.qualatec.iyaya.view.gallery.touchview.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览照片，可删除当前照片并返回剩余列表
 */
public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IDialogListener {
    @ViewInject(R.id.tv_counter)
    private TextView mCounter;
    @ViewInject(R.id.vPager_selected_image)
    private GalleryViewPager mViewPager;
    @ViewInject(R.id.imgBtn_back)
    private ImageButton mBackBtn;
    @ViewInject(R.id.tv_delete)
    private TextView mDeleteBtn;

    /**
     * Start page index; defaults to 0 when absent.
     */
    public static final String INDEX = "file_index";

    /**
     * Carries the photo list in and also returns the remaining list to the caller.
     */
    public static final String FILES = "orign_files";

    /**
     * Lets onPositiveButtonClicked tell the delete confirmation apart.
     */
    private static final int REQUEST_DELETE = 0;

    private ArrayList<String> files;

    private int mCurrentIndex;

    private ImagePagerAdapter mAdapter;

    private Intent intent;

    @Override
    public void onInitView() {
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        intent = getIntent();
        files = intent.getStringArrayListExtra(FILES);
        mCurrentIndex = intent.getIntExtra(INDEX, 0);

        ArrayList<String> images = new ArrayList<String>();
        // The adapter gets its own copy. removePic deletes from both lists at the same index to
        // keep them aligned.
        images.addAll(files);
        mAdapter = new ImagePagerAdapter(this, images);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(mCurrentIndex);
        freshCounter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_preview;
    }

    @OnClick(R.id.tv_delete)
    public void delete(View view) {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        DialogUtils.getInstance().setRequstCode(REQUEST_DELETE).showConfirmDialog(getSupportFragmentManager(), "确定删除这张照片吗?");
    }

    @OnClick(R.id.imgBtn_back)
    public void back(View view) {
        finish();
    }

    /**
     * Every exit returns RESULT_OK with the current list, which may be empty after the last
     * delete. The incoming intent is reused, so its other extras go back too.
     */
    @Override
    public void finish() {
        intent.putStringArrayListExtra(FILES, files);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    /**
     * 显示照片查看页面
     */

    class ImagePagerAdapter extends FilePagerAdapter {

        public ImagePagerAdapter(Context context, List<String> resources) {
            super(context, resources);
        }

        public void remove(int position) {
            // Removing from an empty list is ignored.
            if (mResources != null && mResources.size() > 0)
                mResources.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            FileTouchImageView iv = new FileTouchImageView(mContext);
            iv.setUrl(mResources.get(position));
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.FILL_PARENT,
                    ViewPager.LayoutParams.FILL_PARENT));
            // The URL tag lets getItemPosition find where this page now sits.
            iv.setTag(mResources.get(position));
            collection.addView(iv, 0);
            return iv;
        }

        /**
         * Returns the page's new index, or POSITION_NONE for a deleted URL so the pager drops that
         * page on notifyDataSetChanged. With duplicate URLs, the first match wins.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            Object tag = view.getTag();
            int length = mResources.size();
            for (int i = 0; i < length; i++) {
                if (tag.equals(mResources.get(i))) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        freshCounter();
    }

    private void removePic() {

        files.remove(mViewPager.getCurrentItem());
        mAdapter.remove(mViewPager.getCurrentItem());
        // Deleting the last photo closes the preview and returns an empty list.
        if (files.size() == 0) {
            finish();
        } else {
            freshCounter();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void freshCounter() {
        if (files != null && files.size() > 0)
            mCounter.setText(String.format("%d/%d", (mViewPager.getCurrentItem() + 1), files.size()));
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case REQUEST_DELETE:
                removePic();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

}
