/*
 * Two view helpers. One widens a child's touch area through a TouchDelegate on its parent. The
 * other underlines all of a TextView's text.
 */
package com.qualatec.cloudbaby_common.utils;

import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

public class ViewUtil {
    /** Widens the touch area of a view by the given pixels on each side, through its parent. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            // Posted to the parent, so it runs after layout, when getHitRect gives real bounds
            // rather than an empty rect.
            public void run() {
                Rect r = new Rect();
                view.setEnabled(true);
                // The hit rect is in parent coordinates, which is what a TouchDelegate set on the
                // parent needs.
                view.getHitRect(r);
                // Example: top 100 with top = 20 gives 80. A parent keeps one delegate, so a
                // second call for another child replaces the first.
                r.top -= top;
                r.bottom += bottom;
                r.left -= left;
                r.right += right;
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(r, view));
            }
        });
    }

    public static void addUnderlineSpan(TextView tv, String text) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole string, from 0 to its length.
        s.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(s);
    }
}
