/*
 * Fades a semi-transparent black overlay over its content. Each start call re-adds the overlay at
 * the view's current size and starts the fade-in or fade-out animation. When either animation
 * ends, the shared listener removes the overlay. addContainView adds a child and records it for
 * getContainView.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qualatec.cloudbaby_p.R;

public class AniView extends FrameLayout implements Animation.AnimationListener{
	Animation an_in;
	Animation an_out;
	View overlay;
	public AniView(Context context) {
		super(context);
		an_in = AnimationUtils.loadAnimation(context, R.anim.page_alpha_in);
		an_out = AnimationUtils.loadAnimation(context, R.anim.page_alpha_out);
		an_in.setAnimationListener(this);
		an_out.setAnimationListener(this);
		overlay = new View(context);
		// Alpha 200 of 255 gives a mostly opaque black.
		overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
	}
	
	public void addContainView(View v){
		super.addView(v);
		setContainView(v);
	}
	
	public void startInAnimation(){
		// Removing first lets repeated calls re-add the overlay, since a view that already has a
		// parent cannot be added again.
		removeView(overlay);
		overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
		// Sized from the current width and height, so the overlay is 0x0 before layout.
		addView(overlay, new FrameLayout.LayoutParams(getWidth(), getHeight()));
		overlay.setAnimation(an_in);
		an_in.startNow();
	}
	
	public void startOutAnimation() {
		removeView(overlay);
		overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
		addView(overlay, new FrameLayout.LayoutParams(getWidth(), getHeight()));
		overlay.setAnimation(an_out);
		an_out.startNow();
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		removeView(overlay);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
    
    private View containView;

	public View getContainView() {
		return containView;
	}

	public void setContainView(View containView) {
		this.containView = containView;
	}


}
