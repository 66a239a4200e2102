/*
 * A builder fills one fragment's message and icon fields and shows it. onCreateDialog then builds
 * a title-less Dialog in code, with the icon, if any, stacked above centred text. Both fields go
 * through the saved-state bundle, so a recreated fragment draws the same content.
 */
package com.qualatec.appframework.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small dialog with an icon above a message. */
public class IconDialogFragment extends DialogFragment {
    CharSequence message;
    int imageRes;

    public static IconDialogBuilder createBuilder(Context context, FragmentManager fm) {
        return new IconDialogBuilder(context, fm);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("message", message);
        outState.putInt("imageRes", imageRes);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored values replace whatever the builder set, which a recreated fragment no longer
        // holds anyway.
        if (savedInstanceState != null) {
            message = savedInstanceState.getCharSequence("message");
            imageRes = savedInstanceState.getInt("imageRes");
        }
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 24dp in pixels, e.g. density 2.0 gives 48.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // Resource id 0 means no icon, leaving only the text.
        if (imageRes != 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(imageRes);
            box.addView(iv);
        }
        TextView tv = new TextView(getActivity());
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        box.addView(tv);
        d.setContentView(box);
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    public static class IconDialogBuilder {
        private final Context context;
        private final FragmentManager fm;
        /**
         * Each builder holds one fragment instance, and every show on it uses the same tag,
         * icon_dialog.
         */
        private final IconDialogFragment f = new IconDialogFragment();

        IconDialogBuilder(Context context, FragmentManager fm) {
            this.context = context;
            this.fm = fm;
        }

        public IconDialogBuilder setMessage(int resId) {
            // The string is resolved at once with the builder's context, so the resolved text is
            // what gets saved, not the id.
            f.message = context.getString(resId);
            return this;
        }

        public IconDialogBuilder setMessage(CharSequence message) {
            f.message = message;
            return this;
        }

        public IconDialogBuilder setImageResource(int resId) {
            f.imageRes = resId;
            return this;
        }

        public DialogFragment show() {
            f.show(fm, "icon_dialog");
            return f;
        }
    }
}
