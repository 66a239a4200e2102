/*
 * Settings screen that shows the version and update status, the image disk cache size, and a
 * per-user playback switch, and links to password change and an about page. The update check
 * started in onInitView fills updateInfo and the "new" badge, and checkVersion later reads them.
 * Clearing the cache goes from the row click to an action sheet to onOtherButtonClick, which shows
 * a success dialog that the handler dismisses after a delay. The switch state is loaded from
 * preferences in onInitData and written back on every toggle under a key built from the current
 * user id.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IconDialogFragment;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.manger.UpdateManager;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.appframework.util.ApkUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.FileUtils;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.iyaya.view.BadgeView;
import com.qualatec.iyaya.view.togglebutton.SwitchButton;

import java.io.File;

/**
 * @see UMengEvent#USER_MAIN_NET_SWTICH
 * @see UMengEvent#USER_MAIN_ABOUT
 * @see UMengEvent#USER_MAIN_CLEAR_CACHE
 * @see UMengEvent#USER_MAIN_CHECK_UPDATE
 */
public class CommonSetActivity extends TitleActivity implements ActionSheet.ActionSheetListener, IDialogListener {

    private static final String TAG = CommonSetActivity.class.getSimpleName();
    /**
     * Message code the handler treats as "dismiss mDialog"; no other code is handled.
     */
    private static final int HANDLER_DISMISS_DIALOG = 2;

    @ViewInject(R.id.version_name)
    private TextView mVersionName;
    @ViewInject(R.id.check_version)
    private TextView mCheckVersion;
    @ViewInject(R.id.current_cachesize)
    private TextView mCachesize;
    @ViewInject(R.id.schBtn_commonset_play_control)
    private SwitchButton mPlayControl;
    /**
     * Set when the cache-cleared dialog is shown and dismissed later by the handler, so it can
     * still be null if no clear has happened.
     */
    private DialogFragment  mDialog;

    @ViewInject(R.id.item_changepsw)
    private View changepsw;
    @ViewInject(R.id.item_checkversion)
    private View checkVersion;
    @ViewInject(R.id.item_clearcache)
    private View clearCache;

