/*
 * Supplies the calendar pager's pages, using each position directly as the month index for a new
 * CalendarFragment. Fragments the adapter later restores from saved state lose these listeners and
 * fall back to the activity.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

/**
 * 
 * @Description  ViewPager的适配器
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
	
	private View.OnFocusChangeListener focusListener;
	
	private View.OnClickListener clickListener ;
	
	private CellFocusCallback mCellFocusCallback ;
	
	public CalendarPagerAdapter(FragmentManager fm  , View.OnFocusChangeListener mOnFocusChangeListener , View.OnClickListener mOnClickListener , CellFocusCallback mCellFocusCallback) {	
		super(fm);
		focusListener = mOnFocusChangeListener ;
		clickListener = mOnClickListener ;
		this.mCellFocusCallback = mCellFocusCallback ;
	}
	

	@Override
	public Fragment getItem(int position) {
		
	    
	    return CalendarFragment.newInstance(position, focusListener, clickListener , mCellFocusCallback);
	   
	}

	@Override
	public int getCount() {
		//  相差的年份 * 12 月
		int years = LunarCalendar.getMaxYear() - LunarCalendar.getMinYear();
		
		return years * 12;
	}

}
