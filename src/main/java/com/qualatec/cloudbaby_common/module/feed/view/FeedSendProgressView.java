package com.qualatec.cloudbaby_common.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;

import java.util.List;

/** Shows that a local feed (by its fakeId) is still being sent, or that it failed: a tap then sends it again. */
public class FeedSendProgressView extends LinearLayout implements View.OnClickListener {
    private String fakeId;
    private FeedBean failed;
    private final ProgressBar bar;
    private final TextView text;

    public FeedSendProgressView(Context context) {
        this(context, null);
    }

    public FeedSendProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(bar);
        text = new TextView(context);
        addView(text);
        setOnClickListener(this);
        show(null);
    }

    public void refresh(String fakeId) {
        this.fakeId = fakeId;
        setTag(fakeId);
        FeedBean bean = null;
        try {
            List<FeedBean> l = DatabaseHelper.getHelper().getFeedBeanDao().queryForEq("fakeId", fakeId);
            bean = l.isEmpty() ? null : l.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        show(bean != null && bean.isFake && bean.fakeFeed != null && bean.fakeFeed.isNeedRetry ? bean : null);
    }

    private void show(FeedBean failed) {
        this.failed = failed;
        bar.setVisibility(failed == null ? VISIBLE : GONE);
        text.setText(failed == null ? "发送中..." : "发送失败，点击重试");
    }

    @Override
    public void onClick(View v) {
        if (failed == null)
            return;
        failed.fakeFeed.isNeedRetry = false;
        try {
            DatabaseHelper.getHelper().getFeedBeanDao().update(failed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaskManager.getInstance().retryTaskGroup(fakeId);
        show(null);
    }

    public String getFakeId() {
        return fakeId;
    }
}
