/*
 * Builds and shows a full-screen modal dialog about a baby-store VIP expiry: it inflates a layout,
 * sizes its root to the screen width minus 50dp, and wires a cancel and an OK button that each log
 * an analytics event and dismiss. OK also calls the listener with 0. A styled hint line is built
 * with spans, and the inflated view replaces the dialog's window content after show(). Any
 * exception during setup is printed and the dialog may then not appear.
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;

public class DialogBabyStoreExpire {

	private static AlertDialog dialog;

	
	public static void show(final Context context, final IDialogListener listener) {
		try {
			View view = View.inflate(context, R.layout.dialog_babystore_expire,
					null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// On API levels above 11 the builder is recreated with the traditional theme; lower
			// levels keep the default builder.
			if (Build.VERSION.SDK_INT > 11) {
				builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_TRADITIONAL);
			}
			final AlertDialog dialog = builder.create();
					RelativeLayout ll_root = (RelativeLayout) view.findViewById(R.id.ll_root);
			// Root width is the screen width in pixels less 50dp converted to pixels, leaving a
			// margin on the sides.
			int width = DisplayUtils.getWidthPx()
					- DisplayUtils.dip2px(50.0F);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_root.getLayoutParams();
			params.width = width;
			ll_root.setLayoutParams(params);
					
			ImageView tv_close = (ImageView) view.findViewById(R.id.tv_close);
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			// The close icon gets a dismiss handler but is hidden, so only the cancel and OK
			// buttons can close the dialog.
			tv_close.setVisibility(View.GONE);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengEvent.BABYSTORE_VIP_DIALOG_CANCEL.sendEvent();
					dialog.dismiss();
				}
			});

			TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				UMengEvent.BABYSTORE_VIP_DIALOG_OK.sendEvent();
				// The listener is optional; the dialog is dismissed either way.
				if (listener != null) {
							listener.onPositiveButtonClicked(0);
						}
					dialog.dismiss();
				}
			});

			TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder("也可点击头像旁 VIP图标 激活");
			// Indices 8 to 13 cover "VIP图标" (index 7 is the space before it), so only those five
			// characters get the colour and a 50px absolute size.
			stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#61FFEB")) , 8, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			stringBuilder.setSpan(new AbsoluteSizeSpan(50), 8, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_hint.setText(stringBuilder);

			// Neither the back key nor a touch outside closes the dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();
			// show() must come before setContentView on the window, so the inflated view replaces
			// the content AlertDialog installs while showing.
			dialog.show();
			Window wd = dialog.getWindow();
			wd.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			wd.setWindowAnimations(0);
			wd.setGravity(Gravity.CENTER);

			wd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
