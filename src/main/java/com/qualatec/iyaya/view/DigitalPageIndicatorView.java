/*
 * Draws the page position as white centred text such as 3/5, replacing the parent's drawing since
 * super.onDraw is not called.
 */
package com.qualatec.iyaya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.qualatec.appframework.util.DisplayUtils;

/**
 * 数字分页指示器
 *
 */
public class DigitalPageIndicatorView extends PageIndicatorView {
	private static String TAG = DigitalPageIndicatorView.class.getSimpleName();
	private float TEXT_SIZE = 48;
	
	public DigitalPageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DigitalPageIndicatorView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Positions come from the display size, not this view's bounds: centred on the screen
		// width and 300px above the screen's bottom; mCurrentPage 2 with mTotalPage 5 reads 3/5.
		int START_X = DisplayUtils.getWidthPx()/2;
		int START_Y = DisplayUtils.getHeightPx() - 300;
		canvas.drawText((mCurrentPage + 1) + "/" + mTotalPage, START_X, START_Y, paint);
	}
}
