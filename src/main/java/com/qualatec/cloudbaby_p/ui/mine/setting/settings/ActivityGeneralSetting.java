/*
 * Runs a settings screen that shows the app version and the cache size, and binds three switches:
 * mobile-network playback, mobile-network download, and system notifications. Each switch persists
 * its value through ApplicationP and mirrors it in a static flag there. Tapping the cache row
 * opens a confirmation sheet, and confirming empties the image and story caches. A debug-only row
 * picks the server configuration, and other handlers open feedback or trigger an upgrade check. A
 * main-thread Handler dismisses the "cleared" dialog a second after it appears.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.appframework.dialogs.IconDialogFragment;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.babystorys.library.BabyStoryApp;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.NewFeedBackActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.utils.config.IConfig;
import com.qualatec.cloudbaby_common.utils.config.ServiceConfig;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.iyaya.view.togglebutton.SwitchButton;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for both the cache-clearing action sheet and the server-configuration list
 * dialog.
 */
public class ActivityGeneralSetting extends ActivityBase implements ActionSheet.ActionSheetListener, IArrayDialogListener {

    private LinearLayout about_cloudcampus;
    private SwitchButton schBtn_commonset_play_control, schBtn_commonset_download_control;
    private DialogFragment mDialog;
    private LinearLayout item_clearcache;
    private TextView mCachesize;
    private boolean isPlay = true;
    /**
     * Running total of the cache sizes summed by initDiskCacheSize; it starts at 0 until that
     * method runs.
     */
    private long fileSize = 0;
    private SwitchButton swb_opennotify;
    private LinearLayout ll_service_host;
    private TextView tv_version;


    @Override
    public int getContentView() {
        return R.layout.activity_general_setting;
    }

    @Override
    public void onInitView() {

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("当前版本v" + GlobalConfig.versionName);
        ll_service_host = (LinearLayout) findViewById(R.id.ll_service_host);
        item_clearcache = (LinearLayout) findViewById(R.id.item_clearcache);
        item_clearcache.setOnClickListener(new View.OnClickListener() {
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
                WebActivity.startWebActivity(ActivityGeneralSetting.this, "关于云宝贝", "http://h5.app.example/about_family.htm");
            }
        });

        mCachesize = (TextView) findViewById(R.id.current_cachesize);
        // The label reflects fileSize as it stands at this moment, because initDiskCacheSize
        // updates only the field and never the label.
        mCachesize.setText(getCache(fileSize));

