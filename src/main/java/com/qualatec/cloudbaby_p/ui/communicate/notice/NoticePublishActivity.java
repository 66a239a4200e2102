package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.notice.PostNoticeFeedV2Rsp;

import java.util.ArrayList;

/**
 * A teacher writes a notice to all her classes.
 */
public class NoticePublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(this);
        content.setHint("通知内容");
        content.setMinLines(5);
        final Button send = new Button(this);
        send.setText("发布");
        root.addView(content);
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (text.length() == 0) {
                    ToastUtils.show("请输入通知内容");
                    return;
                }
                send.setEnabled(false);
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
        });
    }
}
