/*
 * The builder writes each setting into one fragment's fields, and onCreateDialog rebuilds an
 * AlertDialog from them, reading them back from the saved-state bundle after recreation. Clicks
 * and cancels are routed when they happen. They go to the first of three candidates that
 * implements the needed callback interface: the builder's listener, then the target fragment, then
 * the hosting activity. A list dialog shows its items instead of the message, and its buttons can
 * still appear alongside.
 */
package com.qualatec.appframework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Message dialog with up to two buttons, or a list of items. Button clicks go to the listener given
 * to the builder, else to the target fragment, else to the activity, when they implement the
 * matching listener interface.
 */
public class SimpleDialogFragment extends DialogFragment {
    public static final String TAG = "simple_dialog";

    /**
     * All nullable; each null text leaves its part of the dialog out.
     */
    CharSequence title, message, positive, negative;
    String[] items;
    int itemsResId;
    int requestCode;
    boolean touchOutside = true;
    /**
     * Not written to the saved state, so after recreation only the target fragment or the activity
     * can receive callbacks.
     */
    Object listener;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fm) {
        return new SimpleDialogBuilder(context, fm);
    }

    /**
     * Replaces any listener given to the builder; both setters share this one field.
     */
    public void setDialogListener(IDialogListener l) {
        listener = l;
    }

    public SimpleDialogFragment setArrayDialogListener(IArrayDialogListener l) {
        listener = l;
        return this;
    }

    /**
     * The order gives priority. Null entries, such as a missing target fragment, fail every
     * instanceof test and are skipped.
     */
    private Object[] candidates() {
        return new Object[]{listener, getTargetFragment(), getActivity()};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("sdf_title", title);
        outState.putCharSequence("sdf_message", message);
        outState.putCharSequence("sdf_positive", positive);
        outState.putCharSequence("sdf_negative", negative);
        // itemsResId is saved with items, so an IArrayDialogListener still gets the array id after
        // recreation.
        outState.putStringArray("sdf_items", items);
        outState.putInt("sdf_items_res_id", itemsResId);
        outState.putInt("sdf_request_code", requestCode);
        outState.putBoolean("sdf_touch_outside", touchOutside);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("sdf_title");
            message = savedInstanceState.getCharSequence("sdf_message");
            positive = savedInstanceState.getCharSequence("sdf_positive");
            negative = savedInstanceState.getCharSequence("sdf_negative");
            items = savedInstanceState.getStringArray("sdf_items");
            itemsResId = savedInstanceState.getInt("sdf_items_res_id");
            requestCode = savedInstanceState.getInt("sdf_request_code");
            // The default of true matches the field's initial value.
            touchOutside = savedInstanceState.getBoolean("sdf_touch_outside", true);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (title != null) b.setTitle(title);
        // Items win over the message: when both are set, the message is not shown.
        if (items != null) {
            b.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    // Within each candidate, IArrayDialogListener is tried before
                    // IListDialogListener. The first match gets the choice and the search stops;
                    // with no match, the tap just closes the dialog.
                    for (Object l : candidates()) {
                        if (l instanceof IArrayDialogListener) {
                            ((IArrayDialogListener) l).onListItemSelected(itemsResId, items[which], which);
                            return;
                        }
                        if (l instanceof IListDialogListener) {
                            ((IListDialogListener) l).onListItemSelected(items[which], which);
                            return;
                        }
                    }
                }
            });
        } else if (message != null) {
            b.setMessage(message);
        }
        // A button appears only when its text was set.
        if (positive != null) b.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // Looked up on each click, so it reflects the candidates at that moment.
                IDialogListener l = dialogListener();
                if (l != null) l.onPositiveButtonClicked(requestCode);
            }
        });
        if (negative != null) b.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                IDialogListener l = dialogListener();
                if (l != null) l.onNegativeButtonClicked(requestCode);
            }
        });
        Dialog dialog = b.create();
        // Covers only outside touches; a cancel by the back button is governed separately by
        // setCancelable.
        dialog.setCanceledOnTouchOutside(touchOutside);
        return dialog;
    }

    private IDialogListener dialogListener() {
        for (Object l : candidates()) if (l instanceof IDialogListener) return (IDialogListener) l;
        return null;
    }

    /**
     * Runs on a cancel by back or outside touch, not on button clicks. For each candidate in
     * order, the cancel interface is tried first, then the array and list interfaces; only the
     * first match is told.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        for (Object l : candidates()) {
            if (l instanceof ISimpleDialogCancelListener) {
                ((ISimpleDialogCancelListener) l).onCancelled(requestCode);
                return;
            }
            if (l instanceof IArrayDialogListener) {
                ((IArrayDialogListener) l).onCancelled();
                return;
            }
            if (l instanceof IListDialogListener) {
                ((IListDialogListener) l).onCancelled();
                return;
            }
        }
    }

    public static class SimpleDialogBuilder {
        private final Context context;
        private final FragmentManager fm;
        /**
         * Settings are written straight into this fragment rather than copied at show time.
         */
        private final SimpleDialogFragment f = new SimpleDialogFragment();
        private String tag = TAG;

        SimpleDialogBuilder(Context context, FragmentManager fm) {
            this.context = context;
            this.fm = fm;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            f.title = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            f.message = message;
            return this;
        }

        /**
         * Resolved now with the builder's context.
         */
        public SimpleDialogBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        /**
         * Also records the id, which is passed back through IArrayDialogListener. The String[]
         * overload leaves it unchanged, so it stays 0 unless set before.
         */
        public SimpleDialogBuilder setItems(int arrayResId) {
            f.itemsResId = arrayResId;
            f.items = context.getResources().getStringArray(arrayResId);
            return this;
        }

        public SimpleDialogBuilder setItems(String[] items) {
            f.items = items;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            f.positive = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            f.negative = text;
            return this;
        }

        /**
         * Uses DialogFragment's own flag: false blocks both back and outside touch.
         */
        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            f.setCancelable(cancelable);
            return this;
        }

        public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
            f.touchOutside = cancelable;
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            f.requestCode = requestCode;
            return this;
        }

        /**
         * Overwrites any earlier setRequestCode, so button callbacks carry this code.
         */
        public SimpleDialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
            f.setTargetFragment(fragment, requestCode);
            f.requestCode = requestCode;
            return this;
        }

        /**
         * Accepts any object; it is used only for the listener interfaces it implements.
         */
        public SimpleDialogBuilder setDialogListener(Object listener) {
            f.listener = listener;
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * DialogFragment.show commits normally and throws if the host has already saved its state.
         * showAllowingStateLoss adds the fragment with commitAllowingStateLoss instead.
         */
        public SimpleDialogFragment show() {
            f.show(fm, tag);
            return f;
        }

        public DialogFragment showAllowingStateLoss() {
            fm.beginTransaction().add(f, tag).commitAllowingStateLoss();
            return f;
        }
    }
}