        schBtn_commonset_play_control = (SwitchButton) findViewById(R.id.schBtn_commonset_play_control);
        schBtn_commonset_download_control = (SwitchButton) findViewById(R.id.schBtn_commonset_download_control);
        // Download permission is written to three places: the persisted preference, the static
        // ApplicationP flag, and the story library through enableMobileDown.
        schBtn_commonset_download_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationP.put("open_mobile_down ", isChecked);
                ApplicationP.MOBILE_DOWNLOAD_ABLE = isChecked;
                BabyStoryApp.enableMobileDown(isChecked);
            }
        });
        // The listener is attached before the initial setChecked, so if that call fires it, the
        // listener only writes back the value just read.
        schBtn_commonset_download_control.setChecked(ApplicationP.MOBILE_DOWNLOAD_ABLE);

        schBtn_commonset_play_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationP.put("open_mobile_play", isChecked);
                ApplicationP.MOBILE_PLAY_ABLE = isChecked;
            }
        });
        schBtn_commonset_play_control.setChecked(ApplicationP.MOBILE_PLAY_ABLE);

        // 系统通知
        swb_opennotify = (SwitchButton) findViewById(R.id.swb_opennotify);
        swb_opennotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is inverted: turning the switch on stores
                // close_sys_notice=false and NOTICE_UNAVALIBLE=false.
                ApplicationP.put("close_sys_notice", !isChecked);
                ApplicationP.NOTICE_UNAVALIBLE = !isChecked;
            }
        });
        swb_opennotify.setChecked(!ApplicationP.NOTICE_UNAVALIBLE);

        // The server-host row is shown only when DebugUtil.isDebug() is true; it is the entry
        // point to onServiceHostModify.
        if (DebugUtil.isDebug()) {
            ll_service_host.setVisibility(View.VISIBLE);
        } else {
            ll_service_host.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The key is built per user from the current account id, and the value defaults to false
        // when nothing has been saved for that id.
        isPlay = (Boolean) SharedPreferencesUtils.getParam(this, "commonset_play_" + AccountManager.getInstance().getUserId(), false);
        initDiskCacheSize();
    }

    /**
     * Adds up three sources: the image loader's disk-cache directory (only when it exists and has
     * a non-blank path), the ImageLoaderManager image caches, and the story library cache.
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
            // These two additions run even when the directory is null, so fileSize still holds the
            // other two caches.
            fileSize += ImageLoaderManager.getAllImagesCacheSize(this);
            fileSize += BabyStoryApp.getCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the byte count with FileUtils and prefixes the label text; for example, getCache(0)
     * produces the text shown after clearing.
     */
    private String getCache(long longSize) {
        String cacheSize = FileUtils.FormetFileSize(longSize);
        return ("当前缓存:" + cacheSize).trim();
    }

    private void showActionSheet() {
        // Only one non-cancel button is added, so onOtherButtonClick receives only index 0.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("确定清除缓存").setTextColor(getResources().getColor(R.color.btn_text_red)).setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {


    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                mDialog = IconDialogFragment.createBuilder(ActivityGeneralSetting.this, getSupportFragmentManager()).setMessage(R.string.progressbar_cleared_catch).setImageResource(R.drawable.g_hollow_out_success).show();
                // The success dialog is posted for dismissal after 1000 ms through the handler
                // below; mDialog holds it until then.
                handler.sendEmptyMessageDelayed(HANDLER_DISMISS_DIALOG, 1000);

                imageLoader.clearDiskCache();
                ImageLoaderManager.cleanImageCache(ActivityGeneralSetting.this);
                BabyStoryApp.clearCache(null);

                // The label is set to zero directly instead of measuring the caches again after
                // the clear calls.
                mCachesize.setText(getCache(0));

                break;
        }
    }

    private static final int HANDLER_DISMISS_DIALOG = 2;

    /**
     * Created while the activity is constructed on the main thread, so messages run there and can
     * touch the dialog; HANDLER_DISMISS_DIALOG is the only message it handles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DISMISS_DIALOG:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCancelled() {

    }

    public void onServiceHostModify(View view) {
        // The names are built in the same order as getAllConfigs returns them, which
        // onListItemSelected relies on to map a position back to a config.
        ArrayList<IConfig> configs = ServiceConfig.getAllConfigs();
        String[] configNames = new String[configs.size()];
        for (int i = 0; i < configNames.length; i++) {
            configNames[i] = configs.get(i).getDescription();
        }
        DialogUtils.getInstance().showArrayDialog(getSupportFragmentManager(), configNames);

    }

    @Override
    public void onListItemSelected(int itemsArrayResID, String value, int number) {
        // number is used as an index into a freshly fetched list, so the list order must match the
        // one used to build the dialog.
        ArrayList<IConfig> configs = ServiceConfig.getAllConfigs();
        ServiceConfig.setConfig(configs.get(number));
    }

    public void onFeedBack(View view) {
        Intent intent = new Intent(this, NewFeedBackActivity.class);
        intent.putExtra("UserInfoV1", AccountManager.getInstance().getCurrentUser());
        startActivity(intent);
    }

    public void onUpdate(View view) {
        UMengEvent.USER_MAIN_CHECK_UPDATE.sendEvent();
        Beta.checkUpgrade();
        // The sales channel toast appears only in debuggable builds, after the upgrade check has
        // been started.
        if (DebugUtil.isDebuggable()) {
            showChannel();
        }
    }

    public void showChannel() {

        ToastShow.ShowLongMessage(AnalyticsConfig.getChannel(this), this);
    }
}
