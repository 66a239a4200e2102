/*
 * Shows one month of the attendance pager as a table of calendar cells. When the local database
 * has a row for the month index, the report is read from it; otherwise it is requested over the
 * network, and each path ends in initView. initView registers the report with the hosting
 * Report4ParentActivity and builds a 6 × 8 grid through CalendarCellProvider. Cell listeners come
 * from newInstance, or from the activity when the fragment was recreated without them.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.BaseDao;
import com.qualatec.cloudbaby_common.data.bean.SignStatesReportBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.DemoDataUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.TimeUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignReportUserState;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 
 * @Description  农历Fragment
 */
public class CalendarFragment extends Fragment{
    
    public int absenceDays;	
    /**
     * Stays null for a future month or a failed first request, which leaves every day cell grayed.
     */
    public SignStatesReportRsp signStatesReportRsp;
    /**
     * Months counted from January of LunarCalendar.getMinYear(); also the database key and the key
     * in the activity's report map.
     */
    private int mMonthIndex;   // 月份
    
    private Report4ParentActivity parent;
    private TableLayout tableView;
    private View rootView;
    
    private View.OnFocusChangeListener focusListener;
    private View.OnClickListener clickListener ;
    private CellFocusCallback mCellFocusCallback ; //用来传出是否获取焦点的
    
    private BaseDao<SignStatesReportBean, Long> dao ; // 考勤报表数据库操作

