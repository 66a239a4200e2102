/*
 * Builds and shows pop-up menus anchored to a view: a vertical list menu below the anchor, and
 * one- or two-button horizontal menus above it. Each show method reads the anchor's screen
 * position and inflates a layout through the application context. It sizes a PopupWindow from the
 * measured content plus the background's padding, then calls showAtLocation with coordinates it
 * works out itself. Every window is stored in the single static mPopWindow, so a new menu replaces
 * the reference to the previous one. hidePopWindow and the click handlers act on whichever window
 * that field holds.
 */
package com.qualatec.cloudbaby_common.utils;

import com.qualatec.appframework.util.DisplayUtils;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.iyaya.R;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;

import java.util.List;

/**
 * 弹出菜单工具类
 *
 */
public class PopMenuUtils {

	// 最大显示数量
	private static final int MAX_NUMBER = 5;

	/**
	 * Shared by every show method and hidePopWindow; it holds only the most recently created
	 * window.
	 */
	private static PopupWindow mPopWindow;

	/**
	 * Reassigned to the five-row cap on every showListPopWindow call, so the two-thirds-of-screen
	 * start value holds only before the first list menu.
	 */
	private static int mMaxhight = DisplayUtils.getHeightPx() / 3 * 2;

	private static Context mContext = BaseApplication.getContext();

	private PopMenuUtils() {

	}

