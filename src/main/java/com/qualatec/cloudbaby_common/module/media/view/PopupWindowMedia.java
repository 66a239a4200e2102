/*
 * A popup menu of four stacked buttons at the bottom of the screen. Callers use getNewInstance,
 * then setOnCallBackListener, then show. Each show builds a new PopupWindow. Every button first
 * closes it, and the first three then call the matching listener method. The Context must be an
 * Activity, because show casts it to one to find the window to anchor on.
 */
package com.qualatec.cloudbaby_common.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** The "post what?" menu at the bottom: picture and text, shoot, or a video of the phone. */
public class PopupWindowMedia {
    private final Context context;
    /**
     * May be null; then every button only closes the popup.
     */
    private OnCallBackListener listener;

    public interface OnCallBackListener {
        void onClickImageText();

        void onClickShoot();

        void onClickLocalVideo();
    }

    private PopupWindowMedia(Context context) {
        this.context = context;
    }

    public static PopupWindowMedia getNewInstance(Context context) {
        return new PopupWindowMedia(context);
    }

    public PopupWindowMedia setOnCallBackListener(OnCallBackListener l) {
        listener = l;
        return this;
    }

    public void show() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        final PopupWindow window = new PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The order matters: indexes 0, 1 and 2 map to the three callbacks below, and index 3 only
        // closes the popup.
        String[] titles = {"图文", "拍摄", "本地视频", "取消"};
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the loop index, so each anonymous listener keeps its own position.
            final int which = i;
            Button b = new Button(context);
            b.setText(titles[i]);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closed before the callback, so the popup is already gone when the listener
                    // opens another screen.
                    window.dismiss();
                    if (listener == null) return;
                    if (which == 0) listener.onClickImageText();
                    else if (which == 1) listener.onClickShoot();
                    else if (which == 2) listener.onClickLocalVideo();
                }
            });
            box.addView(b);
        }
        // A background drawable is set so that touches outside the popup can close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // Throws ClassCastException when the context is not an Activity.
        View anchor = ((Activity) context).getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
