/*
 * A LinearLayout that keeps its height when the space it is offered drops sharply, as when the
 * soft keyboard opens. onMeasure tracks a remembered height in oldHeight and always measures its
 * children at that value.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeyBoardActionLineaLayout extends LinearLayout {
	private int b;
	View[] views;

	public KeyBoardActionLineaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWhenShowKeyBoardNeedOverView(View... views){
		this.views = views;
	}
	
	private int oldHeight = 0;
	private int lastHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (height == lastHeight && oldHeight > 0) {
			// Same height as the last pass: keep the height measured then.
		} else if (height > oldHeight && oldHeight > 0) {
			oldHeight = height;
		} else if (height < oldHeight - 200 && oldHeight > 0) {
			// 键盘弹出
			int hideH = 0;
			for (View view : views ) {
				hideH+=view.getHeight();
			}
			oldHeight = height + hideH;

		} else {
			oldHeight = height;
		}


		lastHeight = height;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(oldHeight, mode));
	}

	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
		super.addOnLayoutChangeListener(listener);
	}
}
