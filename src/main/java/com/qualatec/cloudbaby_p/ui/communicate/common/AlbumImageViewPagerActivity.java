/*
 * Previews local album images in a pager and lets the user tick or untick each one, with a cap of
 * 9 minus selectedNum, the count chosen earlier. The intent supplies the file list, start index,
 * current selection and prior count. On each page change the checkbox is reset from selectedFiles.
 * Clicks on the checkbox or on its wrapping layout add or remove the current file and refresh the
 * finish button. Each exit path (finish button, back button, hardware back) hands the selection
 * back under "selected_pic", with RESULT_OK for finish and RESULT_CANCELED otherwise.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.iyaya.view.gallery.adapter.FilePagerAdapter;
import com.qualatec.iyaya.view.gallery.touchview.GalleryViewPager;

import java.util.ArrayList;

public class AlbumImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.imgBtn_back)
    private ImageButton mBackImgBtn;
    @ViewInject(R.id.chk_album_preview_photos_select)
    private CheckBox mCheckBox;
    @ViewInject(R.id.tv_indicator_info)
    private TextView mIndicatorInfo;
    @ViewInject(R.id.vPager_album_image)
    private GalleryViewPager mViewPager;
    @ViewInject(R.id.btn_media_preview_finish)
    private Button mFinishBtn;
    public static final String IMAGES = "page_images";
    public static final String INDICATOR = "page_indicator";
    public static final String SELECTED_IMAGES = "selected_images";
    public static final String SELECTED_PIC_COUNT = "selected_pic_count";
    /**
     * Index of the visible page; the checkbox handlers use it to pick the file to add or remove.
     */
    private int currentPage;
    /**
     * Replaced by the intent's list in onInitData; the empty starting list keeps setIndicator from
     * meeting null.
     */
    private ArrayList<String> files = new ArrayList<String>();
    private ArrayList<String> selectedFiles;
    /**
     * Pictures already chosen before this screen; the remaining slots are 9 - selectedNum.
     */
    private int selectedNum;

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        String file = files.get(position);
        // Membership uses String.equals, so a page is checked when its exact path string is in the
        // selection.
        if (selectedFiles != null && selectedFiles.contains(file))
            mCheckBox.setChecked(true);
        else
            mCheckBox.setChecked(false);
        currentPage = position;
        setIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onInitView() {
        setIndicator();
    }

    private void setIndicator() {
        // Shows a one-based position: on the third of five files, currentPage 2 gives the
        // arguments 3 and 5.
        mIndicatorInfo.setText(String.format(getResources().getString(R.string.album_indicator_format), currentPage + 1, files.size()));
    }


    @Override
    public void onInitData(Bundle savedInstanceState) {
        currentPage = getIntent().getIntExtra(INDICATOR, 0);
        files = getIntent().getStringArrayListExtra(IMAGES);
        selectedFiles = getIntent().getStringArrayListExtra(SELECTED_IMAGES);
        selectedNum = getIntent().getIntExtra(SELECTED_PIC_COUNT, 0);
        mViewPager.setAdapter(new FilePagerAdapter(this, files));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPage);
        // The start page's check state is set here directly instead of waiting for onPageSelected
        // after setCurrentItem.
        if (selectedFiles != null && selectedFiles.contains(files.get(currentPage)))
            mCheckBox.setChecked(true);
        else
            mCheckBox.setChecked(false);
        setSelectedCount();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_album_imageview_pager;
    }

    private void setSelectedCount() {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            // With selectedNum 3 and two files ticked, the format receives 2 and 6; with nothing
            // ticked, the button is disabled.
            mFinishBtn.setText(String.format(getResources().getString(R.string.album_sure_format), selectedFiles.size(), (9 - selectedNum)));
            mFinishBtn.setEnabled(true);
        } else {
            mFinishBtn.setText(getResources().getString(R.string.album_sure));
            mFinishBtn.setEnabled(false);
        }
    }

    /**
     * The checkbox has already toggled when this runs, so isChecked is the new state, and a
     * refused tick is undone by unchecking it.
     */
    @OnClick(R.id.chk_album_preview_photos_select)
    public void checkboxClick(View v) {
        if (selectedFiles == null)
            selectedFiles = new ArrayList<String>();
        if (mCheckBox.isChecked()) {
            // With selectedNum 6 the cap is 3, so once three files are selected a fourth tick
            // shows the prompt instead.
            if (selectedFiles.size() >= (9 - selectedNum)) {
                ToastUtils.show(getResources().getString(R.string.album_select_pic_prompt), Toast.LENGTH_SHORT, 9 - selectedNum);
                mCheckBox.setChecked(false);
                return;
            }
            selectedFiles.add(files.get(currentPage));
        } else {
            // ArrayList.remove drops only the first equal path string.
            selectedFiles.remove(files.get(currentPage));
        }
        setSelectedCount();
    }

    /**
     * A click on the surrounding layout does not toggle the checkbox, so the test is inverted and
     * this handler sets the check state itself.
     */
    @OnClick(R.id.ll_checkbox)
    public void checkboxWrapClick(View v) {
        if (selectedFiles == null)
            selectedFiles = new ArrayList<String>();
        if (!mCheckBox.isChecked()) {
            if (selectedFiles.size() >= 9 - selectedNum) {
                ToastUtils.show(getResources().getString(R.string.album_select_pic_prompt), Toast.LENGTH_SHORT, 9 - selectedNum);
                return;
            }
            mCheckBox.setChecked(true);
            selectedFiles.add(files.get(currentPage));
        } else {
            mCheckBox.setChecked(false);
            selectedFiles.remove(files.get(currentPage));
        }
        setSelectedCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hardware back press returns the current selection with RESULT_CANCELED.
            selectFinish(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.btn_media_preview_finish)
    public void selectFinish(View v) {
        selectFinish(RESULT_OK);
    }

    @OnClick(R.id.imgBtn_back)
    public void back(View v) {
        selectFinish(RESULT_CANCELED);
    }

    /**
     * Reuses the launching intent, so its original extras go back together with "selected_pic";
     * the list is null if none was passed in and the user never ticked anything.
     */
    private void selectFinish(int resultCode) {
        Bundle b = new Bundle();
        b.putStringArrayList("selected_pic", selectedFiles);
        Intent intent = getIntent();
        intent.putExtras(b);
        setResult(resultCode, intent);
        finish();
    }

}
