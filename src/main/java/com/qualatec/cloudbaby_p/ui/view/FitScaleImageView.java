/*
 * Volley network image view that, after normal measuring, resets one side so the view keeps a
 * width-to-height ratio. Unlike the other fit-scale views it reads no XML attributes, so the ratio
 * stays at 2 with keep-width until the setters change it.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FitScaleImageView extends NetworkImageView {
	
	public static final int Ratio_MODE_KEEP_W=0;
	public static final int Ratio_MODE_KEEP_H=1;
	private float desiredRatio=2;
	private int desiredRatioMode=Ratio_MODE_KEEP_W;
	
	public FitScaleImageView(Context context) {
		super(context);
	}

	public FitScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(desiredRatio!=-1){
			int w=getMeasuredWidth();
			int h=getMeasuredHeight();
			switch (desiredRatioMode) {
			case Ratio_MODE_KEEP_W:
				// A width of 400 with the default ratio of 2 gives a height of 200.
				h=(int) (w/desiredRatio);
				break;
			case Ratio_MODE_KEEP_H:
				// The cast truncates: a height of 150 with a ratio of 1.5 gives a width of 225.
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

	/**
	 * A rejected value only prints a stack trace; the ratio keeps its old value and no layout is
	 * requested.
	 */
	public void setDesiredRatio(float desiredRatio) {
		if(desiredRatio<=0){
			//不支持0或负数作为ratio
			try {
				throw new  Exception("unsupport nagative or 0 ratio");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// A repeated value does not trigger another layout pass.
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
	 * The float argument is compared with 0, so any other value, fractions included, selects
	 * keep-height.
	 */
	public void setDesiredRatioMode(float desiredRatioMode) {
		if(desiredRatioMode==Ratio_MODE_KEEP_W){
			this.desiredRatioMode=Ratio_MODE_KEEP_W;
		}else{
			this.desiredRatioMode=Ratio_MODE_KEEP_H;
		}
	}
}
