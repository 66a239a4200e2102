/*
 * Shows a single full-screen invite-success dialog with a user info line and a confirm area. A
 * static reference keeps the dialog currently shown, so each new show() first dismisses the
 * previous one. The window is centred and then moved up, and confirming dismisses before
 * forwarding the click to the caller's listener.
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

public class DialogInviteSuccess {

	private static Dialog dialog;

	public static void show(final Activity context,String userInfo,final View.OnClickListener confimListener) {
		// Ensures at most one of these dialogs is visible at a time.
		dismiss();
		
		View view = View.inflate(context, R.layout.dialog_invite_success, null);
		TextView tv_user_info = (TextView) view.findViewById(R.id.tv_user_info);
		tv_user_info.setText(userInfo);
		RelativeLayout rl_confirm = (RelativeLayout) view
				.findViewById(R.id.rl_confirm);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context,
					AlertDialog.THEME_TRADITIONAL);
		}
		final AlertDialog dialog = builder.create();
		// keep a reference so the next show() can dismiss this one
		DialogInviteSuccess.dialog = dialog;
		dialog.setCancelable(false);
		dialog.dismiss();
		// The dialog is shown before its window content is replaced, so the inflated view
		// overrides AlertDialog's own layout.
		dialog.show();

		Window wd = dialog.getWindow();
		wd.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		wd.setWindowAnimations(0);
		wd.setGravity(Gravity.CENTER);
		android.view.WindowManager.LayoutParams lp = wd.getAttributes();
		// The offset is twenty times the dp_1 dimension, negated so the centred window sits that
		// far above the centre.
		lp.y = (int) -(context.getResources().getDimension(R.dimen.dp_1) * 20);
		wd.setAttributes(lp);
		wd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		wd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rl_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then invokes the optional listener with the clicked view.
				dialog.dismiss();
				if(confimListener != null)confimListener.onClick(v);
			}
		});
	}

	/**
	 * No-op when nothing has been shown yet; the reference is kept even after the dialog has been
	 * dismissed.
	 */
	private static void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
