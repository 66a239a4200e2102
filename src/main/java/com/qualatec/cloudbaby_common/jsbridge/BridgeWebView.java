/*
 * Makes a WebView with JavaScript and DOM storage turned on, whose client decides for each link
 * whether to hand it to the SchameInterface or let the view load it. The interface is set later
 * through setSchameInterface, so before that call only http and https links load normally.
 */
package com.qualatec.cloudbaby_common.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualatec.cloudbaby_common.module.schame.SchameInterface;

/** A web view whose app links go to a SchameInterface instead of being loaded. */
public class BridgeWebView extends WebView {
    private SchameInterface schameInterface;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that the interface claims go to click first, even http ones, and its
                // result decides whether the view skips loading them. With no interface set, http
                // and https links load, and every other link returns false and is left to the
                // WebView.
                if (schameInterface != null && schameInterface.isYbbSchame(url, false)) {
                    return schameInterface.click(getContext(), url);
                }
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                return schameInterface != null && schameInterface.click(getContext(), url);
            }
        });
    }

    public void setSchameInterface(SchameInterface schameInterface) {
        this.schameInterface = schameInterface;
    }
}
