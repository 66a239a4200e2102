/*
 * Hosts two tabs of specials, newest and hottest, in a ViewPager linked to a SlidingTabView. Both
 * the tab strip and the pager take their count from tabNames, so the two stay in step. Each page
 * is a FragmentSpecial whose arguments carry a ReadTagType under PARAM_OBJ_T_TYPE, telling it
 * which ordering to load.
 */
package com.qualatec.cloudbaby_p.ui.happiness.special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.read.ReadTagType;

public class ActivitySpecialList extends ActivityBase {
	/**
	 * Argument key under which each page fragment receives its ReadTagType.
	 */
	public static final String PARAM_OBJ_T_TYPE = "type";
	TextView tv_title;
	private String[] tabNames = {"最新", "最热"};
	private SlidingTabView slidingTabView;
	private ViewPager viewPager;

	@Override
	public void onInitView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 滑动的ViewPager
		viewPager = (ViewPager) findViewById(R.id.activity_speciallist_vp);
		// ViewPager的Tab
		slidingTabView = (SlidingTabView) findViewById(R.id.activity_speciallist_tab);
		HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(homePagerAdapter);
		// The pager is linked first, then the tab adapter that draws the tabs and reacts to their
		// selection.
		slidingTabView.setViewPager(viewPager);
		slidingTabView.setSlidingAdapter(tabAdapter);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

	}

	/**
	 * tab适配器
	 */
	private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter() {

		@Override
		protected int getTabCount() {
			return tabNames.length;
		}

		@Override
		protected View getView(int position, SlidingTabView tabView) {
			TextView textView = new TextView(ActivitySpecialList.this);
			// A color state list, so the text color follows the selected state that the two
			// selection callbacks set.
			textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
			textView.setTextSize(15);
			textView.setText(tabNames[position]);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}

		@Override
		protected void onTabSelectChanged(int position, boolean isSelected, View view) {
			Logger.d("onTabSelectChanged position = " + position + "  selected=" + isSelected + " view=" + view);
			// Marks the tab's view selected or not, which switches its text color through the
			// state list.
			view.setSelected(isSelected);
		}

		@Override
		protected void onSelectChanged(int position, boolean isSelected, View view) {
			Logger.d("onSelectChanged position = " + position + "  selected=" + isSelected + " view=" + view);
			view.setSelected(isSelected);
		}

		@Override
		protected int getTabLineHeight() {
			return 8;
		}

		@Override
		protected int getTabLineColor() {
			return getResources().getColor(R.color.common_titlebar_bg);
		}

		@Override
		protected float getTabWeight(int position) {
			// Equal weight for every tab, so the two tabs share the width evenly.
			return 1;
		}

		@Override
		protected int getTabLineLRPading() {
			// Converted from 70 dp to pixels so the indicator inset looks the same at every screen
			// density.
			return DisplayUtils.dip2px(70);
		}
	};

	@Override
	public int getContentView() {
		return R.layout.activity_speciallist;
	}

	private class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the newest tab; every other position gets the hottest ordering.
			if (position == 0) {
				FragmentSpecial fragmentSpecial = new FragmentSpecial();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(PARAM_OBJ_T_TYPE, ReadTagType.Newest);
				fragmentSpecial.setArguments(mBundle);
				return fragmentSpecial;
			} else {
				FragmentSpecial fragmentBookList = new FragmentSpecial();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(PARAM_OBJ_T_TYPE, ReadTagType.Hottest);
				fragmentBookList.setArguments(mBundle);
				return fragmentBookList;
			}
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}
	}
}
