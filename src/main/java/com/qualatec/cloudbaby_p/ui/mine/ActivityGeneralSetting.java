/*
 * Settings screen that clears the image cache, toggles playback and downloads over mobile
 * networks, opens an about page and switches the network environment. Clearing runs in a fixed
 * order: the item opens an action sheet, its only non-cancel button reaches onOtherButtonClick at
 * index 0, and that shows a confirmation dialog, clears the disk cache and resets the size label.
 * A delayed handler message closes the dialog one second later. Each toggle writes its state both
 * through BaseApplication.put and into a static BaseApplication flag, and it starts from that
 * flag. The host list's chosen string goes to NetConfig.setNetEnv in onListItemSelected.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IconDialogFragment;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.BaseApplication;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.iyaya.view.togglebutton.SwitchButton;

import java.io.File;

public class ActivityGeneralSetting extends ActivityBase implements ActionSheet.ActionSheetListener,
        IDialogListener, IArrayDialogListener {
    /**
     * Loaded in onInitData from a preference keyed by the current user id, defaulting to false.
     */
    private boolean isPlay = true;
    /**
     * Message code the handler uses to dismiss mDialog.
     */
    private static final int HANDLER_DISMISS_DIALOG = 2;
    private SwitchButton schBtn_commonset_play_control;
    private SwitchButton schBtn_commonset_download_control;
    private LinearLayout item_clearcache;
    private LinearLayout about_cloudcampus;
    private TextView mCachesize;
    /**
     * Combined cache size, built by initDiskCacheSize and formatted for display by getCache.
     */
    private long fileSize = 0;

    /**
     * Kept so the delayed HANDLER_DISMISS_DIALOG message can close the confirmation dialog.
     */
    private DialogFragment mDialog;

    @Override
    public void onInitView() {
        item_clearcache = (LinearLayout) findViewById(R.id.item_clearcache);
        item_clearcache.setOnClickListener(new View.OnClickListener() {
            // 清理缓存

            @Override
            public void onClick(View v) {
                UMengEvent.USER_MAIN_CLEAR_CACHE.sendEvent();
                showActionSheet();
            }
        });
        about_cloudcampus = (LinearLayout) findViewById(R.id.about_cloudcampus);
        about_cloudcampus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEvent.USER_MAIN_ABOUT.sendEvent();
                WebActivity.startWebActivity(ActivityGeneralSetting.this,"关于云宝贝", "http://h5.app-host.example/about.html");
            }
        });
        mCachesize = (TextView) findViewById(R.id.current_cachesize);
        // Shows whatever fileSize holds when onInitView runs.
        mCachesize.setText(getCache(fileSize));

        schBtn_commonset_play_control = (SwitchButton) findViewById(R.id.schBtn_commonset_play_control);
        // 非wifi下载控制
        schBtn_commonset_download_control = (SwitchButton) findViewById(R.id.schBtn_commonset_download_control);
        // Each toggle writes both the stored setting and the static flag, so code that reads the
        // flag sees the change without reloading settings.
        schBtn_commonset_download_control
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        BaseApplication.put("open_mobile_down ", isChecked);
                        BaseApplication.MOBILE_DOWNLOAD_ABLE = isChecked;
                    }
                });
        // The initial switch state comes from the static flag, not from the stored preference.
        schBtn_commonset_download_control.setChecked(BaseApplication.MOBILE_DOWNLOAD_ABLE);
        schBtn_commonset_play_control
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        BaseApplication.put("open_mobile_play", isChecked);
                        BaseApplication.MOBILE_PLAY_ABLE = isChecked;
                    }
                });
        schBtn_commonset_play_control.setChecked(BaseApplication.MOBILE_PLAY_ABLE);


    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        isPlay = (Boolean) SharedPreferencesUtils
                .getParam(this, "commonset_play_"
                        + AccountManager.getInstance().getUserId(), false);
        initDiskCacheSize();
    }

    /**
     * Assigns the disk-cache directory size, then adds ImageLoaderManager's total. If the
     * directory is null or its path is blank, only that total is added to the existing value. Any
     * exception is printed and leaves fileSize with whatever was summed so far.
     */
    private void initDiskCacheSize() {
        try {
            File dir = imageLoader.getDiskCache().getDirectory();
            if (dir != null) {
                String path = dir.getAbsolutePath().trim();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    fileSize = FileUtils.getFileSize(file);
                }
            }
            fileSize += ImageLoaderManager.getAllImagesCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a size with FileUtils.FormetFileSize and prefixes the label text. Passing 0 gives
     * the label shown after clearing.
     */
    private String getCache(long longSize) {
        String cacheSize = FileUtils.FormetFileSize(longSize);
        return ("当前缓存:" + cacheSize).trim();
    }

    /**
     * Offers one destructive button at index 0 plus cancel. This activity is the listener, so a
     * tap reaches onOtherButtonClick, and tapping outside the sheet dismisses it.
     */
    private void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("确定清除缓存")
                .setTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Only index 0 exists, so other indexes do nothing.
        switch (index) {
            case 0:
                // 现在需要 清理缓存
                mDialog = IconDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setMessage(R.string.progressbar_cleared_catch)
                        .setImageResource(R.drawable.g_hollow_out_success)
                        .show();
                // The confirmation stays on screen for about one second and then the handler
                // dismisses it.
                handler.sendEmptyMessageDelayed(HANDLER_DISMISS_DIALOG, 1000);
                imageLoader.clearDiskCache();
                // The label is reset to a formatted zero rather than measured again.
                mCachesize.setText(getCache(0));
                break;
        }
    }

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DISMISS_DIALOG:
                    // Guards against the message arriving when no dialog was created.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Lists the R.array.net_host entries. The chosen string is handled in onListItemSelected.
     */
    public void onServiceHostModify(View view) {
        DialogUtils.getInstance().showArrayDialog(getSupportFragmentManager(),
                R.array.net_host);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_general_setting;
    }

    @Override
    public void onListItemSelected(int itemsArrayResID, final String value, int number) {
        // The raw item string is passed as the environment, whichever array produced it.
        NetConfig.setNetEnv(value);
    }

    @Override
    public void onCancelled() {

    }
}
