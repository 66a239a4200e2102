/*
 * Confirms that a join-class application was sent and lets the parent tell the teacher about it.
 * onInitData reads the child name, class name and share link from the intent and creates the
 * WeChat and QQ API handles. The three share methods then build the same text, "name applies to
 * join class, please review", for QQ, WeChat or SMS. The share methods depend on onInitData having
 * run, because they read the fields and API handles it sets.
 */
package com.qualatec.cloudbaby_p.ui.addclass.writeInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddClassSuccessActivity extends BaseActivity {

    private Tencent tencent;
    private IWXAPI wxAPI;
    private String name;
    private String className;//申请班级
    private String urlShare;

    @Override
    public void onInitView() {
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar titleBar = new CommonTitleBar(this, "加入班级");
        name = getIntent().getStringExtra("name");
        className = getIntent().getStringExtra("className");
        urlShare = getIntent().getStringExtra("urlShare").replace("yxy", "http");
        wxAPI = WXAPIFactory.createWXAPI(AddClassSuccessActivity.this, "WX_APP_ID_PLACEHOLDER", false);
        tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", AddClassSuccessActivity.this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_success;
    }

    /**
     * The public View signature matches what a layout android:onClick handler needs. Sends a QQ
     * share with a title, summary, icon and target page. The listener reports success, failure
     * with its code and details, or cancellation as a toast.
     */
    public void onShareToQQ(View view) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "申请加入班级");
        params.putString("summary", name + "申请加入" + className + "，请老师审核");
        params.putString("appName", "云宝贝家长版");
        params.putString("imageUrl", "http://img.example/public-files/2016-4/o_1ahjb9s61c3a1ojj4p81bva1nhua.png");
        params.putString("targetUrl", "http://h5.example/download_teacher.html");
        params.putInt("cflag", 2);
        tencent.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastShow.ShowLongMessage("发送成功", AddClassSuccessActivity.this);
            }

            @Override
            public void onError(UiError uiError) {
                ToastShow.ShowLongMessage("发送失败" + uiError.errorCode + "-" + uiError.errorMessage + "-" + uiError.errorDetail, AddClassSuccessActivity.this);
            }

            @Override
            public void onCancel() {
                ToastShow.ShowLongMessage("发送取消", AddClassSuccessActivity.this);
            }
        });
    }

    /**
     * Builds a WeChat message and sends it to a chat session; no result comes back to this method,
     * which only fires the request.
     */
    public void onShareToWX(View view) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.extInfo = "申请加入班级";
        webpageObject.webpageUrl = "http://h5.example/download_teacher.html";
        WXTextObject textObject = new WXTextObject();
        textObject.text = name + "申请加入" + className + "，请老师审核";

        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.extInfo = "appdata," + textObject.text;

        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.thumbData = getThumbData(R.drawable.applogo_share);
        msg.title = "申请加入班级";
        msg.description = textObject.text;
        // This replaces the text object given to the constructor, so the recipient sees a webpage
        // card whose description is the application text.
        msg.mediaObject = webpageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction id.
        req.transaction = "cloudbaby_p" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }

    /**
     * Reads a raw drawable resource fully into bytes for the WeChat thumbnail, copying up to 2048
     * bytes per read. A 5000-byte file would typically arrive as 2048, 2048 and 904 bytes before
     * read returns -1. On an IOException the bytes read so far are returned, and the stream is
     * still closed in finally.
     */
    private byte[] getThumbData(int logoId) {
        InputStream inputStream = getResources().openRawResource(logoId);
        byte[] data = new byte[2048];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int count = 0;
        try {
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    public void onShareToSMS(View view) {
        // smsto: with no number opens the messaging app with the body already filled in and lets
        // the user choose the recipient.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", name + "申请加入" + className + "，请老师审核！");
        startActivity(intent);
    }

    /**
     * Opens the main tab screen; this activity is not finished.
     */
    public void onGoHome(View view) {
        Intent intent = new Intent(this, ActivityMainTab.class);
        startActivity(intent);
    }
}