	/**
	 * 在锚点view下方弹出竖向菜单窗口，窗口左右居中，如果菜单个数超过指定个数菜单代出滚动条
	 * 
	 * @param v
	 *            锚点view
	 * @param list
	 *            菜单数据
	 * @param itemId
	 *            item布局id
	 * @param listener
	 */
	public static <T> void showListPopWindow(final View v, final List<T> list, final int itemId, PopWindowOnItemClickListener<T> listener) {
		// Loaded only to read the nine-patch padding into rect; the window gets a second copy of
		// the same drawable as its background.
		NinePatchDrawable drawable = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.pop_pull_down);
		Rect rect = new Rect();
		// 获取view位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 获取自定义布局视图
		View view = View.inflate(mContext, R.layout.popupwindow_lv, null);
		ListView lv_popup_window = (ListView) view.findViewById(R.id.lv_popup_window);
		// Row binding is handed to the caller's convert, so the caller decides how each item fills
		// the itemId layout.
		lv_popup_window.setAdapter(new QuickAdapter<T>(mContext, itemId, list) {
			@Override
			protected void convert(BaseAdapterHelper helper, T item) {
				listener.convert(helper, item);
			}
		});
		lv_popup_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.popOnItemClick(parent, view, position, id);
				mPopWindow.dismiss();
			}
		});
		// 创建PopWindow
		ListAdapter adapter = lv_popup_window.getAdapter();
		if (null != adapter) {
			// Builds the first row off-screen to learn one row's height, and every row is assumed
			// to be that tall; measure(0, 0) passes UNSPECIFIED specs, so the row reports its
			// natural size.
			View measurView = adapter.getView(0, null, lv_popup_window);
			measurView.measure(0, 0);
			int measuredHeight = measurView.getMeasuredHeight();
			drawable.getPadding(rect);
			mPopWindow = new PopupWindow(view);
			view.measure(0, 0);
			// 宽度为屏幕宽度一半
			mPopWindow.setWidth(DisplayUtils.getWidthPx() / 2);
			// 获取高度并显示在view下方
			int hight = list.size() * measuredHeight + rect.bottom + rect.top + DisplayUtils.dip2px(10);
			// Height is rows times row height plus padding plus 10dp, capped at MAX_NUMBER rows;
			// with 100px rows, 20+20 padding and 10dp = 30px, seven items give 770 against a cap
			// of 570, so 570 is used and the list scrolls.
			mMaxhight = MAX_NUMBER * measuredHeight + rect.bottom + rect.top + DisplayUtils.dip2px(10);
			if (hight > mMaxhight) {
				mPopWindow.setHeight(mMaxhight);
			} else {
				mPopWindow.setHeight(hight);
			}
			mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_pull_down));
			// 设置pop触屏事件
			mPopWindow.setFocusable(true);
			mPopWindow.setTouchable(true);
			// With a background set, outside touches close the window; with a 720px screen the
			// window is 360 wide, so an anchor at x 300 and 120 wide gives x = 300 + 60 - 180 =
			// 180, and y sits 2dp above the anchor's bottom so they overlap.
			mPopWindow.setOutsideTouchable(true);
			// 取locaition x 轴坐标，设置水平居中显示
			mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - mPopWindow.getWidth() / 2, location[1] + v.getHeight() - DisplayUtils.dip2px(2));
		}
	}

	/**
	 * A null rightText selects the single-button layout and leaves tv_delete null, so no delete
	 * handler is attached.
	 */
	public static void showHorizontalMenuPop(final View v, String leftText, String rightText, final PopOnCheckWindowListener listener) {
		Rect rect = new Rect();
		// 获取view位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		View view;
		TextView tv_copy;
		TextView tv_delete = null;
		if (rightText == null) {
			view = View.inflate(mContext, R.layout.pop_horizontal_single_menu, null);
			tv_copy = (TextView) view.findViewById(R.id.pop_horizontal_menu_copy);
		} else {
			view = View.inflate(mContext, R.layout.pop_horizontal_menu, null);
			tv_copy = (TextView) view.findViewById(R.id.pop_horizontal_menu_copy);
			tv_delete = (TextView) view.findViewById(R.id.pop_horizontal_menu_delete);
			tv_delete.setText(rightText);
		}
		tv_copy.setText(leftText);
		mPopWindow = new PopupWindow(view);
		view.measure(0, 0);
		NinePatchDrawable drawable = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.uppull_pop);
		drawable.getPadding(rect);
		mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.uppull_pop));
		mPopWindow.setWidth(view.getMeasuredWidth());
		mPopWindow.setHeight(view.getMeasuredHeight() + rect.bottom + rect.top);
		mPopWindow.setAnimationStyle(R.style.PopWindow_anim_alph);

		// 设置pop触屏事件
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		// The window's right edge lands a third of the way into the anchor and its bottom on the
		// anchor's top; anchor at 400 and 300 wide with a 200-wide window gives x = 400 + 100 -
		// 200 = 300.
		mPopWindow.setOutsideTouchable(true);
		// 取locaition x 轴坐标，显示在view左上方
		mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 3 - mPopWindow.getWidth(), location[1] - mPopWindow.getHeight());

		// Handlers read mPopWindow when tapped, so they dismiss whatever window the field holds at
		// that moment.
		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.copy();
				mPopWindow.dismiss();

			}
		});

		if (tv_delete != null) {
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.delete();
					mPopWindow.dismiss();
				}
			});
		}
	}
	/**
	 * Same flow as showHorizontalMenuPop, but with the thin layout and a shape background; the
	 * window is centred over the anchor rather than offset to its left.
	 */
	public static void showChatMenuPop(final View v, String leftText, String rightText, final PopOnCheckWindowListener listener) {
		Rect rect = new Rect();
		// 获取view位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		View view;
		TextView tv_copy;
		TextView tv_delete = null;
		if (rightText == null) {
			view = View.inflate(mContext, R.layout.pop_horizontal_single_menu, null);
			tv_copy = (TextView) view.findViewById(R.id.pop_horizontal_menu_copy);
		} else {
			view = View.inflate(mContext, R.layout.pop_horizontal_menu_thin, null);
			tv_copy = (TextView) view.findViewById(R.id.pop_horizontal_menu_copy);
			LinearLayout pop_horizontal_menu_container = (LinearLayout) view.findViewById(R.id.pop_horizontal_menu_container);
			tv_delete = (TextView) view.findViewById(R.id.pop_horizontal_menu_delete);
			tv_delete.setText(rightText);
		}
		tv_copy.setText(leftText);
		mPopWindow = new PopupWindow(view);
		view.measure(0, 0);
		GradientDrawable chat_pop_draw = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.chat_pop_draw);

		chat_pop_draw.getPadding(rect);
		mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_pop_draw));
		mPopWindow.setWidth(view.getMeasuredWidth());
		mPopWindow.setHeight(view.getMeasuredHeight() + rect.bottom + rect.top);
		mPopWindow.setAnimationStyle(R.style.PopWindow_anim_alph);

		// 设置pop触屏事件
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		// Anchor at 400 and 300 wide with a 200-wide window gives x = 400 + 150 - 100 = 450.
		mPopWindow.setOutsideTouchable(true);
		// 取locaition x 轴坐标，设置水平居中显示在view上方
		mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - mPopWindow.getWidth() / 2, location[1] - mPopWindow.getHeight());

		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.copy();
				mPopWindow.dismiss();

			}
		});

		if (tv_delete != null) {
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.delete();
					mPopWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Does nothing if no menu has been created yet or the last one is already closed.
	 */
	public static void hidePopWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	/**
	 * convert binds each list row, and popOnItemClick receives the tap before the menu closes.
	 */
	public static interface PopWindowOnItemClickListener<T> {
		public void popOnItemClick(AdapterView<?> parent, View view, int position, long id);
		public void convert(BaseAdapterHelper helper, T item);
	}

	/**
	 * The left button fires copy and the right fires delete; delete can only fire when a rightText
	 * was given.
	 */
	public static interface PopOnCheckWindowListener{

		/**
		 * 左按钮
		 */
		public void copy();

		/**
		 * 右按钮
		 */
		public void delete();

	}
}
