/*
 * Builds the clickable parts of feed, comment and notice text. A member's name becomes a span that
 * opens PersonalCardActivity, web addresses become URLSpans drawn without underline, and link
 * spans hand their link to SchameInterpreter. setNoUnderLineWebLinks installs MyLinkMovementMethod
 * so that taps off a link still reach the list row.
 */
package com.qualatec.iyaya.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;

/**
 * Clickable pieces of feed, comment and notice text.
 */
public class TextSpanUtils {

    /**
     * Opaque ARGB color shared by member names and by link spans created with color 0.
     */
    private static final int NAME_COLOR = 0xff4a6b8a;

    /**
     * A member's name that opens the member's card.
     */
    public static SpannableString setFeedLikeMemberClickSpan(final Context context, String name, final long userId) {
        // A null name becomes an empty span, so the span covers no characters and gives no click
        // target.
        SpannableString span = new SpannableString(name == null ? "" : name);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PersonalCardActivity.class);
                // The id goes into the intent as a String extra, not a long.
                intent.putExtra(PersonalCardActivity.PERSONAL_USER_ID, String.valueOf(userId));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState replaces the default color and underline of a
                // ClickableSpan.
                ds.setColor(NAME_COLOR);
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Web addresses in the text become links, drawn without underline.
     */
    public static void setNoUnderLineWebLinks(TextView textView) {
        // a Spannable text is changed in place, so that the view keeps the layout (and line count) measured for it
        CharSequence text = textView.getText();
        // Any other CharSequence is copied into a new SpannableString, and that copy is set back
        // into the view further down.
        Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        // Linkify adds a URLSpan for each web address it finds, and the loop below swaps each one
        // for a subclass without underline.
        Linkify.addLinks(span, Linkify.WEB_URLS);
        for (final URLSpan url : span.getSpans(0, span.length(), URLSpan.class)) {
            int start = span.getSpanStart(url);
            int end = span.getSpanEnd(url);
            // The old span is removed before the new one is set, so the range does not end up
            // carrying two URLSpans, one of them underlined.
            span.removeSpan(url);
            span.setSpan(new URLSpan(url.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The super call keeps the link color on the paint; only the underline is
                    // turned off.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the copy needs setting back, because a Spannable text was changed in place.
        if (span != text) {
            textView.setText(span);
        }
        // Without a movement method the URLSpans would not react to taps; this one also lets taps
        // off the links pass through.
        textView.setMovementMethod(MyLinkMovementMethod.getInstance());
    }

    /**
     * A link inside feed text, in the link's own color; a tap follows the app link.
     */
    public static class LinkTextClicableSpan extends ClickableSpan {
        private final Context context;
        private final String link;
        /**
         * A value of 0 means NAME_COLOR; any other value is used as RGB with the alpha forced to
         * opaque.
         */
        private final int color;

        public LinkTextClicableSpan(Context context, String link, int color) {
            this.context = context;
            this.link = link;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            // Each tap creates a new interpreter and hands it this span's context and link.
            new SchameInterpreter().click(context, link);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The OR with 0xff000000 forces full alpha, so 0x3366cc draws as 0xff3366cc.
            ds.setColor(color == 0 ? NAME_COLOR : (0xff000000 | color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * A link inside notice text.
     */
    public static class NoticeClicableSpan extends LinkTextClicableSpan {
        public NoticeClicableSpan(Context context, String link) {
            // Color 0 makes notice links draw in NAME_COLOR.
            super(context, link, 0);
        }
    }
}
