/*
 * A horizontally scrolling tab strip tied to a ViewPager: an adapter supplies the tab views, their
 * widths and weights and the line style, and the pager's page-change callbacks move a colored
 * underline that slides and stretches between tabs. Tabs are built only after the view has been
 * measured and both the adapter and the pager are set, so setSlidingAdapter, the first onMeasure
 * and each draw try again until then. During page scrolls slidingToPosition places the line and
 * scrolls the strip to keep it and its neighbours visible, while computeScroll keeps minX and maxX
 * equal to the visible range. draw paints gradient blocks at any edge that hides content, then the
 * line on top.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.qualatec.iyaya.utils.Logger;

/**
 * 用来实现标签控件 可以直接与ViewPager连结
 * 使用注意：需要调用setViewPager(ViewPager pager)方法将ViewPager与SlidingTabView绑定在一起
 * 而且SlidingTabView需要使用SlidingAdapter来进行适配
 */
public class SlidingTabView extends HorizontalScrollView implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private final static int DEFAULT_LINE_HEIGHT = 4;
	private ViewPager vp_;
	private SlidingAdapter adapter;
	private LinearLayout ll_tabs_content;// 选项卡的容器
	/**
	 * Starts empty rather than null, so the width and position code can loop over it before any
	 * tabs are loaded.
	 */
	private Tab[] tabs = new Tab[0];
	private int lint_height = DEFAULT_LINE_HEIGHT;// 线的高度
	/**
	 * Left edge of the underline in content coordinates: the widths of all tabs before the current
	 * page plus a share of the current tab's width.
	 */
	private int mSlidingX = 0;// 滑动线的x坐标
	private float positionOffset = 0;// 标签百分比
	/**
	 * Page index the underline is currently drawn under; drawing reads its interpolated width
	 * through getTabWidth.
	 */
	private int scoll_position = 0;// 线显示的位置;
	/**
	 * Index last reported through onSelectChanged, which only moves when the pager becomes idle;
	 * tab_position is moved by onTabSelectChanged as soon as a page is selected.
	 */
	private int selected_position = 0;// 被选在的位置
	private int tab_position = 0;// 选中的选项卡位置
	private boolean isLoaded = false;
	private boolean isInited = false;
	private boolean initTab = false;// 用来判断tabs是否是初始化过
	/**
	 * minX and maxX are the visible horizontal range in content coordinates, scrollX to scrollX
	 * plus the view width, refreshed by computeScroll.
	 */
	private int minX = 0;// 可见的最小值
	private int maxX = 0;// 可见的最大值
	private int w = 0;// 父视图的宽度；
	private int endEdgeColor = Color.argb(48, 255, 255, 255);// 图片渐变最边缘的颜色;
	private int startEdgeColor = Color.argb(255, 255, 255, 255);// 图片渐变向中间走的颜色;

	/**
	 * Square radial-gradient bitmap shared by the left and right edge blocks; null forces a
	 * rebuild on the next draw.
	 */
	private Bitmap dimBitmp;// 两边渐变块

	/**
	 * 如果需要自定义上面的标签需要新建一个类继承SlidingAdapter类
	 */
	public static abstract class SlidingAdapter {

		/**
		 * 获取标签的数量
		 */
		protected abstract int getTabCount();

		/**
		 * 获取该点的标签
		 * 
		 * @param position
		 * @param sl
		 */
		protected abstract View getView(int position, SlidingTabView sl);

		/**
		 * 选择项改变的时候会调用的方法
		 * @param position
		 * @param isSelected
		 */
		protected abstract void onSelectChanged(int position,
				boolean isSelected, View tabView);

		/**
		 * 选项卡选择改变的时候会调用的方法
		 * @param position
		 * @param isSelected
		 */
		protected abstract void onTabSelectChanged(int position,
				boolean isSelected, View tabView);

		/**
		 * 是否支持选项卡的点击事件
		 */
		protected boolean isTabCanClick() {
			return true;
		}

		/**
		 * 如果返回true 那么就不直接会执行切换事件
		 * @param position
		 */
		protected boolean onTabClick(int position) {
			return false;
		}

		/**
		 * 获取选项卡需要的色值
		 */
		protected int getTabLineColor() {
			return Color.RED;
		}

		/**
		 * 获取选项卡线左右的内边距
		 */
		protected int getTabLineLRPading() {
			return 0;
		}

		/**
		 * 获取选项卡需要的高度
		 */
		protected int getTabLineHeight() {
			// Also used as the strip's bottom padding, so the line gets its own band below the tab
			// views.
			return DEFAULT_LINE_HEIGHT;
		}

		/**
		 * 用来设置SlidingTabView 宽度用的比例值
		 * 
		 * @param position
		 * @return 返回0.25 代表该View占1/4的宽度
		 */
		protected float getTabWeight(int position) {
			// Used twice: as the LinearLayout child weight and by countTabWidth to share the spare
			// width.
			return 0.25f;
		}

		/**
		 * 获取View的宽度
		 * 
		 * @param position
		 */
		protected int getTabWidth(int position) {
			return LayoutParams.WRAP_CONTENT;
		}

		/**
		 * 返回内部的总权重
		 */
		protected float getWeightSum() {
			// A value of zero or less makes LinearLayout use the sum of the child weights.
			return -1f;
		}

		/**
		 * 页面发生滚动的时候会被调用
		 */
		protected void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

	}

	@SuppressWarnings("unused")
	private class Tab {
		View tabView;
		/**
		 * Starts as the adapter's size spec, is resolved to pixels by countTabWidth and is then
		 * overwritten with the laid-out width on every draw.
		 */
		private int width;// 表示View的真实宽度
		private float weight;
		private int position;

		@Override
		public String toString() {
			return "width=" + width + ", position=" + position;
		}

	}

	public SlidingTabView(Context context) {
		super(context);
		initTabView(getContext());
	}

	public SlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabView(getContext());
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initTabView(Context context) {
		ll_tabs_content = new LinearLayout(context);
		ll_tabs_content.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_tabs_content.setLayoutParams(mlp);
		addView(ll_tabs_content);
		// The bottom padding reserves the band the underline is drawn in.
		setPadding(0, 0, 0, lint_height);
		setHorizontalScrollBarEnabled(false);
		// The tab container is stretched to at least the view's width, so weighted tabs can fill
		// it when their total width is smaller.
		setFillViewport(true);
		setFadingEdgeLength(20);
		// The built-in fading edge is turned off; edge shading comes from the blocks drawn in
		// draw.
		setHorizontalFadingEdgeEnabled(false);

	}

	/**
	 * 设置ViewPager 非常重要
	 * 
	 * @param vp_
	 */
	public void setViewPager(final ViewPager vp_) {
		this.vp_ = vp_;
		if (vp_ != null) {
			// Registering this view makes the pager's scroll and selection events drive the
			// underline and the adapter callbacks.
			vp_.setOnPageChangeListener(this);
		}
	}

	/**
	 * 设置边缘渐变的颜色
	 * 
	 * @param startEdgeColor
	 * @param endEdgeColor
	 */
	public void setEdgeColor(int startEdgeColor, int endEdgeColor) {
		this.endEdgeColor = endEdgeColor;
		this.startEdgeColor = startEdgeColor;
		// The gradient colors are baked into the bitmap, so it must be rebuilt to take new colors.
		dimBitmp = null;// 重置dim为空
	}

	private boolean loadTabs() {
		// Returns false until all three are ready; callers retry later, and each successful call
		// rebuilds every tab from scratch.
		if (!(adapter != null && isInited && vp_ != null)) {
			return false;
		}
		tabs = new Tab[adapter.getTabCount()];
		lint_height = adapter.getTabLineHeight();
		setPadding(0, 0, 0, lint_height);
		int tabCount = adapter.getTabCount();
		ll_tabs_content.removeAllViews();
		float slider_p;
		ll_tabs_content.setWeightSum(adapter.getWeightSum());// 设置总权重
		for (int i = 0; i < tabCount; i++) {
			slider_p = adapter.getTabWeight(i);
			Tab tab = new Tab();
			tabs[i] = tab;
			View tabView = adapter.getView(i, this);
			tab.weight = adapter.getTabWeight(i);
			tab.tabView = tabView;
			tab.position = i;
			final int finalI = i;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					adapter.getTabWidth(i),
					LayoutParams.MATCH_PARENT);
			llp.weight = slider_p;
			tab.width = adapter.getTabWidth(i);
			ll_tabs_content.addView(tabView, llp);
			Logger.d(ll_tabs_content.getMeasuredWidth()+"  --  "+ tabView.getMeasuredWidth());
			if (adapter.isTabCanClick()) {
				tabView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Returning true from onTabClick keeps the pager on its current page.
						if (!adapter.onTabClick(finalI)) {
							vp_.setCurrentItem(finalI, true);
						}
					}
				});
			}

		}
		countTabWidth();
		if (tabs.length > 0) {
			// The pager's current item must be below the tab count, since it indexes tabs
			// directly.
			selected_position = vp_.getCurrentItem();
			tab_position = selected_position;
			// Places the underline under the starting page with no offset before the first
			// selection callbacks fire.
			slidingToPosition(selected_position, 0, 0);
			adapter.onSelectChanged(selected_position, true,
					tabs[selected_position].tabView);
			adapter.onTabSelectChanged(selected_position, true,
					tabs[selected_position].tabView);
		}
		return true;
	}

	/**
	 * 计算出Tab的真实宽度;
	 */
	private void countTabWidth() {
		// Spare width is shared by weight. Example: w=400, two wrap-content tabs measuring 100 and
		// 60, weights 0.25 each: spare 240 over total weight 0.5 gives 480 per unit, so each gains
		// 120, giving widths 220 and 180 that fill 400 exactly.
		int initWidth = 0;
		float initWeight = 0;
		for (Tab tab : tabs) {
			tab.tabView.measure(getWidth(), getHeight());
			if (tab.width == LayoutParams.MATCH_PARENT) {
				tab.width = getWidth();
			} else if (tab.width == LayoutParams.WRAP_CONTENT) {
				tab.width = tab.tabView.getMeasuredWidth();
			}
			initWidth += tab.width;
			initWeight += tab.weight;
		}
		float dw = (w - initWidth);
		// With zero total weight every tab's weight is zero, so the second loop leaves widths
		// unchanged.
		if (initWeight != 0) {
			dw = dw / initWeight;
		}
		for (Tab tab : tabs) {
			tab.width += tab.weight * dw;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.w = this.getMeasuredWidth();

		// Only the first measure fixes the visible range and attempts loading; later measures just
		// update w.
		if (!this.isInited) {
			this.isInited = true;
			// 计算最大最小时
			this.maxX = this.getMeasuredWidth();
			this.minX = 0;
			this.loadTabs();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The edge blocks are drawn after the children and the underline last, so the line is
		// never covered by a gradient.
		checkAndInitDimBitmap(canvas);
		drawLeftDim(canvas);
		drawRightDim(canvas);
		checkInited(canvas);
	}

	private void checkAndInitDimBitmap(Canvas canvas) {
		// The bitmap is a square 1.5 times the view's height. Example: height 40 gives a 60 by 60
		// bitmap whose gradient runs from startEdgeColor at the centre to endEdgeColor at radius
		// 30, clamped beyond.
		if (dimBitmp == null
				|| dimBitmp.getHeight() != (int) (getHeight() * 1.5)) {
			dimBitmp = Bitmap.createBitmap((int) (getHeight() * 1.5),
					(int) (getHeight() * 1.5), Bitmap.Config.ARGB_8888);
			Canvas canvax = new Canvas(dimBitmp);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			Shader mShader = new RadialGradient(dimBitmp.getWidth() / 2,
					+dimBitmp.getHeight() / 2, dimBitmp.getHeight() / 2,
					startEdgeColor, endEdgeColor, Shader.TileMode.CLAMP);
			p.setShader(mShader);
			p.setStrokeWidth(dimBitmp.getHeight());
			canvax.drawPaint(p);
			canvax.drawPaint(p);
		}
	}

	/**
	 * 检查并初始化
	 */
	private void checkInited(Canvas canvas) {
		if (this.isInited) {
			if (!this.isLoaded) {// 没有加载
				if (loadTabs()) {
					this.isLoaded = true;
				}
			}
			// Widths are refreshed from the laid-out tab views each frame, so the line matches the
			// real layout once the first pass is done.
			if (adapter != null && adapter.getTabCount() > 0) {
				for (Tab tab : tabs) {
					tab.width = tab.tabView.getWidth();
				}
				int slider_w = getTabWidth(scoll_position);
				Rect rect = new Rect();
				rect.right = (mSlidingX + slider_w);
				rect.top = this.getHeight() - this.lint_height;
				rect.bottom = this.getHeight();
				rect.left = mSlidingX;
				// The line is inset by the adapter's padding on both sides, shrinking it by twice
				// that amount.
				rect.right -= adapter.getTabLineLRPading();
				rect.left += adapter.getTabLineLRPading();
				Paint paint = new Paint();
				paint.setColor(adapter.getTabLineColor());
				canvas.drawRect(rect, paint);
			}
		}
	}

	private void drawRightDim(Canvas canvas) {
		// Drawn only while content still extends past the right edge of the visible range.
		if ((getScrollX() + getWidth()) < ll_tabs_content.getWidth()) {
			Rect rect = new Rect();
			rect.right = maxX;
			rect.top = 0;
			rect.bottom = getHeight() - lint_height;
			// At most a third of the bitmap shows, and never more than the hidden content on the
			// right; only rect.left and rect.top position the bitmap, so just its leftmost w
			// columns fall inside the visible range.
			int w = dimBitmp.getWidth() / 3;
			if (w > ll_tabs_content.getWidth() - getScrollX() - getWidth()) {
				w = ll_tabs_content.getWidth() - getScrollX() - getWidth();
			}
			rect.left = maxX - w;
			rect.right -= getPaddingRight();
			rect.left += getPaddingRight();
			Paint p = new Paint();
			canvas.drawBitmap(dimBitmp, rect.left, rect.top, p);
		}
	}

	private void drawLeftDim(Canvas canvas) {
		if (getScrollX() > 0) {
			Rect rect = new Rect();
			int w = dimBitmp.getWidth() / 3;
			// Example: bitmap 60 wide gives w=20; at scrollX=100 the right edge is 120, so the
			// bitmap's last 20 columns cover 100 to 120; at scrollX=10 only 10 columns show.
			rect.right = getScrollX() + (w > getScrollX() ? getScrollX() : w);
			rect.left = rect.right - dimBitmp.getWidth();
			rect.top = 0;
			rect.bottom = getHeight() - lint_height;
			rect.right -= getPaddingRight();
			rect.left += getPaddingRight();
			Paint p = new Paint();
			canvas.drawBitmap(dimBitmp, rect.left, rect.top, p);
		}
	}

	/**
	 * 获取线的宽度
	 * 
	 * @param position
	 */
	private int getTabWidth(int position) {
		int n_position_w = 0;// 下一个选项卡的宽度
		if (position + 1 < tabs.length) {
			n_position_w = tabs[position + 1].width;
		}
		int position_w = tabs[position].width;// 当前选项卡的宽度
		// Blends the current and next tab widths by the scroll offset. Example: current 200, next
		// 100, offset 0.5 gives 50 + 100 = 150; for the last tab the next width is 0.
		return (int) (positionOffset * n_position_w + position_w
				* (1 - Math.abs(positionOffset)));
	}

	/**
	 * 根据position和offset滚动到指定的位置
	 * 
	 * @param position
	 * @param positionOffset
	 * @param positionOffsetPixels
	 */
	private void slidingToPosition(int position, float positionOffset,
			int positionOffsetPixels) {
		// 得到一个范围;
		if (position < tabs.length) {
			this.positionOffset = positionOffset;
			scoll_position = position;
			mSlidingX = 0;
			// Falls back to the measured width when a tab has no resolved width yet.
			for (int i = 0; i <= position - 1; i++) {
				// 计算每一个选项卡的真实的宽度
				mSlidingX += tabs[i].width == 0 ? tabs[i].tabView
						.getMeasuredWidth() : tabs[i].width;
			}
			mSlidingX += +(tabs[position].width == 0 ? tabs[position].tabView
					.getMeasuredWidth() : tabs[position].width)
					* positionOffset;
			/*
			 * 衡量下一个选项卡是否超过最大值
			 */
			if (position < tabs.length - 1) {
				// Scrolls right far enough to show the current line plus half of the next tab.
				// Example: maxX=400, mSlidingX=300, current width 100, next width 80: 300+100+40 =
				// 440, so the strip scrolls by 40.
				if (mSlidingX + getTabWidth(position)
						+ getTabWidth(position + 1) / 2 > maxX) {
					int dx = mSlidingX + getTabWidth(position)
							+ getTabWidth(position + 1) / 2 - maxX;
					scrollBy(dx, 0);
				}
			} else {
				if (mSlidingX + getTabWidth(position) > maxX) {
					int dx = mSlidingX + getTabWidth(position) - maxX;
					scrollBy(dx, 0);
				}
			}
			// Mirrors the right-side check, keeping half of the previous tab visible; scrollBy
			// receives a negative distance.
			if (position > 0) {
				if (mSlidingX - getTabWidth(position - 1) / 2 < minX) {
					int dx = mSlidingX - getTabWidth(position - 1) / 2 - minX;
					scrollBy(dx, 0);
				}
			} else {
				if (mSlidingX < minX) {
					int dx = mSlidingX - minX;
					scrollBy(dx, 0);
				}
			}
			// The line itself is painted in draw, so a redraw is requested after moving it.
			postInvalidate();
		}

	}

	public void setCurrentItem(int i) {
		if (adapter != null && i > adapter.getTabCount()) {
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Called during every scroll step, so the range checks in slidingToPosition and the edge
		// blocks use the current scroll position.
		this.minX = getScrollX();
		this.maxX = this.minX + this.getWidth();
	}

	public void setSlidingAdapter(SlidingAdapter adapter) {
		this.adapter = adapter;
		// Usually returns false if called before the first measure or before setViewPager; the
		// draw pass loads the tabs later.
		loadTabs();
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 先计算滚动到哪个标签的哪个位置;
		slidingToPosition(position, positionOffset, positionOffsetPixels);
		if (adapter != null) {
			adapter.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Fires the previous tab's deselect before the new tab's select, both through
		// onTabSelectChanged.
		if (adapter != null && tabs.length > position) {
			adapter.onTabSelectChanged(tab_position, false,
					tabs[tab_position].tabView);
			tab_position = position;
			adapter.onTabSelectChanged(position, true, tabs[position].tabView);
		}
	}

	/**
	 * 页面的滚动情况改变事件
	 */
	public void onPageScrollStateChanged(int state) {
		if (adapter != null) {
			// onSelectChanged is moved only when scrolling settles, so it reports the page the
			// pager came to rest on, which may differ from intermediate onPageSelected calls.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				adapter.onSelectChanged(selected_position, false,
						tabs[selected_position].tabView);
				selected_position = vp_.getCurrentItem();
				adapter.onSelectChanged(selected_position, true,
						tabs[selected_position].tabView);
			}
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private class TabRootView extends LinearLayout {
		public TabRootView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}
}
