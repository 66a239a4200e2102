package com.qualatec.cloudbaby_common.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows that a local feed is still being sent, or that it failed: a tap then runs the retry given. */
public class FeedSendProgressView extends LinearLayout {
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
        setRetry(null);
    }

    public void refresh(String fakeId) {
        setRetry(null);
    }

    /** Null: the feed is being sent; else the send failed and a tap shows it sending again and runs retry. */
    public void setRetry(final View.OnClickListener retry) {
        bar.setVisibility(retry == null ? VISIBLE : GONE);
        text.setText(retry == null ? "发送中..." : "发送失败，点击重试");
        setOnClickListener(retry == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRetry(null);
                retry.onClick(v);
            }
        });
        setClickable(retry != null);
    }
}
