/*
 * Calls a named JavaScript function in a WebView page, passing the Java arguments as a JSON array
 * to the function's apply.
 */
package com.qualatec.jsdk.bridge;

import android.webkit.WebView;

import org.json.JSONArray;

/**
 * A page's callback function: apply() calls it in the page with the given values.
 */
public class JsCallback {

    private final WebView webView;
    private final String function;

    public JsCallback(WebView webView, String function) {
        this.webView = webView;
        this.function = function;
    }

    public void apply(Object... args) {
        JSONArray values = new JSONArray();
        for (Object arg : args) {
            values.put(arg);
        }
        // For function cb and arguments 1 and "a", this builds javascript:cb.apply(null,[1,"a"]);
        // the JSON array text is the argument list.
        final String script = "javascript:" + function + ".apply(null," + values.toString() + ")";
        // Loading runs on the WebView's own thread through post, so apply can be called from any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
