/*
 * Shows a pager of month calendars, a year and month header, attendance and absence counts, and a
 * list of sign logs for the focused day. Each month fragment registers its report through
 * addSignStatesReportRsp into a map keyed by month index, and the counts are read from that map
 * for the current page. Once a page has been selected, a handler refreshes the counts every second
 * until onDestroy removes its message. The activity also acts as the cells' click, focus and
 * focus-callback listener, and onFocus copies a day's logs into the list.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignReportUserState;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description  考勤统计中的考勤报表界面  仅家长端
 */
public class Report4ParentActivity extends TitleActivity implements View.OnFocusChangeListener, View.OnClickListener,CellFocusCallback
{

	@ViewInject(R.id.textview_year)
	private TextView textViewYear;

	@ViewInject(R.id.textview_month)
	private TextView textViewMonth;
	
	@ViewInject(R.id.vPager_calendar_content)
	private ViewPager mViewPager;
	
	@ViewInject(R.id.textview_report_absence)
	private TextView textViewReportAbsenceCount;

	@ViewInject(R.id.textview_report_attendance)
	private TextView textViewReportAttendanceCount;
	
	@ViewInject(R.id.layout_details)
	private View layoutDetails;
	
	@ViewInject(R.id.listview_sign_log)
	private ListView listvewSignLog;
	
	@ViewInject(R.id.textview_null)
	private TextView viewEmpty;

	private SignlogAdapter mSignlogAdapter;
	
	/**
	 * The same list instance backs mSignlogAdapter, so it is refilled in place and never replaced.
	 */
	private List<SignLog> signLogs = new ArrayList<SignLog>();
	
	// 用来保存没个月计算后的,key为月份，value为对应的签到签退报表
	private Map<Integer, SignStatesReportRsp> map = new HashMap<Integer, SignStatesReportRsp>();;
	
	private CalendarPagerAdapter mAdapter;
	private int currentPageIndex = 0; // 当前月份下标
	private int todayMonthIndex = 0; // 今天的月份下标

	private static final int REFRESH_STATISTICS = 10023; // 刷新统计

	@Override
	public int getContentView()
	{
		return R.layout.activity_sign_report;
	}

	@Override
	public void onInitTitle()
	{
		setTitleText("考勤统计");
		setBackBtn();
	}

	@Override
	public void onInitData(Bundle savedInstanceState)
	{

		todayMonthIndex = getTodayMonthIndex();
		mAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), this, this,this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				refreshMonth(position);
				currentPageIndex = position;
				// The counts are first read a second after selection, then reread every second by
				// the handler, so a report registered later still shows.
				UIHandler.sendEmptyMessageDelayed(REFRESH_STATISTICS, 1000);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mSignlogAdapter = new SignlogAdapter(this, signLogs , getSupportFragmentManager());
	}

	@Override
	public void onInitView()
	{
		super.onInitView();
		// The fragment's initView closes this once a month has loaded.
		DialogUtils.getInstance().showProgressDialog("加载中", getSupportFragmentManager());
		int screenHeight = UIUtils.getScreenHeight(this);
		ViewGroup.LayoutParams lp = layoutDetails.getLayoutParams();
		// The details area takes 24% of the screen height, truncated: 1920 pixels give 460.
		lp.height = ((int) (screenHeight * 0.24));
		layoutDetails.setLayoutParams(lp);
		
		mViewPager.setCurrentItem(todayMonthIndex);
		currentPageIndex = todayMonthIndex;
		// 初始化listView
		listvewSignLog.setAdapter(mSignlogAdapter);
		// The empty view shows when the focused day has no logs; onFocus sets its text.
		listvewSignLog.setEmptyView(viewEmpty);
	}
	
	@Override
	public void onLeftClick(View view)
    {
        backConfirm();
    };
	
	@Override
    public void onBackPressed()
    {
        backConfirm();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating refresh before map is cleared and set to null.
		UIHandler.removeMessages(REFRESH_STATISTICS);
		map.clear();
		map = null;
	}
	
	private void backConfirm()
    {
       finish();
        
    }

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		Log.i("cell focus ", v.getTag().toString() + "      " + hasFocus);
	}

	/**
	 * 单元格获取焦点时的回调
	 */
    @Override
    public void onFocus(Object object)
    {
       
        // Objects that are not report entries, including null, are ignored. Holidays get the
        // holiday text for the empty view.
        if(object != null && object instanceof SignReportUserState){
            SignReportUserState mSignReportUserState = (SignReportUserState)object ;
            if(mSignReportUserState.isHoliday){  // 如果是节假日,则展示法定节假日
                viewEmpty.setText(R.string.attendance_empty_holiday);
            }else{
                viewEmpty.setText(R.string.attendance_empty);
            }
            // 更新数据源
             updateListData(signLogs, mSignReportUserState.logs);
            // 适配器更新
            this.mSignlogAdapter.notifyDataSetChanged();
        } 
    }

    /**
     * 更新listView的数据源
     * @param origin
     * @param from
     */
    private void updateListData(List<SignLog> origin, List<SignLog> from)
    {
        // Clearing comes first, so null logs leave the list empty and the empty view appears.
        origin.clear();
        if(from != null){
            origin.addAll(from);
        }
        
    }
	
	/**
	 * 从CalenderFragment处初始化签到签退报表
	 * 
	 * @param key
	 * @param value
	 */
	public void addSignStatesReportRsp(int key, SignStatesReportRsp value) {

		// Only the first report for a month is kept; a later one for the same key is ignored.
		try {
			if (!map.containsKey(key))// 如果不包含,则保存到map中
				map.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler UIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_STATISTICS:
				refreshStatistics();
				// Reposting from inside the handler keeps the refresh running once a second.
				UIHandler.sendEmptyMessageDelayed(REFRESH_STATISTICS, 1000);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 刷新当前月份的出勤、缺勤统计
	 */
	private void refreshStatistics() {
		long absenceDays = 0;
		long attendanceDays = 0;

		// A month with no registered report, such as a future month or one still loading, shows 0
		// for both counts.
		if (map != null && map.containsKey(currentPageIndex)) {
			SignStatesReportRsp s = map.get(currentPageIndex);
			if (s != null) {
				absenceDays = s.absenceCount;
				attendanceDays = s.attendanceCount;
			}
		}
		
		textViewReportAttendanceCount.setText(String.format("%d",attendanceDays));
		
		textViewReportAbsenceCount.setText(String.format("%d", absenceDays));
	}
	
	/**
	 * 刷新月份
	 * @param position
	 */
	private void refreshMonth(int position)
	{
		// Inverse of getTodayMonthIndex: position 13 gives year getMinYear() + 1 and month text 2,
		// since Calendar months are zero-based.
		int currentYear = LunarCalendar.getMinYear() + position / 12;
		
		int currentMonth = position % 12;
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, currentYear);
		cal.set(Calendar.MONTH, currentMonth);
		
		textViewMonth.setText(String.format("%d",currentMonth + 1));
		
		textViewYear.setText(String.format("%d年",currentYear));
	}
	
	private int getTodayMonthIndex()
	{
		Calendar today = Calendar.getInstance();
		// Example: March two years after getMinYear() gives 2 * 12 + 2 = 26.
		int offset = (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH);
		return offset;

	}
}
