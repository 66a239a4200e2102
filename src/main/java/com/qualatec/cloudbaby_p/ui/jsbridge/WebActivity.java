/*
 * Shows a web page in a WebView inside a titled activity, set up entirely from the launching
 * intent: URL, title, share button, orientation, fullscreen, a task type and an optional action
 * button with its baby-integral data. onCreate applies the window and orientation settings and
 * reads the task type. onInitTitle sets the title and share action, and onInitView wires the
 * WebView clients and calls loadUrl, which onNewIntent repeats for a new intent.
 * SimpleWebViewClient keeps web links inside the WebView and hands other schemes to the system.
 * CustomChromeClient updates the title and opens file pickers whose answers arrive in
 * onActivityResult through the uploadMsg and uploadMsgs fields. For exercise, course and read task
 * types, onResume starts a BehaviorReport and onPause updates it and stores it.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralAdapter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.ShareUtils;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import java.io.File;

/**
 * 浏览网页
 */
public class WebActivity extends TitleActivity {

    /**
     * Found in the layout by onInitView; onResume, onPause, onDestroy and onKeyDown use it without
     * a null check, while onInitView and loadUrl check it first.
     */
    protected WebView mWebView;
    public static final String PRAM_STR_T_URL = "URL";
    public static final String PRAM_BOOL_O_SHARE = "SHARE";
    public static final String PARAM_STR_0_BTN_TEXT = "BTN_TEXT";
    public static final String PARAM_BEAN_0_BABY_INTEGRAL = "BABY_INTEGRAL";

    /**
     * Each startWebActivity overload fills a different subset of the extras; extras left out fall
     * back to defaults when read: portrait, not fullscreen, no share button, null type.
     */
    public static void startWebActivity(Context packageContext, String url) {
        Intent intent = new Intent(packageContext, WebActivity.class);
        intent.putExtra(PRAM_STR_T_URL, url);
        packageContext.startActivity(intent);
    }
    private static final String TAG = WebActivity.class.getSimpleName();

    public static final String PRAM_STR_T_TITLE = "TITLE";
    public static void startWebActivity(Context packageContext, String title,String url) {
        Intent intent = new Intent(packageContext, WebActivity.class);
        intent.putExtra(PRAM_STR_T_URL, url);
        intent.putExtra(PRAM_STR_T_TITLE,title);
        packageContext.startActivity(intent);
    }

    /**
     * Holds an ActivityInfo orientation constant; onCreate maps any value other than portrait to
     * landscape.
     */
    public static final String PARAM_INT_ORIENTATION = "orientation";
    public static final String PARAM_BOOLEAN_FULLSCREEN = "fullscreen";
    public static final String PARAM_ENUM_TDLTYPE = "tdltype";
    public static void startWebActivity(Context packageContext, String title, String url, boolean fullscreen, int ori, TDLType type) {
        Intent intent = new Intent(packageContext, WebActivity.class);
        intent.putExtra(PRAM_STR_T_URL, url);
        intent.putExtra(PRAM_STR_T_TITLE,title);
        intent.putExtra(PARAM_INT_ORIENTATION,ori);
        intent.putExtra(PARAM_BOOLEAN_FULLSCREEN,fullscreen);
        intent.putExtra(PARAM_ENUM_TDLTYPE, type);
        packageContext.startActivity(intent);
    }

    //分享打开webactivity
    public static void startWebActivity(Context context, boolean share, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(PRAM_STR_T_URL, url);
        intent.putExtra(PRAM_BOOL_O_SHARE, share);
        intent.putExtra(PRAM_STR_T_TITLE, title);
        context.startActivity(intent);
    }


    /**
     * Callback from the older openFileChooser path, answered in onActivityResult with a single
     * Uri; uploadMsgs below is the array form used by onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMsg;

    private TextView btnNext;

    private RelativeLayout rl_titlebar;

    /**
     * The button text and BabyIntegralBean passed here drive the bottom button set up in
     * onInitView.
     */
    public static void startWebActivity(Context packageContext, String title, String url, String btnText, BabyIntegralBean babyIntegralBean) {
        Intent intent = new Intent(packageContext, WebActivity.class);
        intent.putExtra(PRAM_STR_T_TITLE, title);
        intent.putExtra(PRAM_STR_T_URL, url);
        intent.putExtra(PARAM_STR_0_BTN_TEXT, btnText);
        intent.putExtra(PARAM_BEAN_0_BABY_INTEGRAL, babyIntegralBean);
        packageContext.startActivity(intent);
    }

