// Stand-in for NewbieGuide: shows the pages one by one over the activity, dimmed; a click id (or any tap, if cancelable) goes on.
package com.app.hubert.guide.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void showPage(final int index) {
        remove();
        if (index >= builder.pages.size()) return;
        GuidePage page = builder.pages.get(index);
        overlay = new FrameLayout(builder.activity);
        // Highlights are not drawn. The dim covers everything, where NewbieGuide cuts the
        // highlighted views out of it.
        overlay.setBackgroundColor(0xb2000000);
        View.OnClickListener next = v -> showPage(index + 1);
        overlay.setOnClickListener(page.everywhereCancelable ? next : null);
        overlay.setClickable(true);
        View view = LayoutInflater.from(builder.activity).inflate(page.layoutRes, overlay, true);
        for (int id : page.clickIds) {
            View v = view.findViewById(id);
            if (v != null) v.setOnClickListener(next);
        }
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view);
    }

    public void remove() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
