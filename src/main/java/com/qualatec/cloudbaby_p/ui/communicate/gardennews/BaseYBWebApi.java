/*
 * Methods exposed to page JavaScript through @JavascriptInterface: the Android release string, a
 * fixed shell version of 1 and the fixed platform name JS.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import android.os.Build;
import android.webkit.JavascriptInterface;

public class BaseYBWebApi {

    @JavascriptInterface
    public String getSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public int getShellVersion() {
        return 1;
    }

    @JavascriptInterface
    public String getShellPlatform() {
        return "JS";
    }

}
