/*
 * Web screen for one article, adding article behaviour to WebActivity. It opens either through
 * startWebActivity with a URL in the extras, or from a link whose query carries the article id and
 * resource type, in which case onCreate builds the article URL and loads it. doGetResourceDetail
 * fetches the article detail under a progress dialog to set the like and favourite state. Reading
 * and commenting post integral score through BabyIntegralManager when that manager allows it.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.module.schame.SchameInterface;
import com.qualatec.cloudbaby_common.utils.config.ServiceConfig;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.jsdk.bridge.JsCallback;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.content.GetArticleDetailRsp;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.score.OperationType;

import org.json.JSONObject;

public class ArticleWebActivity extends WebActivity {

    public static final String EXTRA_ARTICLE_ID = "articleId";
    public static final String EXTRA_RESOURCE_TYPE = "resourceType";

    /**
     * Puts the URL, title, user id and SchameInterface into the Intent under fixed keys. The
     * SchameInterface goes through putExtra, so its type has to fit the Serializable or Parcelable
     * overload.
     */
    public static void startWebActivity(Context context, String title, String url, long userId, SchameInterface schameInterface) {
        Intent intent = new Intent(context, ArticleWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("userId", userId);
        intent.putExtra("schameInterface", schameInterface);
        context.startActivity(intent);
    }


    @Override
    protected boolean requestApi(String requestName, JSONObject request, JsCallback okCallback, JsCallback confirmCallback) {
        Log.d("ArticleWebActivity", "requestApi: ");
        // Only a comment post earns points, and only when isShowIntegralToast approves the
        // CommentInfo operation. Every request name, scored or not, reaches the false return
        // below.
        if ("PostResourceCommentReq".equals(requestName)) {
            if (BabyIntegralManager.isShowIntegralToast(OperationType.CommentInfo.getValue())) {
                BabyIntegralManager.postScore(this,OperationType.CommentInfo.getValue());
            }
        }
        return false;
    }

    @Override
    protected void doGetResourceDetail() {
        // Closes any progress dialog still open from an earlier call before showing a new one.
        DialogUtils.getInstance().dismissProgressDialog();
        DialogUtils.getInstance().showProgressDialog(getString(R.string.api_loading), getSupportFragmentManager());
        NetManager.getInstance().getArticleDetailReq(this, new NetManager.Listener<GetArticleDetailRsp>() {
            @Override public void onResponse(GetArticleDetailRsp response) {
                // Set even when the content cannot be turned into a bean, so the flag records that
                // a response arrived, not that it was usable.
                isGetResourceDetail = true;
                NewsContentDetailBean newsContentDetailBean = NewsContentDetailBean.RspToBean(response.content, ResourceType.findByValue(resourceType), -1);
                // With a null bean, the like and favourite flags and their views keep their
                // current values.
                if (newsContentDetailBean != null) {
                    isLike = newsContentDetailBean.getContentDetail().isLike;
                    isFavorite = newsContentDetailBean.getContentDetail().isFavor;
                    refreshLikeView(newsContentDetailBean.getContentDetail().isLike);
                    refreshFavoriteView(newsContentDetailBean.getContentDetail().isFavor);
                }
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override public void onErrorResponse(String msg, int retCode) {
                // An error closes the dialog and toasts the message but leaves isGetResourceDetail
                // unchanged.
                DialogUtils.getInstance().dismissProgressDialog();
                ToastUtils.show(msg);
            }
        }, resourceId, ResourceType.findByValue(resourceType));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getData() != null) {
            // A link whose query lacks a numeric article id or resource type has no article to
            // show, so the screen closes.
            try {
                resourceId = Long.parseLong(getIntent().getData().getQueryParameter(EXTRA_ARTICLE_ID));
                resourceType = Integer.parseInt(getIntent().getData().getQueryParameter(EXTRA_RESOURCE_TYPE));
            } catch (NumberFormatException e) {
                finish();
                return;
            }
            // The parsed id is substituted into the ARTICLE_URL format string. Only a launch with
            // Intent data loads the page here.
            url = String.format(ServiceConfig.ARTICLE_URL, resourceId);
            mWebView.loadUrl(url);
        }

        // Reached on every creation that was not closed by the parse above, including launches
        // without a link. The read score is therefore attempted each time the screen opens and the
        // manager allows it.
        if (BabyIntegralManager.isShowIntegralToast(OperationType.ReadInfo.getValue())) {
            BabyIntegralManager.postScore(this,OperationType.ReadInfo.getValue());
        }
    }
}
