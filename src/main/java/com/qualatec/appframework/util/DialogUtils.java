/*
 * One shared instance keeps the pending one-shot settings and the current progress dialog. Every
 * message and list dialog goes through builder, which passes those settings into a
 * SimpleDialogFragment and then clears them. The progress dialog is a bare DialogFragment added
 * with commitAllowingStateLoss. Only the most recent one is tracked, so showing a new one first
 * dismisses the old. Callbacks reach the listener passed in, else the target fragment, else the
 * hosting activity.
 */
package com.qualatec.appframework.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.SimpleDialogFragment;
import com.qualatec.cloudbaby_common.view.ActionSheet;

/**
 * Shows the app's common dialogs. setTitle, setRequstCode and setTagFragment apply to the next
 * dialog shown and are then cleared.
 */
public class DialogUtils {
    /**
     * Built eagerly and shared by every screen, so its fields are process-wide state.
     */
    private static final DialogUtils instance = new DialogUtils();
    /**
     * Only the latest progress dialog; null when none is shown.
     */
    private ProgressDialogFragment progress;
    private String title;
    private int requestCode;
    private Fragment tagFragment;
    /**
     * Used only by environmentTransformation, and never cleared.
     */
    private FragmentManager fragmentManager;

    public static DialogUtils getInstance() {
        return instance;
    }

    public DialogUtils setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogUtils setRequstCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public DialogUtils setTagFragment(Fragment fragment) {
        this.tagFragment = fragment;
        return this;
    }

    public DialogUtils setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
        return this;
    }

    private SimpleDialogFragment.SimpleDialogBuilder builder(FragmentManager fm, Object listener) {
        // Strings resolve through the application context, so BaseApplication must hold one.
        SimpleDialogFragment.SimpleDialogBuilder b = SimpleDialogFragment.createBuilder(BaseApplication.getContext(), fm)
                .setRequestCode(requestCode).setDialogListener(listener);
        if (title != null) b.setTitle(title);
        // The target fragment gets the same request code as the buttons.
        if (tagFragment != null) b.setTargetFragment(tagFragment, requestCode);
        // Cleared as soon as they are read, so they apply to exactly one dialog even if its show
        // fails.
        title = null;
        requestCode = 0;
        tagFragment = null;
        return b;
    }

    public void showProgressDialog(String msg, FragmentManager fm) {
        // Defaults to cancelable, with the tag progress_dialog.
        showProgressDialog(msg, fm, true);
    }

    public void showProgressDialog(String msg, FragmentManager fm, String tag) {
        show(msg, fm, tag, true);
    }

    public void showProgressDialog(String msg, FragmentManager fm, boolean cancelable) {
        show(msg, fm, "progress_dialog", cancelable);
    }

    private void show(String msg, FragmentManager fm, String tag, boolean cancelable) {
        // Closes any earlier one, so at most one is tracked.
        dismissProgressDialog();
        progress = new ProgressDialogFragment();
        progress.message = msg;
        progress.setCancelable(cancelable);
        try {
            fm.beginTransaction().add(progress, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            progress = null;
        }
    }

    public void dismissProgressDialog() {
        if (progress != null) {
            try {
                // Errors from a fragment that is already gone are swallowed, and the reference is
                // cleared either way.
                progress.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            progress = null;
        }
    }

    /** A message with one OK button. */
    public SimpleDialogFragment showPromptDialog(FragmentManager fm, String msg) {
        return showPromptDialog(fm, msg, null);
    }

    public SimpleDialogFragment showPromptDialog(FragmentManager fm, String msg, IDialogListener listener) {
        // With a null listener, the OK click goes to the target fragment or the activity, if it
        // implements IDialogListener.
        return builder(fm, listener).setMessage(msg).setPositiveButtonText("确定").show();
    }

    /** A message with cancel and confirm buttons. */
    public SimpleDialogFragment showConfirmDialog(FragmentManager fm, String msg) {
        return showConfirmDialog(fm, msg, "取消", "确定", null);
    }

    public SimpleDialogFragment showConfirmDialog(FragmentManager fm, String msg, IDialogListener listener) {
        return showConfirmDialog(fm, msg, "取消", "确定", listener);
    }

    public SimpleDialogFragment showConfirmDialog(FragmentManager fm, String msg, String negative, String positive) {
        return showConfirmDialog(fm, msg, negative, positive, null);
    }

    public SimpleDialogFragment showConfirmDialog(FragmentManager fm, String msg, String negative, String positive, IDialogListener listener) {
        return builder(fm, listener).setMessage(msg).setNegativeButtonText(negative).setPositiveButtonText(positive).show();
    }

    /** A message whose one button (e.g. log in again) goes to the listener. */
    public SimpleDialogFragment showReLoginDilog(FragmentManager fm, String msg, String button, IDialogListener listener) {
        SimpleDialogFragment.SimpleDialogBuilder b = builder(fm, listener).setMessage(msg).setPositiveButtonText(button);
        // Neither back nor an outside touch closes it; only the button does.
        b.setCancelable(false);
        return b.show();
    }

    /** Items of a string array; the choice goes to an IListDialogListener or IArrayDialogListener. */
    public SimpleDialogFragment showListDialog(FragmentManager fm, int arrayResId) {
        // No listener here: the choice reaches the target fragment or activity if it implements
        // IArrayDialogListener or IListDialogListener.
        return builder(fm, null).setItems(arrayResId).show();
    }

    public SimpleDialogFragment showArrayDialog(FragmentManager fm, int arrayResId) {
        // Builds the same dialog as showListDialog.
        return builder(fm, null).setItems(arrayResId).show();
    }

    public SimpleDialogFragment showArrayDialog(FragmentManager fm, int arrayResId, com.qualatec.appframework.dialogs.IArrayDialogListener listener) {
        return builder(fm, listener).setItems(arrayResId).show();
    }

    public SimpleDialogFragment showArrayDialog(FragmentManager fm, String[] items) {
        return builder(fm, null).setItems(items).show();
    }

    /** Lets a debug build pick the server environment from the net_env_addr array. */
    public void environmentTransformation(FragmentActivity activity, ActionSheet.ActionSheetListener listener) {
        // Looked up by name at run time, so the host's resources must define this string array.
        int id = activity.getResources().getIdentifier("net_env_addr", "array", activity.getPackageName());
        // A FragmentManager set earlier with setFragmentManager takes precedence over the
        // activity's own.
        ActionSheet.createBuilder(activity, fragmentManager != null ? fragmentManager : activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles(activity.getResources().getStringArray(id))
                .setCancelableOnTouchOutside(true).setListener(listener).show();
    }

    public static class ProgressDialogFragment extends DialogFragment {
        String message;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog d = new Dialog(getActivity());
            d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(getActivity());
            box.setGravity(Gravity.CENTER_VERTICAL);
            // 16dp in pixels, e.g. density 3.0 gives 48.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.addView(new ProgressBar(getActivity()));
            TextView tv = new TextView(getActivity());
            tv.setText(message);
            tv.setPadding(pad, 0, 0, 0);
            box.addView(tv);
            d.setContentView(box);
            // Outside touches never dismiss it; back does only when it was made cancelable.
            d.setCanceledOnTouchOutside(false);
            return d;
        }
    }
}
