/*
 * An ImageView that drives a companion CircleBgTextView badge set through setCountView. The badge
 * shows the count only when the count is above 0 and this view is visible; otherwise it is GONE.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RedpotCountView extends ImageView {

	private int count = 0;
	private CircleBgTextView tv_count;
	public RedpotCountView(Context context) {
		super(context);
	}

	public RedpotCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountView(CircleBgTextView tv_count){
		this.tv_count = tv_count;
	}
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setVisibility(int vbility) {
		super.setVisibility(vbility);
		if (tv_count != null) {
			tv_count.setText(count+"");
		}
		if (tv_count != null && count > 0) {
			tv_count.setVisibility(vbility);
		}else if(tv_count != null){
			tv_count.setVisibility(View.GONE);
		}
	}
	public void setCount(int count){
		this.count = count;
		// Example: setCount(5) while this view is hidden hides the badge, and a later
		// setVisibility(VISIBLE) shows it with "5".
		if (tv_count != null && count > 0 && this.getVisibility() == View.VISIBLE) {
			tv_count.setText(count+"");
			tv_count.setVisibility(View.VISIBLE);
		}else if(tv_count != null){
			tv_count.setVisibility(View.GONE);
		}
	}
}
