// Stand-in for the picture-book store module (an outside module): its entry opens the store's pages, which the
// stand-in backend serves under /babystory/, in the app's web screen.
package com.qualatec.cloudbaby.babystore;

import android.content.Context;

import com.babystory.routers.account.IAccount;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.iyaya.net.NetConfig;


import sdk.h5.pay.H5PayCallback;

/**
 * Entry to the picture-book store: its pages are web pages of the app's server, its account is
 * bound to the log-in token. No purchase can be made here, so the account is never VIP.
 */
public class BabyStoryManager {

    public interface OnConnectListener {
        void onSuccess(boolean isConnect);

        void onFailure(Throwable error);
    }

    public interface OnGetBabyStoreListener {
        void onGetAccount(IAccount account);
    }

    private static BabyStoryManager instance;
    private String token;
    private final IAccount account = new IAccount() {
        @Override
        public boolean isVip() {
            return false;
        }

        @Override
        public long getVipCloseDate() {
            return 0;
        }
    };

    public static synchronized BabyStoryManager getInstance() {
        if (instance == null) {
            instance = new BabyStoryManager();
        }
        return instance;
    }

    public void init() {
        token = null;
    }

    public void connect(String token, OnConnectListener listener) {
        this.token = token;
        listener.onSuccess(token != null);
    }

    public IAccount getAccount() {
        return account;
    }

    public void getAccount(Context context, OnGetBabyStoreListener listener) {
        listener.onGetAccount(account);
    }

    /**
     * Stops a story that is being listened to: the store's pages play none here.
     */
    public void doStopHearBook() {
    }

    private String url(String path) {
        return NetConfig.getServer() + "/babystory/" + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "token=" + token);
    }

    public void startBabyStoryFromP(Context context) {
        WebActivity.startWebActivity(context, "宝贝故事", url("home"));
    }

    public void startBookDetailPage(Context context, long bookId) {
        WebActivity.startWebActivity(context, "宝贝故事", url("book?id=" + bookId));
    }

    public void doBookDetailPage(Context context, long bookId) {
        startBookDetailPage(context, bookId);
    }

    public void startSpecialDetailPage(Context context, long subjectId) {
        WebActivity.startWebActivity(context, "宝贝故事", url("subject?id=" + subjectId));
    }

    public void readReportPage(Context context) {
        WebActivity.startWebActivity(context, "阅读报告", url("report"));
    }

    /**
     * The VIP page: buying is not possible here, so it ends unpaid.
     */
    public void vipPage(Context context, H5PayCallback callback) {
        callback.onFaild(-1, "未支付");
    }
}
