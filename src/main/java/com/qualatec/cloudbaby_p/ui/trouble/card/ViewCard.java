/*
 * Wraps an ICard in a vertical layout with a title row and a content frame inflated from
 * card_root. The card's view goes into the frame, and refresh and setStudyDate pass straight
 * through to the card.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

/**
 * 计划卡片
 *
 * @param <T>  数据
 *
 */
public class ViewCard<T> extends LinearLayout {

    private ICard<T> card;
    private TextView tv_title;
    private FrameLayout fl_content;
    private LinearLayout ll_title;

    /**
     * loadView must run first because it looks up fl_content, which setContentView then fills with
     * the card's view.
     */
    public ViewCard(Context context, ICard<T> card) {
        super(context);
        this.card = card;
        loadView(context);
        setContentView(card.getCardView());

    }

    /**
     * Builds only the title and frame layout and attaches no card, so content must come through
     * setContentView.
     */
    public ViewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView(context);
    }

    private void loadView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = View.inflate(context, R.layout.card_root, this);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden title row takes no space.
     */
    public void hideTitle(boolean hide) {
        ll_title.setVisibility(hide ? View.GONE : View.VISIBLE);
    }


    /**
     * Clearing first keeps at most one content child, which fills the width and takes its own
     * height.
     */
    public void setContentView(View contentView) {
        fl_content.removeAllViews();
        fl_content.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void refresh(T t) {
        card.onDataChanged(t);
    }

    public void setStudyDate(String date) {
        card.setStudyDate(date);
    }
}
