/*
 * Checks for app updates through the Umeng update SDK and holds the result for a later download.
 * checkUpdate turns off the SDK's own popup, registers a listener that records whether an update
 * exists and keeps the returned response, and then starts a forced or normal check.
 * startDownload() does something only after a check has reported an update, because it downloads
 * from that stored response.
 */
package com.qualatec.iyaya.manger;

import android.content.Context;
import android.text.TextUtils;

import com.qualatec.iyaya.MainApplication;
import com.qualatec.appframework.util.FileUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateManager {
    public interface ICheckUpdateListener{
        public void hasUpdate(boolean bRet,String content,String newVersion);
        public void error(String reason);
    }
    private final static String TAG = UpdateManager.class.getSimpleName();
    private static volatile UpdateManager instance = null;
    /**
     * Both fields are written by the SDK callback and read by startDownload(); they keep the
     * result of the latest check.
     */
    private boolean hasUpdate = false;
    private UpdateResponse updateInfo;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public void startDownload() {
        if (hasUpdate) {
            // The download is started with the application context, not the context given to
            // checkUpdate.
            UmengUpdateAgent.startDownload(MainApplication.getApplication(), updateInfo);
        }

    }

    public boolean hasUpdate() {
        return this.hasUpdate;
    }

    public void checkUpdate(Context context, final ICheckUpdateListener listener, boolean bForce) {
        // With the popup off, the result reaches the user only through ICheckUpdateListener.
        UmengUpdateAgent.setUpdateAutoPopup(false);

        // The listener is set globally on the agent, so each checkUpdate call replaces the
        // previous one.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                //友盟更新sdk的回调接口，按updateStatus通知listener
                switch (updateStatus) {
                    // target_size is parsed as a long and formatted, giving a message of the form
                    // "V<version>", size, then the update log. A missing response or size reports
                    // "SystemError", even though hasUpdate is already true.
                    case 0: // has update
                        hasUpdate = true;
                        UpdateManager.this.updateInfo = updateInfo;
                        if (listener != null) {
                            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.target_size)) {
                                String newApkSize = FileUtils.FormetFileSize(Long.parseLong(updateInfo.target_size));
                                listener.hasUpdate(true, "当前有可更新的版本：V" + updateInfo.version + "\n文件大小:" + newApkSize + "\n" + updateInfo.updateLog, updateInfo.version);
                            } else {
                                listener.error("SystemError");
                            }
                        }
                        break;
                    case 3: // time out
                        hasUpdate = false;
                        if (listener != null) {
                            listener.error("Timeout");
                        }
                        break;
                    // Status 2 is reported to the listener as "NoneWifi".
                    case 2: // none wifi
                        hasUpdate = false;
                        if (listener != null) {
                            listener.error("NoneWifi");
                        }
                        break;
                    // There is no break here, but the case falls only into default, which just
                    // breaks.
                    case 1: // no update
                        hasUpdate = false;
                        if (listener != null) {
                            listener.hasUpdate(false, "", "");
                        }
                    default:
                        break;
                }
            }
        });
        // bForce picks forceUpdate over update; both results arrive through the listener set
        // above.
        if (bForce) {
            UmengUpdateAgent.forceUpdate(context);
        } else {
            UmengUpdateAgent.update(context);
        }
    }

}
