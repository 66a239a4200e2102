/*
 * Shows a web page under the app's title bar and lets the page's script call the app through the
 * YBWebApi object. onCreate reads every extra into fields before calling super.onCreate, then adds
 * a BridgeWebView and loads the URL. Script calls arrive on a WebView thread. Each one is run on
 * the UI thread through a FutureTask and blocks until it finishes, and it only proceeds while the
 * page now shown has the same scheme, host and port as the URL that was opened. A named request
 * goes first to the overridable requestApi; if that does not handle it, it goes to a Thrift
 * request class found by name and filled in from the JSON.
 */
package com.qualatec.cloudbaby_common.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.schame.SchameInterface;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.jsdk.bridge.JsCallback;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.PostResourceActionReq;
import com.qualatec.ybb.thrift.base.content.PostResourceActionRsp;
import com.qualatec.ybb.thrift.base.content.ResourceActionType;
import com.qualatec.ybb.thrift.base.content.ResourceType;

import org.apache.thrift.TBase;
import org.apache.thrift.TEnumHelper;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * A web page in the app. Extras: URL, TITLE, userId, schameInterface (app links), and for a
 * resource page articleId / resourceType, which add a collect button to the title bar.
 */
public class WebActivity extends TitleActivity {
    protected BridgeWebView mWebView;
    protected String url;
    protected String title;
    protected long userId;
    protected SchameInterface schameInterface;
    protected long resourceId;
    protected int resourceType;
    /**
     * Set once the detail load has started, so onResume starts it only on the first resume.
     */
    protected boolean isGetResourceDetail;
    protected boolean isLike;
    protected boolean isFavorite;

    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    public static void startWebActivity(Context context, String title, String url, long userId, SchameInterface schameInterface) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("userId", userId);
        intent.putExtra("schameInterface", (java.io.Serializable) schameInterface);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_bridge_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        url = in.getStringExtra("URL");
        title = in.getStringExtra("TITLE");
        userId = in.getLongExtra("userId", 0);
        resourceId = in.getLongExtra("articleId", 0);
        // Falls back to ParentInfo when the starter gives no resourceType.
        resourceType = in.getIntExtra("resourceType", ResourceType.ParentInfo.getValue());
        // Read only when the extra really is a SchameInterface; otherwise the field stays null and
        // the web view passes no app links on.
        if (in.getSerializableExtra("schameInterface") instanceof SchameInterface) {
            schameInterface = (SchameInterface) in.getSerializableExtra("schameInterface");
        }
        super.onCreate(savedInstanceState);
        mWebView = new BridgeWebView(this);
        ((ViewGroup) findViewById(R.id.web_container)).addView(mWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setSchameInterface(schameInterface);
        mWebView.addJavascriptInterface(new JsApi(), "YBWebApi");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                // The page's own title is used only when no TITLE extra was given.
                if (TextUtils.isEmpty(title)) setTitleText(t);
            }
        });
        if (!TextUtils.isEmpty(url)) mWebView.loadUrl(url);
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        if (!TextUtils.isEmpty(title)) setTitleText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resource pages, where articleId is not zero, load the detail, and only on the first
        // resume.
        if (resourceId != 0 && !isGetResourceDetail) doGetResourceDetail();
    }

    /** Loads the like and collect state of the page's resource; resource pages override it. */
    protected void doGetResourceDetail() {
        // This base version only marks the load as done and shows the collect label for the
        // current isFavorite, which starts as false.
        isGetResourceDetail = true;
        refreshFavoriteView(isFavorite);
    }

    /** A request that the page asks the app to make; true when the app has handled it. */
    protected boolean requestApi(String requestName, JSONObject request, JsCallback okCallback, JsCallback confirmCallback) {
        // This base version handles nothing, so JsApi falls through to sendRequest.
        return false;
    }

    /**
     * Package suffixes under com.qualatec.ybb.thrift, separated by spaces, that sendRequest
     * searches in this order; the first package that holds both classes is used.
     */
    private static final String THRIFT = "base.account base.addrbook base.checkin base.classinfo base.content base.cookbook base.feed base.notice"
            + " base.parentschool base.redflower base.scheduler common common.camera common.favorites common.ids common.join common.plugin common.push"
            + " common.read common.score common.sms family.ParentingInfo family.classperf family.coursecontent family.datacollection family.exercise"
            + " family.myspace family.parentschool family.studycalendar family.studyrank teacher.feed teacher.scheduler";

    /** Sends the Thrift request named requestName with the fields of json; false when there is no such request. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected boolean sendRequest(String requestName, JSONObject json, final JsCallback okCallback) throws Exception {
        // For example, GetCourseDetailReq is tried as base.account.GetCourseDetailReq, then
        // base.addrbook and so on. Each package that lacks either the Req class or its Rsp class
        // is skipped, so the search stops at family.parentschool.
        for (String p : THRIFT.split(" ")) {
            TBase req;
            final Class rsp;
            try {
                req = (TBase) Class.forName("com.qualatec.ybb.thrift." + p + "." + requestName).newInstance();
                // The response class name swaps a trailing Req for Rsp.
                rsp = Class.forName("com.qualatec.ybb.thrift." + p + "." + requestName.replaceAll("Req$", "Rsp"));
            } catch (ClassNotFoundException e) {
                continue;
            }
            // Each field in the request's Thrift metadata is set from the JSON key with the same
            // name. Fields whose key is missing stay unset, and JSON keys that match no field are
            // ignored.
            for (Map.Entry<TFieldIdEnum, FieldMetaData> f : ((Map<TFieldIdEnum, FieldMetaData>) FieldMetaData.getStructMetaDataMap((Class) req.getClass())).entrySet()) {
                String n = f.getKey().getFieldName();
                FieldValueMetaData t = f.getValue().valueMetaData;
                if (!json.has(n)) continue;
                // Enums read the JSON int and map it through TEnumHelper. I32, I64, BOOL and
                // DOUBLE use the matching JSONObject getter, and any other type is read with
                // getString. A JSONException from a value of the wrong type leaves sendRequest,
                // and JsApi then returns false.
                req.setFieldValue(f.getKey(), t instanceof EnumMetaData ? TEnumHelper.getByValue(((EnumMetaData) t).enumClass, json.getInt(n))
                        : t.type == TType.I32 ? json.getInt(n) : t.type == TType.I64 ? json.getLong(n) : t.type == TType.BOOL ? json.getBoolean(n)
                        : t.type == TType.DOUBLE ? (Object) json.getDouble(n) : json.getString(n));
            }
            // Returns true as soon as the request is sent. The reply reaches okCallback later as
            // Gson JSON, while errors only show a toast, so the page's callback is not called on
            // failure.
            RequestUtil.sendRequest(req, new SimpleResponseAdapter<TBase>() {
                @Override
                public Class<TBase> getResponseClass() {
                    return rsp;
                }

                @Override
                public void onResponse(ThriftRequest<TBase> request, TBase response) {
                    if (okCallback != null) okCallback.apply(new Gson().toJson(response));
                }

                @Override
                public void onErrorResponse(String msg, int code) {
                    ToastUtils.show(msg);
                }
            }, this);
            return true;
        }
        return false;
    }

    protected void refreshLikeView(boolean like) {
        isLike = like;
    }

    /** True when the page now shown has the same scheme, host and port as the page this activity opened; UI thread only. */
    private boolean isTrustedPage() {
        // getUrl gives the page shown now, which can differ from url after the user navigates.
        String current = mWebView == null ? null : mWebView.getUrl();
        if (current == null || url == null) return false;
        Uri a = Uri.parse(current), b = Uri.parse(url);
        // A page on the same host under another path matches, but the same host over http instead
        // of https does not. Uri.getPort is -1 when no port is written, so a URL with an explicit
        // default port does not match one without a port.
        return TextUtils.equals(a.getScheme(), b.getScheme()) && TextUtils.equals(a.getHost(), b.getHost()) && a.getPort() == b.getPort();
    }

    protected void refreshFavoriteView(boolean favorite) {
        isFavorite = favorite;
        setRightText(favorite ? "已收藏" : "收藏");
    }

    @Override
    public void onRightClick(View source) {
        // Only resource pages have a collect action.
        if (resourceId == 0) return;
        // The request asks for Collect when the page is not collected yet and UnCollect otherwise.
        // The label flips only after the server answers, so a failed request leaves it as it was.
        final boolean collect = !isFavorite;
        PostResourceActionReq req = new PostResourceActionReq();
        req.setActionType(collect ? ResourceActionType.Collect : ResourceActionType.UnCollect);
        req.setResId(resourceId);
        req.setResName(title);
        req.setResourceType(ResourceType.findByValue(resourceType));
        RequestUtil.sendRequest(req, new SimpleResponseAdapter<PostResourceActionRsp>() {
            @Override
            public void onResponse(ThriftRequest<PostResourceActionRsp> request, PostResourceActionRsp rsp) {
                refreshFavoriteView(collect);
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                ToastUtils.show(msg);
            }
        }, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and leaves the activity only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }

    /** What the page's script can call: window.YBWebApi.requestApi(name, json[, callback]). */
    public class JsApi {
        @JavascriptInterface
        public boolean requestApi(String requestName, String json) {
            // The two-argument form from script works like passing no callback.
            return requestApi(requestName, json, null);
        }

        /** The activity's requestApi, else the Thrift request of that name; callback gets the reply as JSON. */
        @JavascriptInterface
        public boolean requestApi(final String requestName, final String json, String callback) {
            try {
                // A null or empty json becomes an empty object, so the request is sent with no
                // fields set. Malformed JSON throws, and the call returns false.
                final JSONObject req = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
                final JsCallback ok = callback == null ? null : new JsCallback(mWebView, callback);
                // WebView methods such as getUrl must be called on the UI thread, so the page
                // check and the request run there. The && short-circuits: sendRequest runs only
                // when the activity's requestApi returns false. f.get blocks the script thread,
                // and any exception inside turns into false.
                FutureTask<Boolean> f = new FutureTask<>(() -> isTrustedPage() && (WebActivity.this.requestApi(requestName, req, ok, null) || sendRequest(requestName, req, ok)));
                runOnUiThread(f);
                return f.get();
            } catch (Exception e) {
                return false;
            }
        }

        @JavascriptInterface
        public long getUserId() {
            // Returns 0 when the shown page's scheme, host or port differs from the opened URL, or
            // when waiting for the UI thread fails.
            FutureTask<Long> f = new FutureTask<>(() -> isTrustedPage() ? userId : 0L);
            runOnUiThread(f);
            try {
                return f.get();
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
