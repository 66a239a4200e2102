/*
 * Builds a translucent top bar in code: a title and a description stacked on the left, using the
 * spare width, and a download icon on the right. The bar is added over the stock MediaController
 * controls once an anchor view is set. The setters fill the texts and the download click, and
 * dismiss only hides the controls.
 */
package com.qualatec.cloudbaby_p.ui.common.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

/**
 * Play controls with a top bar: the video's title, a description and a download button.
 */
public class MiniPlayController extends MediaController {

    private final LinearLayout bar;
    private final TextView tvTitle;
    private final TextView tvDes;
    private final ImageView ivDownload;

    public MiniPlayController(Context context) {
        super(context);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // The ARGB value is black at half alpha, so the video shows through the bar.
        bar.setBackgroundColor(0x80000000);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvDes = new TextView(context);
        tvDes.setTextColor(Color.LTGRAY);
        texts.addView(tvTitle);
        texts.addView(tvDes);
        // Zero width with weight 1 lets the text column take all the width left after the icon.
        bar.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivDownload = new ImageView(context);
        ivDownload.setImageResource(R.drawable.p_icon_family_download);
        bar.addView(ivDownload);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // setAnchorView may run more than once. The parent check adds the bar only the first time,
        // because adding a view that already has a parent throws.
        if (bar.getParent() == null) {
            addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDes(String des) {
        tvDes.setText(des);
    }

    public void setOnDownloadListener(View.OnClickListener listener) {
        ivDownload.setOnClickListener(listener);
    }

    public void hideDownloadView() {
        ivDownload.setVisibility(View.GONE);
    }

    public void dismiss() {
        hide();
    }
}
