/*
 * Draws a pop header over the top edge of an XListView. After the normal drawing, draw asks
 * needDrawNav for the adapter position of the first visible row, not counting header views. If a
 * header view was supplied through setPopHeader and the IPopHeader agrees for that position, the
 * callback binds the view. The view is then measured to the canvas width, laid out at the origin
 * and drawn straight onto the canvas. The one-argument constructor sets a built-in adapter of 100
 * red buttons labelled with their positions.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.qualatec.appframework.view.listview.XListView;

public class HeaderNavListVIew extends XListView {
	public HeaderNavListVIew(Context context) {
		super(context);
		setAdapter(adapter );
	}

	public HeaderNavListVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderNavListVIew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return super.onNestedFling(target, velocityX, velocityY, consumed);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int position = this.needDrawNav();
		// popHeaderView is set only by setPopHeader, so a non-null view also means popHeader is
		// set.
		if (popHeaderView != null && position >= 0 && popHeader.needShwoPopHeader(position)) {
			View v = getChildAt(0);
			Rect rect = new Rect();
			v.getLocalVisibleRect(rect);
			// Binding comes before measuring so that the measured height reflects the content for
			// this position.
			popHeader.refreshPopHeader(popHeaderView, position);
			popHeaderView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST));
			int vh = popHeaderView.getMeasuredHeight();
			canvas.save();
			popHeaderView.layout(0, 0,canvas.getWidth(), vh);
			popHeaderView.draw(canvas);
			canvas.restore();
		}

	}

	/**
	 * Example: first visible position 3 with one header view gives position 2. A header view on
	 * top, or a first child whose visible rect has a negative top, gives -1, as does a null first
	 * child.
	 */
	private int needDrawNav() {

		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position >= 0) {
			{
				View v = getChildAt(0);
				if (v != null) {
					Rect rect = new Rect();
					v.getLocalVisibleRect(rect);// 得到可见区域矩形
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int vh = getDividerHeight();
					if (rect.top >= 0) {
						return position;
					} else {
						return -1;
					}
				}else{
					System.out.println("v==null");
				}
			}
		}
		return -1;
	}

	IPopHeader popHeader;
	private View popHeaderView;
	
	

	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button tv = new Button(getContext());
			tv.setText("position = "+position);
			
			tv.setBackgroundColor(Color.RED);
			return tv;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return 100;
		}
	};

	/**
	 * Must get a non-null callback, since its getPopHeaderView is called at once.
	 */
	public void setPopHeader(IPopHeader popHeader) {
		this.popHeader = popHeader;
		popHeaderView = popHeader.getPopHeaderView();
	}

	/**
	 * Supplies the floating view, decides for each position whether it shows, and binds its
	 * content.
	 */
	public static interface IPopHeader {
		void refreshPopHeader(View bar, int position);

		boolean needShwoPopHeader(int position);

		View getPopHeaderView();
	}

}
