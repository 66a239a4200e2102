package com.qualatec.cloudbaby_common.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows that a local feed (by its fakeId) is still being sent. */
public class FeedSendProgressView extends LinearLayout {
    private String fakeId;

    public FeedSendProgressView(Context context) {
        this(context, null);
    }

    public FeedSendProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView t = new TextView(context);
        t.setText("发送中...");
        addView(t);
    }

    public void refresh(String fakeId) {
        this.fakeId = fakeId;
        setTag(fakeId);
    }

    public String getFakeId() {
        return fakeId;
    }
}
