/*
 * Shows a school-wide attendance report: a header with a circular rate and two counts, above a
 * list of classes showing arrived/total and a percentage. Pull-to-refresh calls requestNet, and
 * its callbacks store the GetDirectorCheckInRsp and call refreshView. refreshView either fills the
 * shared absenteeismList and starts the progress animation, or swaps in an empty-state message.
 * The animation is a Handler loop that moves animProgress toward the present/total rate in 8 ms
 * ticks. The right title button opens the teacher report.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.view.HoloCircularProgressBar;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.checkin.ClassAbsenteeismRate;
import com.qualatec.ybb.thrift.base.checkin.GetDirectorCheckInRsp;

import java.util.ArrayList;
import java.util.List;

public class Report4LeaderActivity extends TitleActivity implements View.OnFocusChangeListener, View.OnClickListener {

	@ViewInject(R.id.list_view)
	private XListView mlistView;

	@ViewInject(R.id.textview_null)
	private TextView emptyView;

	private HoloCircularProgressBar hcpb;
	private TextView textViewRate;
	private TextView textViewTotal;
	private TextView textViewToday;

	private String callTarget = "";

	/**
	 * The what code of the animation tick, used only by progressAnim.
	 */
	private static final int PROGRESS_ANIMATION_VALUE = 10021;

	/**
	 * List 使用的adapter
	 */
	private QuickAdapter adapter;

	/**
	 * The same list instance the adapter reads. refreshView clears and refills it in place, then
	 * notifies the adapter.
	 */
	private List<ClassAbsenteeismRate> absenteeismList = new ArrayList<ClassAbsenteeismRate>();

	@Override
	public int getContentView() {
		return R.layout.activity_report;
	}

	@Override
	public void onInitTitle() {
		setTitleText("全园考勤");
		setBackBtn();
		setRightText("查看教师考勤");
	}

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Clears the count MessageCommon keeps under the key "AttandencePlugin" when it reports
        // one, each time this screen's data is set up.
        if( MessageCommon.hasNewMessageCount("AttandencePlugin")){
            MessageCommon.clearNoticeCount("AttandencePlugin");
        }

    	adapter = new QuickAdapter<ClassAbsenteeismRate>(Report4LeaderActivity.this, R.layout.item_report_list, absenteeismList) {
			@Override
			protected void convert(BaseAdapterHelper helper, ClassAbsenteeismRate item) {

				LinearLayout background = helper.getView(R.id.item_report);
				// listview的单数项与双数项的背景颜色不相同
				if (helper.getPosition() % 2 == 0) {
					// Even positions get white_light and odd positions get white, which alternates
					// the row backgrounds.
					background.setBackgroundColor(getApplication().getResources().getColor(R.color.white_light));
				} else if (helper.getPosition() % 2 == 1) {
					background.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
				}

				TextView className = helper.getView(R.id.textview_class);
				TextView countView = helper.getView(R.id.textview_name);
				TextView rateView = helper.getView(R.id.textview_tel);

				if (item != null) {
					className.setText(item.className);
					countView.setText(String.format("%d/%d", item.arriveCount, item.totalCount));
					// Shown as a whole percentage: 18 of 20 arrived gives 0.9, displayed as "90
					// %". A class with totalCount 0 shows "0 %".
					rateView.setText(String.format("%.0f", 100 * getRate(item.arriveCount, item.totalCount)) + " %");
				}

			}
		};

	}

	@Override
	public void onInitView() {
		super.onInitView();
		
		// Creating the header here ensures hcpb and the header TextViews exist before any response
		// reaches refreshView or the animation.
		mlistView.addHeaderView(createReportHeader());
		
		// The adapter is built in onInitData; if that has not run yet, the list is left without an
		// adapter.
		if (null != adapter) {
			mlistView.setAdapter(adapter);
		}
		mlistView.setPullLoadEnable(false);
		mlistView.setPullRefreshEnable(true);

		mlistView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestNet();
			}

			@Override
			public void onLoadMore() {

			}
		});
		mlistView.postAutoRefresh();

	}

	@Override
	public void onLeftClick(View view) {
		backConfirm();
	}

	@Override
	public void onRightClick(View view) {
		Intent intent = new Intent(this,TeacherSignReportActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		backConfirm();
	}

	@Override
	protected void onDestroy() {
		// Removes any queued animation tick so none runs after the activity is destroyed.
		progressAnim.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void backConfirm() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("cell focus ", v.getTag().toString() + "      " + hasFocus);
	}

	private GetDirectorCheckInRsp mGetDirectorCheckInRsp = null;

	private View createReportHeader() {

		View view = LayoutInflater.from(this).inflate(R.layout.view_report_header, null);

		hcpb = (HoloCircularProgressBar) view.findViewById(R.id.holoCircularProgressBar);
		textViewRate = (TextView) view.findViewById(R.id.textview_rate);
		textViewTotal = (TextView) view.findViewById(R.id.textview_total_count);
		textViewToday = (TextView) view.findViewById(R.id.textview_today_count);

		return view;
	}

	/**
	 * Has three empty-state outcomes: no response yet shows leader_empty_not_begin, a holiday
	 * shows attendance_empty_holiday, and a null absenteeismList shows api_error. Only a non-null
	 * list, even an empty one, fills the table and the header.
	 */
	private void refreshView() {

		if (null != mGetDirectorCheckInRsp) {

			if (mGetDirectorCheckInRsp.isHoliday) {
				// 放假啦
				emptyView.setVisibility(View.VISIBLE);
				mlistView.setVisibility(View.GONE);
				emptyView.setText(R.string.attendance_empty_holiday);

			} else {

				if (null != mGetDirectorCheckInRsp.absenteeismList) {
					// 列表显示，list填充
					absenteeismList.clear();
					absenteeismList.addAll(mGetDirectorCheckInRsp.absenteeismList);

					emptyView.setVisibility(View.GONE);
					mlistView.setVisibility(View.VISIBLE);

					textViewTotal.setText(mGetDirectorCheckInRsp.nowPresence + "");
					// The second count is total minus present: nowCount 120 and nowPresence 108
					// show 108 and 12.
					textViewToday.setText((mGetDirectorCheckInRsp.nowCount - mGetDirectorCheckInRsp.nowPresence) + "");

					// The animation starts 200 ms later. animProgress is not reset, so a later
					// refresh continues from where the previous animation ended.
					adapter.notifyDataSetChanged();

					// 设置比率
					progressAnim.sendEmptyMessageDelayed(PROGRESS_ANIMATION_VALUE, 200);

				} else {
					// 出错啦
					emptyView.setVisibility(View.VISIBLE);
					mlistView.setVisibility(View.GONE);
					emptyView.setText(R.string.api_error);

				}
			}
		} else {
			// 空数据
			emptyView.setVisibility(View.VISIBLE);
			mlistView.setVisibility(View.GONE);

			emptyView.setText(R.string.leader_empty_not_begin);

		}

	}

	private float animProgress = 0;
	private Handler progressAnim = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_ANIMATION_VALUE:
				doProgressAnim();
				// Each tick schedules the next one 8 ms after doProgressAnim has run.
				progressAnim.sendEmptyMessageDelayed(PROGRESS_ANIMATION_VALUE, 8);
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void doProgressAnim() {
		// Ticks are scheduled only from refreshView after mGetDirectorCheckInRsp has been set, so
		// it is non-null here.
		float comeRate = getRate(mGetDirectorCheckInRsp.nowPresence, mGetDirectorCheckInRsp.nowCount);

		if (comeRate > animProgress) {
			float add = 0.01f;

			// 动画加速效果
			float x = animProgress / comeRate;
			// The step size depends on how far toward the target the bar is, with that fraction
			// rounded to two decimals. For example, target 0.8 and progress 0.3 give x 0.375 and r
			// 0.38, so the step is 0.03. Up to a quarter of the way the step is 0.01, and past
			// three quarters it is 0.06.
			float r = (float) Math.round(x * 100) / 100;
			if (0.75 < r) {
				add = 0.06f;
			} else if (0.25 < r) {
				add = 0.03f;
			}

			animProgress += add;

			// Clamps the last step so the bar lands exactly on the target rate instead of
			// overshooting it.
			if (animProgress > comeRate) {
				animProgress = comeRate;
			}

			hcpb.setProgress(animProgress);

			// Shown as a whole percentage: 0.375 becomes "38".
			textViewRate.setText(String.format("%.0f", animProgress * 100));
		}

		// 停止动画
		if (comeRate <= animProgress || 1.0f <= animProgress) {
			progressAnim.removeMessages(PROGRESS_ANIMATION_VALUE);
		}
	}

	private float getRate(long a, long total) {
		// 1.0F forces float division, so 3 of 4 gives 0.75. A total of 0 returns 0 instead of
		// dividing by zero.
		return 0 == total ? 0.0f : (1.0F * a / total);
	}

	private void requestNet() {
		long schoolId = AccountManager.getInstance().getCurrentUser().schoolId;
		NetManager.getInstance().getDirectorCheckIn(new NetManager.Listener<GetDirectorCheckInRsp>() {

			@Override
			public void onResponse(GetDirectorCheckInRsp response) {
				// Both callbacks stop the pull-to-refresh indicator and dismiss the progress
				// dialog.
				mlistView.stopRefresh();
				if (null != response) {
					// A null response leaves the previous data and views untouched.
					mGetDirectorCheckInRsp = response;

					refreshView();

				}
				DialogUtils.getInstance().dismissProgressDialog();

			}

			@Override
			public void onErrorResponse(String msg, int retCode) {

				mlistView.stopRefresh();
				// On error, the view is redrawn from the last stored response. Earlier data stays
				// on screen, or the not-begun message shows if no response ever arrived.
				refreshView();
				DialogUtils.getInstance().dismissProgressDialog();
			}
		}, schoolId);

	}

	// 生成 “小中大”班列表
	private static List<String> getNamedList(int num) {
		// Splits num classes into small, middle and large groups of num/3 each, with the remainder
		// added to small. For example, 7 gives 3 small, 2 middle and 2 large, numbered from 1
		// within each group.
		int m = num % 3;
		int x = num / 3;

		List<String> namedList = new ArrayList<String>();

		// 余数归入小班
		int randomSmall = m + x;
		int randomMiddle = x;
		int randomLarge = x;

		for (int i = 0; i < randomSmall; i++)
			namedList.add(String.format("小（%d）班", (i + 1)));
		for (int i = 0; i < randomMiddle; i++)
			namedList.add(String.format("中（%d）班", (i + 1)));
		for (int i = 0; i < randomLarge; i++)
			namedList.add(String.format("大（%d）班", (i + 1)));

		return namedList;
	}

}
