/*
 * Wraps a wrap-content PopupWindow built from a subclass layout: the constructor inflates
 * getContentView, calls initView on the inflated view, then configures focus, outside-touch
 * dismissal and soft-input resizing.
 */
package com.qualatec.cloudbaby_p.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BaseWindow {

	private PopupWindow mPopWindow;

	private Context context;

	public abstract int getContentView();

	public abstract void initView(View view);

	/**
	 * getContentView and initView are called from this constructor, before subclass fields are
	 * initialized.
	 */
	public BaseWindow(Context context) {
		this.context = context;
		View mContentView = LayoutInflater.from(context).inflate(
				getContentView(), null, false);
		mPopWindow = new PopupWindow(mContentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		initView(mContentView);
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Shows the popup anchored below the given view.
	 */
	public void show(View parent) {
		mPopWindow.showAsDropDown(parent);
	}
}
