/*
 * A bottom dialog whose settings are written straight into its fields by ActionSheetBuilder before
 * show adds it to the FragmentManager. onCreateDialog makes one button per title, in order, plus
 * an optional cancel button, in a full-width window at the bottom. An item tap clears isCancel,
 * dismisses and reports the index. onDismiss then gives the listener isCancel, so the listener can
 * tell an item choice from any other close.
 */
package com.qualatec.cloudbaby_common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** A sheet of buttons at the bottom of the screen, with a cancel button under them. */
public class ActionSheet extends DialogFragment {
    private String cancelTitle = "取消";
    private String[] titles = new String[0];
    /**
     * Text color of the item buttons; the cancel button is always dark gray.
     */
    private int textColor = Color.rgb(0x33, 0x99, 0xff);
    private boolean touchOutside = true;
    private boolean cancelBtn = true;
    private ActionSheetListener listener;
    /**
     * Stays true unless an item button is tapped, so the cancel button, an outside touch or back
     * all report isCancel = true.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static ActionSheetBuilder createBuilder(Context context, FragmentManager fm) {
        return new ActionSheetBuilder(fm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        // 8 dp of padding in pixels.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            box.addView(button(titles[i], textColor, new View.OnClickListener() {
                public void onClick(View v) {
                    isCancel = false;
                    // Set before dismissing, so onDismiss reports the item choice as not
                    // cancelled.
                    dismissAllowingStateLoss();
                    if (listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
                }
            }));
        }
        // With setCancelBtn(false) there is no cancel button, and the sheet closes only by an
        // item, an outside touch or back.
        if (cancelBtn) box.addView(button(cancelTitle, Color.DKGRAY, new View.OnClickListener() {
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        }));
        d.setContentView(box);
        d.setCanceledOnTouchOutside(touchOutside);
        // The window may be null, hence the check before setting gravity and size.
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            // Full width, wrap-content height, set after setContentView.
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private Button button(String text, int color, View.OnClickListener l) {
        Button b = new Button(getActivity());
        b.setText(text);
        b.setTextColor(color);
        b.setOnClickListener(l);
        return b;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close, whatever the cause.
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss(this, isCancel);
    }

    public static class ActionSheetBuilder {
        private final FragmentManager fm;
        /**
         * The builder owns one sheet and every setter writes into it; show returns that same
         * instance.
         */
        private final ActionSheet sheet = new ActionSheet();

        ActionSheetBuilder(FragmentManager fm) {
            this.fm = fm;
        }

        public ActionSheetBuilder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public ActionSheetBuilder setOtherButtonTitles(String... titles) {
            // The array is kept as given; an empty call leaves only the cancel button.
            sheet.titles = titles;
            return this;
        }

        public ActionSheetBuilder setTextColor(int color) {
            sheet.textColor = color;
            return this;
        }

        public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.touchOutside = cancelable;
            return this;
        }

        public ActionSheetBuilder setCancelBtn(boolean show) {
            sheet.cancelBtn = show;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Added under the tag "action_sheet" with commitAllowingStateLoss, so it does not
            // throw after the Activity's state is saved.
            fm.beginTransaction().add(sheet, "action_sheet").commitAllowingStateLoss();
            return sheet;
        }
    }
}
