/*
 * Web screen started from a data URI. After the base setup it reads the intent's data string and
 * hands baby story book and album links to BabyStoryManager, finishing itself. In every case the
 * link is then loaded into the web view with placeholders replaced, and a SchameInterpreter is
 * attached for later links.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.module.story.BabyStoreTool;
import com.qualatec.cloudbaby_p.ui.manage.UrlPlaceholderManage;

public class CommonWebActivity extends com.qualatec.cloudbaby_common.jsbridge.WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no data string, nothing beyond super.onCreate runs here.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            url = getIntent().getDataString();
            try {
                if (BabyStoreTool.isPlayBabyStory(url)) {
                    // finish() only schedules the close; execution goes on, so the detail page is
                    // started and the URL below is still loaded into the closing screen.
                    finish();
                    long bookId = BabyStoreTool.getBookIdBySchame(url);
                    BabyStoryManager.getInstance().startBookDetailPage(this, bookId);
                } else if (BabyStoreTool.isPlayBabyStorySubject(url)) {
                    //播放专辑
                    finish();
                    long subject = BabyStoreTool.getSubjectBySchame(url);
                    BabyStoryManager.getInstance().startSpecialDetailPage(this, subject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("加载宝贝故事异常1");
                finish();
            }
            url = url.replace("inapphttp", "http");
            mWebView.loadUrl(UrlPlaceholderManage.replacePlaceholder(this, url));
            schameInterface = new SchameInterpreter();
            mWebView.setSchameInterface(schameInterface);
        }
    }
}
