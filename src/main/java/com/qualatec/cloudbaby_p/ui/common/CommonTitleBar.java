/*
 * Looks up the title-bar views in an activity's inflated layout by their ids and wires them up.
 * Any view the layout lacks stays null, and the code for it is skipped. The back view finishes the
 * activity. The sub title and the right actions keep the layout's own state until a setter fills
 * them and makes them visible.
 */
package com.qualatec.cloudbaby_p.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

/**
 * The title bar that a screen's layout includes: back closes the screen, title, sub title and one
 * right action (text or image).
 */
public class CommonTitleBar {

    public interface OnClickListener {
        void onRightClicked();
    }

    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvRight;
    private ImageView ivRight;

    /**
     * Call this after the activity's content view is set, because every view here is found with
     * findViewById on it.
     */
    public CommonTitleBar(final Activity activity, String title) {
        tvTitle = (TextView) activity.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) activity.findViewById(R.id.tv_sub_title);
        tvRight = (TextView) activity.findViewById(R.id.tv_right);
        ivRight = (ImageView) activity.findViewById(R.id.iv_right);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = activity.findViewById(R.id.ll_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public void setSubTitle(String subTitle) {
        if (tvSubTitle != null) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text and image actions can both be used on one bar. Each setter only shows its own view
     * and never hides the other. The listener is called without a null check, so pass a non-null
     * one.
     */
    public void setOnRightTv(String text, final OnClickListener listener) {
        if (tvRight == null) {
            return;
        }
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClicked();
            }
        });
    }

    public void setOnRightIv(int resId, final OnClickListener listener) {
        if (ivRight == null) {
            return;
        }
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClicked();
            }
        });
    }

    /**
     * Returns null when the layout has no right text view.
     */
    public TextView getRightTvView() {
        return tvRight;
    }
}