    /**
     * Created only when mCheckVersion exists, but the update callback calls show and hide on it
     * without a null check.
     */
    private BadgeView bageView;
    /**
     * Stays empty until the update check reports an update; it is then used as the body of the
     * confirm dialog in checkVersion.
     */
    private String updateInfo = "";
    /**
     * Size of the disk cache directory, measured once; it stays 0 if the directory is missing or
     * measuring throws.
     */
    private long fileSize=0;
    /**
     * The preference read in onInitData overwrites this default with the stored value, or false
     * when nothing is stored.
     */
    private boolean isPlay = true;
    /**
     * Handler with the default constructor, bound to the looper of the thread creating the
     * activity, so the delayed dismiss runs where the dialog can be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DISMISS_DIALOG:
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onInitTitle() {
        setTitleID(R.string.commonsetting);
        setBackBtn();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The key is "commonset_play_" plus the user id, so each account keeps its own switch
        // value; the same key is written in the toggle listener.
        isPlay = (Boolean) SharedPreferencesUtils.getParam(this,"commonset_play_"+ AccountManager.getInstance().getUserId(),false);
        initDiskCacheSize();
    }

    /**
     * Asks the image loader for its disk cache directory, trims the path and sums its size; any
     * exception is printed and leaves fileSize at its previous value.
     */
    private void initDiskCacheSize() {
        try{
            File dir = imageLoader.getDiskCache().getDirectory();
            if(dir!=null){
                String path = dir.getAbsolutePath().trim();
                if(!TextUtils.isEmpty(path)){
                    File file = new File(path);
                    fileSize = FileUtils.getFileSize(file);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats a byte count with FileUtils and prefixes the "current cache" label.
     */
    private String getCache(long longSize) {
        String CacheSize = FileUtils.FormetFileSize(longSize);
        return ("当前缓存:"+CacheSize).trim();
    }

    @Override
    public void onInitView() {
        if (null != mCheckVersion) {
            bageView = new BadgeView(this, mCheckVersion);//热点依附按钮
            bageView.setBadgeMargin(0, DisplayUtils.dip2px(2));
            bageView.setWidth(DisplayUtils.dip2px(27));
            bageView.setHeight(DisplayUtils.dip2px(16));
            bageView.setText("new");
            bageView.setTextSize(10);
            bageView.setGravity(Gravity.CENTER);
            bageView.setPadding(0, 0, 0, DisplayUtils.dip2px(4));
        }

        // The listener updates the version label in all three outcomes: update found, up to date,
        // or error.
        UpdateManager.getInstance().checkUpdate(this, new UpdateManager.ICheckUpdateListener() {
            @Override
            public void hasUpdate(boolean hasUpdate, String info, String version) {
                if (hasUpdate) {
                    updateInfo = info;
                    bageView.show();
                    mVersionName.setText("当前有可更新的版本：V" + version);
                } else {
                    bageView.hide();
                    String versionName = ApkUtils.getVersionName(MainApplication.getApplication());
                    // Debuggable builds also show the server URL from NetConfig next to the
                    // version.
                    if (DebugUtil.isDebuggable()) {
                        mVersionName.setText("当前为最新版本：V" + versionName+","+NetConfig.getUrl());
                    } else {
                        mVersionName.setText("当前为最新版本：V" + versionName);
                    }

                }
            }

            @Override
            public void error(String msg) {
                String versionName = ApkUtils.getVersionName(MainApplication.getApplication());
                mVersionName.setText("当前版本：V" + versionName);
            }
        }, true);

        mCachesize.setText(getCache(fileSize));
        // The initial state is set before the listener is attached, so restoring the stored value
        // neither sends an analytics event nor rewrites the preference.
        mPlayControl.setChecked(isPlay);
        mPlayControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UMengEvent.USER_MAIN_NET_SWTICH.sendEvent();
                isPlay = isChecked;
                SharedPreferencesUtils.setParam(CommonSetActivity.this, "commonset_play_" + AccountManager.getInstance().getUserId(), isPlay);
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_commonset;
    }

    @OnClick(R.id.item_changepsw)
    public void changePswActivity(View v) {
        UMengEvent.USER_MAIN_SET_PASSWORD.sendEvent();
        Intent intent = new Intent(this, ChangePswActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.item_about)
    public void aboutCloudcampus(View v) {
        UMengEvent.USER_MAIN_ABOUT.sendEvent();
        WebActivity.startWebActivity(this,"关于云宝贝","http://h5.example/about.html");
    }

    @OnClick(R.id.item_clearcache)
    public void clearCache(View v) {
        UMengEvent.USER_MAIN_CLEAR_CACHE.sendEvent();
        showActionSheet();
    }

    @OnClick(R.id.item_checkversion)
    public void checkVersion(View v) {
        UMengEvent.USER_MAIN_CHECK_UPDATE.sendEvent();
        // Depends on the earlier update check; updateInfo is the text stored by its hasUpdate
        // callback.
        if (UpdateManager.getInstance().hasUpdate()) {
            // Request code 1 is matched in onPositiveButtonClicked, where confirming starts the
            // download.
            DialogUtils.getInstance().setTitle("版本更新").setRequstCode(1).showConfirmDialog(getSupportFragmentManager(), updateInfo);
        } else {
            ToastUtils.show(R.string.no_updata_version);
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                // Index 0 is the only extra button in the sheet, the confirm-clear entry, so
                // cancel and outside taps never reach this code.
                mDialog = IconDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.progressbar_cleared_catch).setImageResource(R.drawable.g_hollow_out_success).show();
                // The success dialog is dismissed by the handler 1000 ms later, while the cache is
                // cleared at once.
                handler.sendEmptyMessageDelayed(HANDLER_DISMISS_DIALOG, 1000);
                imageLoader.clearDiskCache();
                // The label is set to 0 directly instead of re-measuring, and fileSize itself is
                // not reset.
                mCachesize.setText(getCache(0));
                break;
        }
    }

    /**
     * 显示底部选择框
     */
    public void showActionSheet() {
        // Registers this activity as listener, so the confirm button arrives in onOtherButtonClick
        // and closing arrives in the empty onDismiss.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("确定清除缓存")
                .setTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case 1://更新apk
                // Only request code 1, from the update dialog, has an action; other codes are
                // ignored.
                UpdateManager.getInstance().startDownload();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }
}
