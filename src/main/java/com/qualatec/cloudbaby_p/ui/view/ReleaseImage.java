/*
 * Shows a bitmap and resizes its own RelativeLayout parameters so the image fits the screen, or
 * later the window's decor view, keeping the bitmap's aspect ratio and centering it in the parent.
 * setImageBitmap sizes against the display metrics, and onWindowFocusChanged repeats the fit once
 * the window has focus and the decor view has real dimensions. The bitmap is held only through a
 * weak reference, which is shared by the sizing code, release and the size getters.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class ReleaseImage extends ImageView implements IImageView{
	private int w = getResources().getDisplayMetrics().widthPixels;
	private int h = getResources().getDisplayMetrics().heightPixels;
	private RelativeLayout.LayoutParams lp;
	private WeakReference<Bitmap> bm_ref;
	
	public ReleaseImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReleaseImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReleaseImage(Context context) {
		super(context);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// The casts require the view to sit in an Activity with a RelativeLayout parent; when
			// the bitmap is gone or recycled, the view fills the whole decor area.
			Activity ac = (Activity) getContext();
			int h = ac.getWindow().getDecorView().getHeight();
			int w = ac.getWindow().getDecorView().getWidth();
			Bitmap bm = bm_ref.get();
			if (bm == null || bm.isRecycled() || bm.getHeight() <= 0) {
				lp = (RelativeLayout.LayoutParams) getLayoutParams();
				lp.height = h;
				lp.width = w;
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				setLayoutParams(lp);
				return;
			}
			
			// Fit the bitmap into the window while keeping its aspect ratio
			int bh = bm.getHeight();
			int bw = bm.getWidth();
			float bscale = (bw * 1.0f) / bh;
			float scale = (w * 1.0f) / h;
			int lh, lw;
			// A bitmap with a wider ratio than the area is pinned to full width, otherwise to full
			// height; e.g. a 2000x1000 bitmap on a 1080x1920 area has ratio 2.0 > 0.5625, giving
			// width 1080 and height 1080*1000/2000 = 540.
			if (bscale > scale) {
				lw = w;
				lh = (lw * bh) / bw;
			} else {
				lh = h;
				lw = (lh * bw) / bh;
			}
			lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.height = lh;
			lp.width = lw;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(lp);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only a weak reference is stored; the sizing below reads the bm argument directly.
		bm_ref = new WeakReference<Bitmap>(bm);
		super.setImageBitmap(bm_ref.get());
		Activity context = (Activity) getContext();
		final Point point = new Point();
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		if (bm == null || bm.getHeight() <= 0) {
			lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.height = h;
			lp.width = w;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(lp);
			return;
		}
		
		// Fit the bitmap into the screen while keeping its aspect ratio
		int bh = bm.getHeight();
		int bw = bm.getWidth();
		float bscale = (bw * 1.0f) / bh;
		float scale = (w * 1.0f) / h;
		int lh, lw;
		if (bscale > scale) {
			lw = w;
			lh = (lw * bh) / bw;
		} else {
			lh = h;
			lw = (lh * bw) / bh;
		}
		lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = lh;
		lp.width = lw;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
	}
	
	public void release() {
		Bitmap bm = bm_ref != null ? bm_ref.get() : null;
		// setImageBitmap(null) also resizes the view to the screen and replaces bm_ref, so the
		// recycle below acts on the bitmap fetched beforehand.
		this.setImageBitmap(null);
		if(bm != null  && !bm.isRecycled()){
			if(!bm.isRecycled()){
				bm.recycle();
			}
			bm_ref.clear();
		}
	}

	@Override
	public int getBitmapH() {
		Bitmap bm = bm_ref.get();
		return bm != null && !bm.isRecycled() && bm.getHeight() > 0 ? bm.getHeight() : getHeight();
	}

	@Override
	public int getBitmapW() {
		Bitmap bm = bm_ref.get();
		return bm != null && !bm.isRecycled() && bm.getWidth() > 0 ? bm.getWidth() : getWidth();
	}

}
