/*
 * Draws solid grey divider lines over a grid of items after the normal GridView drawing. onDraw
 * first caches padding and size with refreshSize. drawDashLine then draws a vertical line at every
 * column boundary, and drawHDividerLine draws a horizontal line at every row boundary. Both take
 * the column count from getColumns and split the content height evenly among the rows, so the
 * lines match the cells only when rows are equal in height and fill the view.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualatec.cloudbaby_p.R;

public class GridViewDivider1 extends FillFitGridView {

	/**
	 * Columns used for the line math, from divColumns or setColumns; 0 makes getColumns ask
	 * GridView instead.
	 */
	private int numColumns = 0;

	private int bottomPadding = 0;

	/**
	 * Width and height as cached by refreshSize at the start of each onDraw; they stay 0 until the
	 * first draw.
	 */
	private int w = 0;
	
	private int h = 0;

	private int topPadding = 0;

	private int leftPadding = 0;

	private int rightPadding = 0;
	
	private final int v_line_padding = 20;

	public GridViewDivider1(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@SuppressLint("NewApi")
	private void getAttrs(AttributeSet attrs) {
		// The column count comes from the divColumns attribute. A value of 0, or no
		// attribute, falls back to the GridView's own numColumns, which is only read when SDK_INT
		// is above 11.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GridViewDivider);
		int colums = 0;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			colums = this.getNumColumns();
		}
		numColumns = ta.getInt(R.styleable.GridViewDivider_divColumns, 0);
		ta.recycle();
		if (numColumns == 0) {
			numColumns = colums;
		}
		// Stretching columns with zero spacing makes the cells divide the padded width evenly,
		// which the line positions assume: boundary i sits at i/columns of that width.
		setColumns(numColumns);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setVerticalSpacing(0);
		setHorizontalSpacing(0);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		refreshSize();
		drawDashLine(canvas);
		drawHDividerLine(canvas);
	}

	/**
	 * 绘制横向分割线
	 * 
	 * @param canvas
	 */
	private void drawHDividerLine(Canvas canvas) {
		Paint p = getHDividerPaint();
		p.setPathEffect(null);
		int colums = getColumns();
		int count = getCount();
		if (colums == 0 || count == 0) {
			return;
		}
		int shortColums = count % colums;
		int lines = count / colums + ((count % colums) < 1 ? 0 : 1);
		int columHeight = ((getHeight() - getPaddingBottom() - getPaddingTop()) / lines);
		if(shortColums == 0){
			// When every row is full, the top line is moved one pixel down and the bottom line (i
			// == lines) one pixel up, toward the content.
			for (int i = 0; i < lines+1; i++) {
				if (i == 0) {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i + 1, w - rightPadding,
							0 + topPadding + columHeight * i + 1, p);
				} else if (i == lines) {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i - 1, w - rightPadding, 0
							+ topPadding + columHeight * i - 1, p);
				} else {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i, w - rightPadding, 0 + topPadding
							+ columHeight * i, p);
				}
			}
			canvas.drawLine(
					0 + leftPadding,
					0 + topPadding + columHeight * (lines+1),
					leftPadding + (count % colums) * ((w - leftPadding - rightPadding) / colums),
					columHeight * (lines+1), p);
			
		}else{
			for (int i = 0; i < lines; i++) {
				if (i == 0) {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i + 1, w - rightPadding,
							0 + topPadding + columHeight * i + 1, p);
				} else if (i == lines) {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i - 1, w - rightPadding, 0
							+ topPadding + columHeight * i - 1, p);
				} else {
					canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * i, w - rightPadding, 0 + topPadding
							+ columHeight * i, p);
				}
			}
			// Closes the short last row with a line under its items only: with 7 items, 3 columns
			// and a 300 px padded width it runs 100 px from the left padding.
			canvas.drawLine(0 + leftPadding, 0 + topPadding + columHeight * lines, leftPadding
					+ (count % colums) * ((w - leftPadding - rightPadding) / colums), 0 + topPadding + columHeight * lines, p);
			
		}
		
		
	}

	/**
	 * 绘制竖向虚线
	 * 
	 * @param canvas
	 */
	@SuppressLint("NewApi")
	private void drawDashLine(Canvas canvas) {
		Paint p = getHDividerPaint();
		int colums = getColumns();
		int count = getCount();
		if (colums == 0 || count == 0) {
			return;
		}
		int shortColums = count % colums;// 一行不足几个
		int lines = count / colums + ((count % colums) < 1 ? 0 : 1);// 行数
		int columHeight = ((getHeight() - getPaddingBottom() - getPaddingTop()) / lines);//每一个单元格平均高
		// Lines run from y 0 to h, ignoring the vertical padding. Example with 7 items, 3 columns,
		// w = h = 300 and no padding: boundaries 0 and 100 span the full height, while 200 and 300
		// stop at 200, leaving the empty cells of the last row without lines.
		for (int i = 0; i < colums + 1; i++) {
			Path path = new Path();
			if(shortColums != 0){
				if(i <= shortColums){
					path.moveTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), 0);// 起点
					path.lineTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), h);
				}else{
					path.moveTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), 0);// 起点
					path.lineTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), h - columHeight);
				}
			}else{
				path.moveTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), 0);// 起点
				path.lineTo(((w - leftPadding - rightPadding) * i / colums + leftPadding), h);
			}
			
			canvas.drawPath(path, p);
		}
	}

	@SuppressLint("NewApi")
	private void refreshSize() {
		bottomPadding = getPaddingBottom();
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		w = getWidth();
		h = getHeight();

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}

	/**
	 * Same stroke as getDashedPaint with the dash effect removed, so every divider line is drawn
	 * solid.
	 */
	private Paint getHDividerPaint() {
		Paint p = getDashedPaint();
		p.setPathEffect(null);
		return p;
	}

	/**
	 * Builds a new Paint on each call: an anti-aliased 2 px stroke in rgb 204 grey with an 8 on, 8
	 * off dash offset by 1.
	 */
	private Paint getDashedPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.rgb(204, 204, 204));
		p.setStrokeWidth(2);
		float[] intervals = new float[] { 8, 8, 8, 8 };
		float phase = 1;
		PathEffect effects = new DashPathEffect(intervals, phase);
		p.setPathEffect(effects);
		return p;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Does nothing without an adapter. Otherwise it writes top padding + totalHeight + bottom
	 * padding into the existing layout params, so the view must already have params.
	 */
	public void requestBasedHeight() {
		ListAdapter listAdapter = getAdapter();
		if (listAdapter == null) {
			return;
		}
		int column = getColumns();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += column) {
		}

		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = this.getPaddingTop() + totalHeight + this.getPaddingBottom();
		setLayoutParams(params);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * Returns 0 when numColumns is 0 on SDK 11 or lower, and both draw methods then draw nothing.
	 */
	@SuppressLint("NewApi")
	public int getColumns() {
		int colums = numColumns;
		if (colums == 0) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				colums = this.getNumColumns();
			}
		}
		return colums;
	}

	public void setColumns(int numColumns) {
		this.numColumns = numColumns;
	}
}