    /**
     * Any file download the page starts is handed to the system as an ACTION_VIEW intent for its
     * URL, so another app fetches it instead of the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, so the window is already fullscreen when
        // its content is first shown.
        boolean fullscreen= getIntent().getBooleanExtra(PARAM_BOOLEAN_FULLSCREEN, false);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        // Defaults to portrait when the extra is missing; any other value, such as
        // SCREEN_ORIENTATION_SENSOR, becomes landscape.
        int ori=getIntent().getIntExtra(PARAM_INT_ORIENTATION,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ori==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Read here because WebExerciseActivity tests type right after super.onCreate, and
        // onResume uses it to pick the report kind.
        type= (TDLType) getIntent().getSerializableExtra(PARAM_ENUM_TDLTYPE);
    }


    @Override
    public void onInitView() {
        super.onInitView();

        mWebView = (WebView) findViewById(R.id.webView);
        emptyNoticeInfo = (TextView) findViewById(R.id.empty_notice_info);
        btnNext = (TextView) findViewById(R.id.activity_webview_btn);
        // The button is made visible only when a bean is passed and its tasks are not all done:
        // completedTask 2 of totalTask 5 shows it, while 5 of 5 leaves it as the layout sets it.
        String btnText = getIntent().getStringExtra(PARAM_STR_0_BTN_TEXT);
        final BabyIntegralBean babyIntegralBean = (BabyIntegralBean) getIntent().getSerializableExtra(PARAM_BEAN_0_BABY_INTEGRAL);
        btnNext.setText(btnText);
        if (babyIntegralBean != null && babyIntegralBean.completedTask < babyIntegralBean.totalTask) {
            btnNext.setVisibility(View.VISIBLE);
        }
        // The click passes the bean, which may be null, on to BabyIntegralAdapter.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyIntegralAdapter.skipToActivity(babyIntegralBean);
            }
        });
        if (mWebView != null) {
            WebSettings ws = mWebView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setPluginState(WebSettings.PluginState.ON);

            // The injected name and class are accepted by CustomChromeClient but not stored; the
            // client is used here for page titles and file choosing.
            mWebView.setWebChromeClient(new CustomChromeClient("HostApp",HostJsScope.class));
            mWebView.setWebViewClient(new SimpleWebViewClient());

            mWebView.setDownloadListener(new MyWebViewDownLoadListener());
            // Runs on API levels 11 through 16, that is above GINGERBREAD_MR1 and below
            // JELLY_BEAN_MR1; removeJavascriptInterface itself needs API 11.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fixWebView();
            }

            // Loading comes after both clients are set, so the first page already goes through
            // SimpleWebViewClient and CustomChromeClient.
            loadUrl();
            mWebView.requestFocus();
        }
    }

    @Override
    public void onRightClick(View view) {
        // Shares the url last set by loadUrl, not a page the user may have reached by following
        // links inside the WebView.
        ShareUtils.getInstance().share(this, url);
    }


    /**
     * 移除系统注入的 searchBoxJavaBridge_ 接口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since loadUrl reads the URL from getIntent(); without it the
        // old page would be loaded again.
        setIntent(intent);
        loadUrl();
    }

    protected String url;
    protected TDLType type=null;
    protected void loadUrl() {
        url = getIntent().getStringExtra(PRAM_STR_T_URL);
        if (Check.isEmpty(url)) {
            url = getIntent().getData().toString();
            String code = getIntent().getData().getQueryParameter("code");
            String hyq = getIntent().getData().getQueryParameter("hyq");
            url = url.replace("inapphttp", "http");
        }

        // Nothing loads if the view is missing or the resolved URL is empty.
        if (mWebView != null && Check.isNotEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_webview;
    }

    protected TextView emptyNoticeInfo;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rl_titlebar.setVisibility(View.GONE);
        }
    };

    private void show() {
        show(3 * 1000);
    }

    private void show(long delayMillis) {
        mHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private WebResourceResponse wrr;

    /**
     * Keeps http, https, file and javascript navigation inside this WebView and gives every other
     * scheme to the system; it also reports main-document load errors in a dialog.
     */
    private class SimpleWebViewClient extends WebViewClient {



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, tel: or a custom app scheme goes out as an ACTION_VIEW intent; if no
            // app can handle it, the failure is only logged and the page stays where it is.
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("javascript")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    RLog.d(TAG, "no activity for:" + url);
                }
                return true;
            }
            // Returning true means the WebView never follows the link on its own; it is loaded
            // here explicitly, except a bare void(0) link, which is dropped.
            if (!isJavaScript0(url))
                view.loadUrl(url);
            return true;
        }

        private boolean isJavaScript0(String url) {
            return url.equals("javascritp:void(0);") || url.equals("javascript:void(0);");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Subclass hook that runs after every finished page load, not just the first.
            getDataFromNet();
            // Turns automatic image loading back on if it had been switched off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures on API 23 and up raise a dialog, so failed images or
            // scripts stay silent; the text joins code and description, e.g. -2 and "host lookup
            // failed" gives "-2:host lookup failed".
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), error.getErrorCode() + ":" + error.getDescription());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The SDK check keeps this older callback from opening a second dialog on API 23 and
            // up, where the newer overload above already handles the error.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), errorCode + ":" + description);
        }
    }

    /**
     * After each call exactly one of the notice text and the WebView is visible.
     */
    public void isShowEmptyNotice(boolean isShow) {
        if (isShow) {
            emptyNoticeInfo.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            emptyNoticeInfo.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private boolean inapp;
    /**
     * Request code shared by every file-chooser path, so onActivityResult cannot tell which
     * callback asked and answers each one that is set.
     */
    private int REQUEST_CHOOSEFILE = 199;
    private ValueCallback<Uri[]> uploadMsgs;

    /**
     * Callbacks take the page title into the title bar and open file choosers; the constructor
     * arguments are not kept.
     */
    public class CustomChromeClient extends WebChromeClient {
        public CustomChromeClient(String injectedName, Class injectedCls) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            RLog.d(TAG, "setTitle:" + title);
            // hasTitle is set in onInitTitle from the title extra, so the page title only shows
            // when the caller gave none.
            if (!WebActivity.this.hasTitle)//如果有标题，不主动更新标题
                WebActivity.this.setTitleText(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stored so onActivityResult can return the picked file to the page.
            uploadMsgs = filePathCallback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            String type="";
            String[] acceptTypes=null;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                acceptTypes=fileChooserParams.getAcceptTypes();
                for(String acceptType:acceptTypes){
                    type+=(type.isEmpty()?"":",")+acceptType;
                }
            }
            if(acceptTypes!=null && acceptTypes.length>1){
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }else{
                i.setType(type);
            }
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // A camera option is attached when images or any type are accepted, so the example
            // above gets it while "application/pdf" alone does not.
            if (type.contains("image") || type.contains("*/*")) {
                Intent camIntent = createCameraIntent();
                i.putExtra(Intent.EXTRA_INTENT, camIntent);
            }
            startActivityForResult(Intent.createChooser(i, "选择上传文件的方式"), REQUEST_CHOOSEFILE);
            // Returning true tells the WebView that this client handles the chooser and will
            // answer filePathCallback.
            return true;
        }

        /**
         * Builds an image-capture intent that writes to a new timestamped .jpg under
         * DCIM/browser-photos in public external storage, creating that folder first.
         */
        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                    File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                    System.currentTimeMillis() + ".jpg";

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(mCameraFilePath)));
            return cameraIntent;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            WebActivity.this.uploadMsg = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType(acceptType);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (acceptType.contains("image") || acceptType.contains("*/*")) {
                Intent camIntent = createCameraIntent();
                i.putExtra(Intent.EXTRA_INTENT, camIntent);
            }
            startActivityForResult(Intent.createChooser(i, "选择上传文件的方式"), REQUEST_CHOOSEFILE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            openFileChooser(uploadMsg, acceptType);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both callbacks get the same answer: the picked Uri on success, or null when the picker
        // is cancelled, so the page's pending file request is closed either way.
        if (requestCode == REQUEST_CHOOSEFILE) {
            if (resultCode == RESULT_OK) {
                if (uploadMsgs != null) {
                    uploadMsgs.onReceiveValue(new Uri[]{data.getData()});
                }
                if (uploadMsg != null) {
                    uploadMsg.onReceiveValue(data.getData());
                }
                // A successful pick returns without calling super, so the base class never sees
                // this request code.
                return;
            }else{
                if (uploadMsgs != null) {
                    uploadMsgs.onReceiveValue(null);
                }
                if (uploadMsg != null) {
                    uploadMsg.onReceiveValue(null);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        String title=getIntent().getStringExtra(PRAM_STR_T_TITLE);
        // hasTitle is checked later by CustomChromeClient.onReceivedTitle.
        hasTitle =Check.isNotEmpty(title);
        setTitleText(title);
        boolean share=getIntent().getBooleanExtra(PRAM_BOOL_O_SHARE,false);
        if(share)
            setRightText(R.string.title_share);
    }
    private boolean hasTitle;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and only leaves the activity when there is
        // no page left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面加载完成后获取数据，由子类实现
     */
    protected void getDataFromNet() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check passes from API 12 up, pausing and resuming the WebView together with the
        // activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            mWebView.onResume();
        // Each resume creates a fresh report for the task type, so time is counted for each
        // stretch the screen is in front.
        newBehaviorReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            mWebView.onPause();
        // Called on every pause, so the report is saved each time the screen is left.
        endBehaviorReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.stopLoading();// 最先停止网页加载
        mWebView.destroy();
    }

    /**
     * Set by the new...BehaviorReport methods; it stays null when type is null, and
     * endBehaviorReport then does nothing.
     */
    private BehaviorReport behaviorReport;

    /**
     * Only exercise, course and read task types get a report object built here;
     * startBehaviorReport then stamps its update time and start time.
     */
    private void newBehaviorReport() {
        if(type!=null) {
            switch (type) {
                case TASK_EXERCISE:
                    newExeciseBehaviorReport();
                    break;
                case TASK_UNITRES:
                    newCourseBehaviorReport();
                    break;
                case TASK_READ:
                case TASK_READBOOK:
                    newReadBehaviorReport();
                    break;
                default:
                    break;
            }
            startBehaviorReport();
        }

    }

    private void newCourseBehaviorReport() {
        behaviorReport = new BehaviorReport();
        // The date is the first ten characters of the formatted current time, and the report type
        // is the matching ModuleType value.
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.COURSE.getValue());
    }


    private void newExeciseBehaviorReport() {
        behaviorReport = new BehaviorReport();
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.EXERCISE.getValue());
    }

    private void newReadBehaviorReport() {
        behaviorReport = new BehaviorReport();
        behaviorReport.setDate(DateFormatUtil.getSimpleFormatTime(System.currentTimeMillis()).substring(0, 10));
        behaviorReport.setType(ModuleType.READ.getValue());
    }

    private void startBehaviorReport() {
        // The start time set here is what endBehaviorReport subtracts from the pause time to get
        // the elapsed milliseconds.
        behaviorReport.updateLastUpdateTime();
        behaviorReport.setStartTime(System.currentTimeMillis());
    }

    /**
     * Updates the report's value using the time since startBehaviorReport, divided by 1000 into
     * seconds, refreshes its update time and writes it through
     * DBBehaviorReportUtil.createOrUpdate.
     */
    private void endBehaviorReport() {
        if (behaviorReport != null) {
            behaviorReport.setValue(behaviorReport.getValue() + (behaviorReport.getValue() + System.currentTimeMillis() - behaviorReport.getStartTime()) / 1000);
            behaviorReport.updateLastUpdateTime();
            DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
        }
    }
}
