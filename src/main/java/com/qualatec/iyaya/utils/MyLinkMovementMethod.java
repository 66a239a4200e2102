/*
 * Lets the links in a TextView take taps while leaving other touches unhandled. The touch point is
 * turned into a character offset, and the event goes on to LinkMovementMethod only when a
 * ClickableSpan covers that offset. Otherwise it returns false, so the touch can reach the row
 * around the view.
 */
package com.qualatec.iyaya.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that only takes touches on a link, so a tap on plain text still reaches the row.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;

    public static MyLinkMovementMethod getInstance() {
        // Created on first use and then shared by every view that calls getInstance.
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        // With no layout yet there is no text to hit, so the touch is not taken.
        if (layout == null) {
            return false;
        }
        // Moves the touch point into layout coordinates by taking away the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        if (buffer.getSpans(off, off, ClickableSpan.class).length == 0) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