    /**
     * The month index is kept in the arguments Bundle; the listeners are set on fields directly and
     * taken from the activity when a restored page has none.
     */
    public static CalendarFragment newInstance(int monthIndex,View.OnFocusChangeListener mOnFocusChangeListener ,View.OnClickListener mOnClickListener , CellFocusCallback mCellFocusCallback){
        CalendarFragment fragment = new CalendarFragment();  
        fragment.mMonthIndex = monthIndex ;
        Bundle args = new Bundle();
        args.putInt("monthIndex", monthIndex);
        fragment.setArguments(args);
        fragment.focusListener = mOnFocusChangeListener ;
        fragment.clickListener = mOnClickListener ;
        fragment.mCellFocusCallback = mCellFocusCallback ;
        return fragment ;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast fails unless the host is Report4ParentActivity, which also acts as listener and
        // report store.
        parent = (Report4ParentActivity) getActivity();
        if (getArguments() != null) {
            // The Bundle value wins; the field is only the default when the key is absent.
            mMonthIndex = getArguments().getInt("monthIndex", mMonthIndex);
        }
        // Only clickListener is tested because all three are set together in newInstance and lost
        // together when the system recreates the fragment; the activity then stands in for each.
        if (clickListener == null) {
            focusListener = parent;
            clickListener = parent;
            mCellFocusCallback = parent;
        }
        rootView = inflater.inflate(R.layout.fragment_calendar, null);
        tableView = (TableLayout) rootView.findViewById(R.id.table_view_calendar);
        // 数据库保存的数据
        dao = new BaseDao<SignStatesReportBean, Long>();
        // getDataFromNet saves rows for months other than the current one; when a row is found,
        // its report is used without a request.
        List<SignStatesReportBean> list  = dao.queryForEq(SignStatesReportBean.class, "month", mMonthIndex);
        if(list != null && list.size() != 0)
        {
            signStatesReportRsp = list.get(0).getReport();
            initView();
        }else{
            getDataFromNet();
            
        }
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    private void initView()
    {
        // Every load path ends here, so this closes the progress dialog the activity opens in
        // onInitView.
        DialogUtils.getInstance().dismissProgressDialog();
        if(signStatesReportRsp!= null){
            // The activity keeps the first report it gets for a month and reads its counts from
            // there.
            parent.addSignStatesReportRsp(mMonthIndex, signStatesReportRsp);
        }
        
        LayoutInflater inflater = LayoutInflater.from(parent);
        final CalendarCellProvider adpt = new CalendarCellProvider(parent, mMonthIndex,focusListener,clickListener ,mCellFocusCallback);
        adpt.setSignStatesReportRsp(signStatesReportRsp);
        
        // Six rows of eight give positions 0 to 47. Column 0 of each row is a spacer and columns 1
        // to 7 are days, enough for any month spread over six weeks.
        for (int row = 0; row < 6; row++)
        {
            TableRow tableRow = new TableRow(parent);

            for (int column = 0; column < 8; column++)
            {
                View cellView = adpt.getView((row * 8) + column, inflater, tableRow);
                tableRow.addView(cellView);
            }
            tableView.addView(tableRow);
        }
        
    }
    
    private void doOnFocusChange(View v, boolean hasFocus)
    {
        LinearLayout layoutItem = (LinearLayout) v.findViewById(R.id.layout_item);
        TextView textViewDay = (TextView) v.findViewById(R.id.textview_day);
        ImageView imageViewDesc = (ImageView) v.findViewById(R.id.imageview_day_desc);
        if (!hasFocus)
        {
            layoutItem.setBackgroundColor(Color.argb(0, 0, 0, 0));
            textViewDay.setTextColor(Color.BLACK);
            imageViewDesc.setImageResource(R.drawable.icon_hook_green);
        }
        else
        {
            layoutItem.setBackgroundResource(R.drawable.caledar_cell_bg_today);
            textViewDay.setTextColor(Color.WHITE);
            imageViewDesc.setImageResource(R.drawable.icon_hook_white);
        }
    }
    
    // 生成数据
    private SignStatesReportRsp getDemoData()
    {
        int year = LunarCalendar.getMinYear() + mMonthIndex / 12;
        int month = mMonthIndex % 12;
        int days = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int attendanceCount = 0;
        int absenceCount = 0;
        List<SignReportUserState> stateList = new ArrayList<SignReportUserState>();
        for (int i = 0; i < days; i++)
        {
            Calendar cal = new GregorianCalendar(year, month, 1); // 当月第一天
            cal.add(Calendar.DATE, i); // 遍历当月的每一天
            int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
            boolean isHoliday = (Calendar.SUNDAY == weekIndex || Calendar.SATURDAY == weekIndex);

            SignReportUserState mSignReportUserState = new SignReportUserState();
            mSignReportUserState.isHoliday = isHoliday;
            if (isHoliday)
            {
                stateList.add(mSignReportUserState);
                continue;
            }
            // 生成某一天的签到签退数据
            List<SignLog> signLogList = DemoDataUtils.getSignLogList();
            mSignReportUserState.logs = signLogList ;
            if (DemoDataUtils.isAttendance(signLogList))
            {
                attendanceCount++;
            }
            else
            {
                absenceCount++;
            }

            stateList.add(mSignReportUserState);
        }

        SignStatesReportRsp mSignStatesReportRsp = new SignStatesReportRsp();
        mSignStatesReportRsp.attendanceCount = attendanceCount;
        mSignStatesReportRsp.absenceCount = absenceCount;
        mSignStatesReportRsp.stateList = stateList;
        return mSignStatesReportRsp;
    }
    
    /**
     * Months are compared as yyyyMM numbers, so year Y and month M become Y * 100 + M, and a later
     * month always gives a larger number.
     */
    private void getDataFromNet()
    {
        int year = LunarCalendar.getMinYear() + mMonthIndex / 12;
        int month = mMonthIndex % 12;
        Calendar date = new GregorianCalendar(year, month, 1);
        int days = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        // 获取当前时间 年 月
        final long nowMonth = Long.parseLong(TimeUtils.formatCalendarToString(Calendar.getInstance(), "yyyyMM"));
        // 获取请求的 年 月
        final long dateMonth = Long.parseLong(TimeUtils.formatCalendarToString(date, "yyyyMM"));

        // A future month gets no request: initView runs with a null report and every day is
        // grayed.
        if (nowMonth < dateMonth)
        {
            // 大于当前日期,没有数据,直接初始化
        	initView();
        }
        else
        {
            // For the current month, only the days up to today are requested: on the 15th, days is
            // 15.
            if (nowMonth == dateMonth)
            {
                // 相当于当月范围-当天的范围
                days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            }
            // The arguments after the listener are the month's first day as yyyy-MM-dd and the
            // number of days to cover.
            NetManager.getInstance().getSignStatesReport(new NetManager.Listener<SignStatesReportRsp>()
            {
                // 月历初始化
                @Override
                public void onResponse(SignStatesReportRsp response)
                {
                    CalendarFragment.this.signStatesReportRsp = response;
                    // 如果不是当月数据，则保存到数据库中,下次不再请求
                    try {
						// The current month's report can still change, so only other months are
						// stored for reuse. A failing save is swallowed so the grid is still
						// built.
						if (nowMonth != dateMonth) {
							SignStatesReportBean bean = new SignStatesReportBean(
									mMonthIndex, response);
							dao.save(bean);
						}
					} catch (Exception e) {
					}
                    initView();
                }

                @Override
                public void onErrorResponse(String msg, int retCode)
                {
                	  // On error the report keeps its earlier value, null on a first load, so the
                	  // grid shows grayed days and the dialog still closes.
                	  initView();
                }
            }, TimeUtils.formatCalendarToString(date, "yyyy-MM-dd"), days);
        }
    }
}
