/*
 * Network image view from the imagecache library that keeps a width-to-height ratio by recomputing
 * one measured side after the base measure. When the view is inflated, the ratio and mode come
 * from the fitscale XML attributes, defaulting to 2 and keep-width. The setters can change them
 * later, and a change of ratio requests layout.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;

public class FitScaleNetWorkImageView extends NetWorkOptionalImageView {
	
	public static final int Ratio_MODE_KEEP_W=0;
	public static final int Ratio_MODE_KEEP_H=1;
	/**
	 * Width divided by height; a value of -1 from XML skips the adjustment.
	 */
	private float desiredRatio=2;
	private int desiredRatioMode=Ratio_MODE_KEEP_W;
	
	/**
	 * An instance built in code keeps the field defaults.
	 */
	public FitScaleNetWorkImageView(Context context) {
		super(context);
	}

	public FitScaleNetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fitscale);
		// The ratio defaults to 2 and the mode to keep-width.
		desiredRatio = a.getFloat(R.styleable.fitscale_fitRatio, 2);
		desiredRatioMode = a.getInt(R.styleable.fitscale_fitRatioMode, Ratio_MODE_KEEP_W);
		a.recycle();
	}



	public FitScaleNetWorkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Same attribute read as in the two-argument constructor; the typed array is recycled once
		// both values are taken.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fitscale);
		desiredRatio = a.getFloat(R.styleable.fitscale_fitRatio, 2);
		desiredRatioMode = a.getInt(R.styleable.fitscale_fitRatioMode, Ratio_MODE_KEEP_W);
		a.recycle();
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures first under the parent's constraints, and the code below then
		// overwrites one side.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(desiredRatio!=-1){
			int w=getMeasuredWidth();
			int h=getMeasuredHeight();
			switch (desiredRatioMode) {
			case Ratio_MODE_KEEP_W:
				// A width of 1080 with a ratio of 16/9 gives a height of 607 after truncation.
				h=(int) (w/desiredRatio);
				break;
			case Ratio_MODE_KEEP_H:
				// A height of 200 with a ratio of 2 gives a width of 400.
				w=(int) (h*desiredRatio);
				break;
			default:
				break;
			}
			
			setMeasuredDimension(w, h);
		}
	}


	public float getDesiredRatio() {
		return desiredRatio;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void setDesiredRatio(float desiredRatio) {
		// A zero or negative ratio is refused. The exception is caught in place, so callers see no
		// error and the old ratio stays.
		if(desiredRatio<=0){
			//不支持0或负数作为ratio
			try {
				throw new  Exception("unsupport nagative or 0 ratio");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(this.desiredRatio!=desiredRatio){
				this.desiredRatio = desiredRatio;
				requestLayout();
			}
		}
	}

	
	public float getDesiredRatioMode() {
		return desiredRatioMode;
	}

	/**
	 * Any value other than keep-width maps to keep-height, and no new layout is requested here.
	 */
	public void setDesiredRatioMode(int desiredRatioMode) {
		if(desiredRatioMode==Ratio_MODE_KEEP_W){
			this.desiredRatioMode=Ratio_MODE_KEEP_W;
		}else{
			this.desiredRatioMode=Ratio_MODE_KEEP_H;
		}
	}
	
	
}
