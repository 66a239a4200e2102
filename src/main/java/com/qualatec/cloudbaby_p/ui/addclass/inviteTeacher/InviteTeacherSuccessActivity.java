/*
 * Shows the step after an invitation is sent, offering to share an invite through QQ, WeChat or
 * the system SMS app, or to go back to the main tab screen. The preview text and phone number
 * arrive as intent extras from InviteTeacherActivity. They are read in onInitData, which also
 * creates the WeChat and QQ API objects that the share methods use. The public handlers take a
 * View, the signature Android's XML onClick attribute requires. The share paths report their
 * outcome differently: QQ through a listener, WeChat with no callback here, and SMS by handing off
 * to another app.
 */
package com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher;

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

public class InviteTeacherSuccessActivity extends BaseActivity {
    /**
     * Preview text and recipient number passed in by the form; each is null if its extra is
     * missing.
     */
    private String smsContent;
    private String phoneNumber;
    //微信应用相关
    private IWXAPI wxAPI;
    //qq应用相关
    private Tencent tencent;

    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this,"邀请老师");

        smsContent=getIntent().getStringExtra(InviteTeacherContact.SMS_CONTENT);
        phoneNumber=getIntent().getStringExtra(InviteTeacherContact.PHONE_NUMBER);
        // Both SDK objects are created here, so the share handlers depend on onInitData having
        // run.
        wxAPI= WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        tencent=Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite_teacher_success;
    }
    public void onShareToQQ(View view){
        // The QQ share is a link card with a title, summary, image and target page. The listener
        // turns its result into a toast, which on failure includes the error code, message and
        // detail.
        final Bundle bundle=new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", "邀请您使用云宝贝");
        bundle.putString("summary", "云宝贝帮您轻松备课、快乐教学！");
        bundle.putString("appName", "云宝贝家长版");
        bundle.putString("imageUrl", "http://img.example/public-files/2016-4/o_1ahjb9s61c3a1ojj4p81bva1nhua.png");
        bundle.putString("targetUrl", "http://h5.example/download_teacher.html");
        bundle.putInt("cflag", 2);
        tencent.shareToQQ(this, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastShow.ShowLongMessage("发送成功",InviteTeacherSuccessActivity.this);
            }

            @Override
            public void onError(UiError uiError) {
                ToastShow.ShowLongMessage("发送失败"+uiError.errorCode+"-"+uiError.errorMessage+"-"+uiError.errorDetail,InviteTeacherSuccessActivity.this);
            }

            @Override
            public void onCancel() {
                ToastShow.ShowLongMessage("发送取消",InviteTeacherSuccessActivity.this);
            }
        });
    }
    public void onShareToWX(View view){
        WXWebpageObject webpageObject=new WXWebpageObject();
        webpageObject.extInfo="邀请您使用云宝贝";
        webpageObject.webpageUrl="http://h5.example/download_teacher.html";
        WXTextObject wxTextObject=new WXTextObject();
        wxTextObject.text="云宝贝帮您轻松备课、快乐教学！";
        WXAppExtendObject appdata2 = new WXAppExtendObject();
        appdata2.extInfo = "appdata" + "," + wxTextObject.text;
        // The message starts out with the text object, but mediaObject is then replaced by the
        // webpage object, so what gets shared is a web link with this title, description and
        // thumbnail.
        WXMediaMessage msg =new WXMediaMessage(wxTextObject);
        msg.thumbData=getThumbData(R.drawable.applogo_share);
        msg.title="邀请您使用云宝贝";
        msg.description=wxTextObject.text;
        msg.mediaObject=webpageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction ID.
        req.transaction = "cloudbaby_p" + System.currentTimeMillis();
        req.message = msg;
        // Sends the message to a WeChat chat session.
        req.scene=SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }
    /**
     * Reads the raw drawable into memory in 2048-byte chunks and returns all the bytes. If a read
     * fails, the bytes read so far are returned, and the stream is closed in either case.
     */
    private byte[] getThumbData(int imgID){
        InputStream is = getResources().openRawResource(imgID);
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = -1;
        try{
            while ((len = is.read(buffer)) != -1){
                baos.write(buffer, 0, len);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try{
                is.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }
    public void onShareToSMS(View view){
        // Opens the default SMS app addressed to the invited number, with the preview text already
        // filled in; the user still has to send it there.
        Uri uri = Uri.parse("smsto:"+phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsContent);
        startActivity(it);
    }
    public void onGoHome(View view){
        // Starts the main tab screen without finishing this one, so this screen stays on the back
        // stack.
        Intent intent=new Intent(this,ActivityMainTab.class);
        startActivity(intent);
    }
}
