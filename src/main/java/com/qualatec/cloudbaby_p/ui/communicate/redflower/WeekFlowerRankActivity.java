/*
 * Fetches one class's ranking for one week and hands it to the page loaded in the inherited web
 * view as JSON. The class id and week index come from the launching Intent. A progress dialog
 * covers the request and is dismissed on both success and error. Success hides the empty notice
 * before passing the data to the page; failure shows the empty notice instead.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.redflower.ClassTopRsp;

/** 小红花周榜 */
public class WeekFlowerRankActivity extends WebActivity {

    /**
     * -1 when the launching Intent has no "weekIndex" extra; it is passed to getClassTop as is.
     */
    private long mWeekIndex;
    private long mClassId;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Must run before getDataFromNet, which reads both fields as request parameters.
        mWeekIndex = this.getIntent().getLongExtra("weekIndex", -1);
        mClassId = this.getIntent().getLongExtra("classId", -1);
    }

    @Override
    protected void getDataFromNet() {
        DialogUtils.getInstance().showProgressDialog("加载中", this.getSupportFragmentManager());
        NetManager.getInstance().getClassTop(new NetManager.Listener<ClassTopRsp>() {

            @Override
            public void onResponse(ClassTopRsp response) {
                // The empty notice is hidden before the page script runs, so a rank shown after an
                // earlier failure is not covered by it.
                setEmptyViewInfo(false);
                showRank(response);
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(final String msg, final int retCode) {
                ToastUtils.DebugToast("msg:" + msg + "retCode: " + retCode);
                setEmptyViewInfo(true);
                DialogUtils.getInstance().dismissProgressDialog();
            }
        }, mClassId, mWeekIndex);
    }

    private void setEmptyViewInfo(boolean isShowEmptyNotice) {
        isShowEmptyNotice(isShowEmptyNotice);
        if (isShowEmptyNotice) {
            // The text is only set when the notice is shown; hiding leaves the old text in place.
            emptyNoticeInfo.setText("暂无榜单");
        }
    }

    private void showRank(ClassTopRsp response) {

        Gson gson = new Gson();
        String jsonStr = gson.toJson(response);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The JSON is spliced into the URL as a JavaScript object literal, so the page's
        // loaderFood function receives a parsed object rather than a string.
        mWebView.loadUrl("javascript:loaderFood(" + jsonStr + ")");
    }

}
