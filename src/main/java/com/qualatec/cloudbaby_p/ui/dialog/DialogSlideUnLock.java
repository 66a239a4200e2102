/*
 * Shows a full-screen dialog holding a slide-to-unlock view with caller-supplied mask text.
 * Completing the slide dismisses the dialog and calls onConfim. A touch on the content or decor
 * view, or the back key, dismisses it and calls onCancel. The dialog is returned so the caller can
 * hold or close it.
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.SlideUnlockView;

public class DialogSlideUnLock {


	public static final String TAG = DialogLockConfim.class.getSimpleName();
	private static final int SHOW = 0;
	private static final int DISMISS = -1;

	public static Dialog showDialog(final Context context,
			final OnConfimListener listener, String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_slidelock, null);
		final SlideUnlockView slider = (SlideUnlockView) view.findViewById(R.id.slider);
		final Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.setCancelable(true);
		dialog.dismiss();
		// The dialog is shown before setContentView so the inflated view fills the already created
		// window.
		dialog.show();

		Window wd = dialog.getWindow();
		wd.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		wd.setWindowAnimations(0);
		wd.setGravity(Gravity.CENTER);

		// Any touch reaching the decor view cancels; returning false leaves the event unconsumed.
		wd.getDecorView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				listener.onCancel();
				return false;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Only a back-key cancel reaches here; plain dismiss() calls do not, so onConfim
				// is never followed by onCancel.
				listener.onCancel();

			}
		});

		// 监听锁定界面功能
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Cancels on ACTION_DOWN and consumes every event that reaches the content view.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialog.dismiss();
					listener.onCancel();
				}
				return true;
			}
		});
		
		
		slider.setMaskText(text);
		slider.setSlideListener(new  SlideUnlockView.SlideListener() {
			@Override
			public void onDone() {
				// Dismissing here does not fire the cancel listener, so only onConfim is reported
				// after a completed slide.
				dialog.dismiss();
				listener.onConfim();
			}
		});
		

		return dialog;
	}

	/**
	 * Callback for the two outcomes: slide completed, or dialog closed any other way.
	 */
	public interface OnConfimListener {
		public void onConfim();

		public void onCancel();
	}

}
