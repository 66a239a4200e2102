package com.qualatec.iyaya.utils;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.iyaya.MainApplication;

/**
 * Screen measures and the app-wide dialogs for an expired log-in and a chat log-in elsewhere.
 */
public class UIUtils {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Puts the text into the view and lays it out at the given width, so that the view's line
     * count is known before it is drawn; returns the height that the text takes.
     */
    public static int measureTextViewHeight(TextView textView, CharSequence text, float textSize, int width) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * The session is no longer valid: tell the user, then open the log-in screen.
     */
    public static void showLoginExpireDialog() {
        final BaseActivity activity = BaseActivity.getForegroundActivity();
        if (activity == null) {
            ActivityLoginYbb.startLoginForNewTask(MainApplication.getApplication());
            return;
        }
        new AlertDialog.Builder(activity).setMessage("登录已过期，请重新登录").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLoginYbb.startLoginForNewTask(activity);
                    }
                }).show();
    }

    public static void showChatConflictDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("您的账号已在其他设备登录").setPositiveButton("确定", null).show();
    }
}
