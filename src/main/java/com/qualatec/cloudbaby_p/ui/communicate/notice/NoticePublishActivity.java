/*
 * Publishes a typed notice through NetManager.postNoticeFeed to every class id that ClassInfoDao
 * returns. onInitView wires the send button to publish, which checks the text, disables the button
 * while the request runs and closes the screen on success.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.notice.PostNoticeFeedV2Rsp;

import java.util.ArrayList;

/**
 * A teacher writes a notice to all her classes.
 */
public class NoticePublishActivity extends BaseActivity {

    private EditText content;
    private View send;

    @Override
    public int getContentView() {
        return R.layout.activity_notice_publish;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    @Override
    public void onInitView() {
        content = (EditText) findViewById(R.id.et_content);
        send = findViewById(R.id.btn_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        // The text is trimmed, so a notice of only spaces counts as empty and is refused with a
        // toast.
        String text = content.getText().toString().trim();
        if (text.length() == 0) {
            ToastUtils.show("请输入通知内容");
            return;
        }
        // The button stays disabled until the request ends so that repeated taps do not post
        // duplicates; only the error path enables it again, because success finishes the screen.
        send.setEnabled(false);
        // The arguments after the listener are the text, an empty string list and the class ids.
        NetManager.getInstance().postNoticeFeed(new NetManager.Listener<PostNoticeFeedV2Rsp>() {
            @Override
            public void onResponse(PostNoticeFeedV2Rsp response) {
                ToastUtils.show("发布成功");
                finish();
            }

            @Override
            public void onErrorResponse(String error, int errorCode) {
                send.setEnabled(true);
                ToastUtils.show(error);
            }
        }, text, new ArrayList<String>(), ClassInfoDao.getInstance().getClassesId());
    }
}
