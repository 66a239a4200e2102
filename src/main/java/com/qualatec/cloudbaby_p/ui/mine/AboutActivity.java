/*
 * Shows the about page in a WebView when the device is online. When offline it shows an empty
 * layout with a retry button instead. The web client keeps links inside the WebView and shows a
 * progress dialog while a page loads. When a load ends short of full progress, the client shows
 * the empty layout again.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.NetworkUtils;

public class AboutActivity extends TitleActivity implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName();

    @ViewInject(R.id.empty_view_fl)
    private RelativeLayout emptyLayout;

    @ViewInject(R.id.webview)
    private WebView mWebView;

    @ViewInject(R.id.veb_view_retry_tv)
    private TextView retryBtn;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.aboutcloundcumpus);
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        initWebView();
    }

    /**
     * The retry listener is set in both branches, so retry works whether or not the first load was
     * attempted.
     */
    private void initWebView(){
        if(NetworkUtils.isConnected(this)){
            openUrl();
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
        retryBtn.setOnClickListener(this);
    }

    /**
     * Each call installs a fresh client and resets visibility, so a retry after a failed load
     * starts from the loading state.
     */
    private void openUrl(){
        emptyLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new SimpleWebViewClient());
        mWebView.loadUrl("http://h5.app-vendor.example/about_family.htm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.veb_view_retry_tv:
                retry();
                break;
        }
    }

    /**
     * When online, openUrl starts loading the page and reload() then runs as well.
     */
    private void retry() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error);
        } else {
            DLog.d(TAG, "reload");
            openUrl();
            mWebView.reload();
        }
    }

    //H5相关
    private class SimpleWebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            DLog.d(TAG, "SimpleWebViewClient");
            return true;
        }


        /**
         * Left empty, so neither the resend message nor the don't-resend message is sent.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {

        }

        /**
         * This fires for every page start, including links followed inside the WebView, so the
         * dialog is shown again on each navigation.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始访问时显示进度条
            DialogUtils.getInstance().showProgressDialog(
                    getApplicationContext().getResources().getString(R.string.network_wait), getSupportFragmentManager());
            DLog.d(TAG, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DLog.d(TAG, "onPageFinished");
            // Progress of 100 is taken as a complete load. Any lower value brings the empty layout
            // back, and the dialog is dismissed in both cases.
            if (mWebView.getProgress() == 100) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            DialogUtils.getInstance().dismissProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.d(TAG, "onReceivedError");
        }
    }
}
