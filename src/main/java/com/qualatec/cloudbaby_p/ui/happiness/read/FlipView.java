/*
 * Shows adapter-supplied pages one at a time and flips between them with a horizontal swipe, a tap
 * callback, or setCurrentView. Three AniView references track the page on screen and its two
 * neighbours, and index holds the adapter position of the page on screen. An animated flip sets
 * isAning and clears touch, so further flips are refused until the animation's end callback resets
 * both. The page-change listener hears each flip's start and end, plus warnings when a flip is
 * asked for past either end.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qualatec.cloudbaby_p.R;

public class FlipView extends FrameLayout {

	private GestureDetector detector;
	private ViewAdapter adapter;
	/**
	 * Adapter position of view_show; showNext and showPrev move it by exactly one.
	 */
	private int index=0;
	/**
	 * True only from the start of showNextAnimation or showPrevAnimation until that animation's
	 * onAnimationEnd.
	 */
	private boolean isAning=false;
	/**
	 * Cleared while a flip animates, and set again at the animation's end or on the next
	 * ACTION_DOWN; showNext and showPrev do nothing while it is false.
	 */
	private boolean touch=true;
	private AniView view_show;
	private AniView view_pre;
	private AniView view_next;
	private OnSingleClickListener singleListener;
	private OnPageChangListener pageChangedListener;
	/**
	 * Gates both swipe flips and single-tap delivery.
	 */
	private boolean canFlip=true;
	/**
	 * Gates only swipe-triggered flips; the first/last page warnings from a swipe still fire when
	 * this is false.
	 */
	private boolean canTouchFlip=true;
	
	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
			
			// Lets the edge warning fire at most once per gesture, because onScroll is called many
			// times during one drag; onDown clears it.
			private boolean hasShowToast=false;
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
			
				synchronized (this) {
				
					// Positive when the finger moved left: a touch-down at x=400 dragged to x=200
					// gives 200, which passes the 150-pixel threshold and asks for the next page.
					float distance=e1.getX()-e2.getX();
					if(distance>150&&!isAning()&&touch&&canFlip){
						//向左
						int count=adapter.getCount();
						if(index<count-1){
							if(canTouchFlip){
								// Once this starts an animation, isAning turns true and the later
								// onScroll calls of the same drag are ignored, so one swipe flips
								// one page.
								showNext(true,true);
							}
						}else{
							if(!hasShowToast){
								hasShowToast=true;
								if(pageChangedListener!=null){
									pageChangedListener.onWarnLastPage(FlipView.this,true);
								}
							}
						}
					}else if(distance<-150&&!isAning()&&touch&&canFlip){
						if(index>0){
							//向右
							if(canTouchFlip){
								showPrev(true,true);	
							}
						}else{
							if(!hasShowToast){
								hasShowToast=true;
								if(pageChangedListener!=null){
									pageChangedListener.onWarnFirstPage(FlipView.this,true);
								}
							}
						}
					}
						
					// Returning true consumes the scroll even when no flip happened.
					return true;
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				//查看放大图书
				if(singleListener!=null&&canFlip){
					singleListener.onSingleClick(e);
				}
				return super.onSingleTapUp(e);
				
			}

			@Override
			public boolean onDown(MotionEvent e) {
				hasShowToast=false;
				return super.onDown(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}
			
			
			
		});
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // A new touch-down sets touch back to true; isAning still blocks flips if an animation is
		 // running.
		 switch (event.getAction()) { 
			 case MotionEvent.ACTION_DOWN:
				 touch=true;
				 break;
         }
		 detector.onTouchEvent(event);
		 // Always claims the event so this view receives the rest of the gesture.
		 return true;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Ignored while animating or with no adapter, and for a target outside 0 to count-1.
	 */
	public void setCurrentView(int index,boolean ani){
		if(adapter!=null&&!isAning()){
			int count=adapter.getCount();
			if(index<count&&index>=0){
				// First page: built full-size, added with no old view and oldIndex 0, and reported
				// only as a finished change.
				if(view_show==null){
					View v=adapter.getView(this, null, index);
					view_show=new AniView(getContext());
					view_show.addContainView(v);
					this.index=index;
					addView(view_show,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					if(pageChangedListener!=null){
						pageChangedListener.onPageChangedEnd(this, null, view_show, 0, index);
					}
					initLoad();
				}else if(index>=this.index){
					// Moves index one step before the target so showNext lands on it: from 2 to 5,
					// index becomes 4 and page 5 is loaded. A target equal to the current index
					// also takes this branch and reloads that page.
					this.index=index-1;
					showNext(ani, true);
				}else if(index<this.index){
					// Same trick from the other side: from 5 to 2, index becomes 3 and showPrev
					// loads page 2.
					this.index=index+1;
					showPrev(ani,true);
				}else if(index==this.index){
					
				}
			}
		}
	}
	
	public synchronized void showNext(boolean ani,boolean fromUser){
		if(adapter!=null&&!isAning()&&touch){
			int count=adapter.getCount();
			if(index<count-1){
				// The previous next-page's content view is offered to the adapter as a view to
				// reuse.
				View v=adapter.getView(this, view_next==null?null:view_next.getContainView(), index+1);
				view_next=new AniView(getContext());
				view_next.addContainView(v);
				index++;
				// Inserted below the top child so the outgoing page stays on top while it animates
				// out.
				addView(view_next,  getChildCount() -1,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
				if(ani){
					showNextAnimation(view_show,view_next,index-1,index);
				}else{
					// Without animation the old page is removed at once, and start and end are
					// reported back to back.
					removeView(view_show);
					if(this.pageChangedListener!=null){
						pageChangedListener.onPageChangedStart(this, view_show, view_next, index-1, index);
						pageChangedListener.onPageChangedEnd(this, view_show, view_next, index-1, index);
					}
				}
				// Shifts the references so the outgoing page becomes the previous one and the new
				// page the shown one.
				view_pre=view_show;
				view_show=view_next;
			}else{
				if(pageChangedListener!=null){
					pageChangedListener.onWarnLastPage(this,fromUser);
				}
			}
		}
	}
	
	
	public synchronized boolean isAning() {
		return isAning;
	}



	public synchronized void showPrev(boolean ani,boolean fromUser){
		if(adapter!=null&&!isAning()&&touch){
			if(index>0){
				View v=adapter.getView(this, view_pre==null?null:view_pre.getContainView(), index-1);
				view_pre=new AniView(getContext());
				view_pre.addContainView(v);
				index--;
				// Added last, so it sits on top and slides in over the current page.
				addView(view_pre, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
				if(ani){
					showPrevAnimation(view_pre,view_show,index+1,index);
				}else{
					removeView(view_show);
					if(this.pageChangedListener!=null){
						pageChangedListener.onPageChangedStart(this, view_pre, view_show, index+1, index);
						pageChangedListener.onPageChangedEnd(this,view_pre,view_show,index+1,index);
					}
				}
				// The outgoing page becomes the next neighbour.
				view_next=view_show;
				view_show=view_pre;
			}else{
				if(pageChangedListener!=null){
					pageChangedListener.onWarnFirstPage(this,fromUser);
				}
			}
		}
	}
	
	private void initLoad(){
		
	}
	
	public ViewAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
	}
	
	private void showNextAnimation(final AniView view_show,final AniView view_next,final int last,final int next){
		isAning=true;
		touch=false;
		// The outgoing page runs the page_left_out animation, and the incoming page starts its own
		// in-animation when this one starts.
		Animation an=AnimationUtils.loadAnimation(getContext(), R.anim.page_left_out);
		an.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view_next.startInAnimation();
				if(pageChangedListener!=null){
					pageChangedListener.onPageChangedStart(FlipView.this, view_show, view_next, last, next);
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Outgoing page is removed first, then flags are cleared so the next flip can
				// start.
				removeView(view_show);
				view_next.onAnimationEnd(null);
				isAning=false;
				touch=true;
				if(pageChangedListener!=null){
					pageChangedListener.onPageChangedEnd(FlipView.this, view_show, view_next, last, next);
				}
			}
		});
		view_show.startAnimation(an);
	}
	
	private void showPrevAnimation(final AniView view_pre,final AniView view_show,final int last,final int next){
		isAning=true;
		touch=false;
		// Here the incoming previous page carries the animation, and the outgoing page starts its
		// out-animation alongside it.
		Animation an=AnimationUtils.loadAnimation(getContext(), R.anim.page_right_in);
		an.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view_show.startOutAnimation();
				if(pageChangedListener!=null){
					// Old and new are reported as (outgoing view_show, incoming view_pre) with
					// indices (last, next).
					pageChangedListener.onPageChangedStart(FlipView.this, view_show, view_pre, last, next);
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view_show.onAnimationEnd(null);
				removeView(view_show);
				isAning=false;
				touch=true;
				if(pageChangedListener!=null){
					pageChangedListener.onPageChangedEnd(FlipView.this, view_show, view_pre, last, next);
				}
			}
		});
		view_pre.startAnimation(an);
	}
	
	

	public static interface ViewAdapter{
		int getCount();
		/**
		 * converView is null or the content of the neighbour being replaced, which can be reused.
		 */
		View getView(ViewGroup parent,View converView,int position);
		Object getItem(int position);
		long getItemId(int position);
	}
	
	public static interface OnSingleClickListener{
		void onSingleClick(MotionEvent e);
	}
	
	public static interface OnPageChangListener{
		void onPageChangedStart(FlipView parent,AniView oldView,AniView NewView,int oldIndex,int newIndex);
		void onPageChangedEnd(FlipView parent,AniView oldView,AniView NewView,int oldIndex,int NewIndex);
		/**
		 * fromUser is true for swipes and for setCurrentView, and whatever the caller passed to
		 * showNext or showPrev otherwise.
		 */
		void onWarnFirstPage(FlipView parent,boolean fromUser);
		void onWarnLastPage(FlipView parent,boolean fromUser);
	}

	public OnSingleClickListener getSingleListener() {
		return singleListener;
	}

	public void setSingleListener(OnSingleClickListener singleListener) {
		this.singleListener = singleListener;
	}

	public OnPageChangListener getPageChangedListener() {
		return pageChangedListener;
	}

	public void setPageChangedListener(OnPageChangListener pageChangedListener) {
		this.pageChangedListener = pageChangedListener;
	}
	
	public interface OnConfineListener{
		
		boolean canRead(int index);
	}


	public boolean isCanFlip() {
		return canFlip;
	}

	public void setCanFlip(boolean canFlip) {
		this.canFlip = canFlip;
	}

	public boolean isCanTouchFlip() {
		return canTouchFlip;
	}

	public void setCanTouchFlip(boolean canTouchFlip) {
		this.canTouchFlip = canTouchFlip;
	}
	
	public void release(){
		// Drops every page view from the layout.
		removeAllViews();
		
	}
	
}
