/*
 * Shows teacher attendance as a pull-to-refresh list, with one row per teacher holding their first
 * and last sign time. Each refresh calls getTeacherSignState. On success the states and time
 * configs are replaced, and initMapTimeTypes indexes the configs by id before the adapter rebinds.
 * Each row colours its times black or red according to TimeUtils.compareTeacherSign, run against
 * the begin and end times of that teacher's config.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.TimeUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.checkin.CheckTimeConfig;
import com.qualatec.ybb.thrift.base.checkin.GetTeacherSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SignTeacherState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	老师考勤统计
 */
public class TeacherSignReportActivity extends TitleActivity {
    /**
     * Both views are filled by xUtils view injection from these layout ids.
     */
    @ViewInject(R.id.list_view)
    private XListView mlistView;
    @ViewInject(R.id.textview_null)
    private TextView emptyView;
    private List<SignTeacherState> states = new ArrayList<>();
    private List<CheckTimeConfig> timeTypes;

    private QuickAdapter adapter;
    /**
     * Rebuilt from timeTypes on each successful response and keyed by configId; rows look up their
     * teacher's config here.
     */
    private Map<Integer, CheckTimeConfig> mapTimeTypes;
    private boolean isHoliday;



    @Override
    public void onInitTitle() {
        setTitleText("教师考勤");
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_teacher_sign_report;
    }

    @Override
    public void onInitView() {
        mlistView.addHeaderView(createReportHeader());
        mlistView.setPullRefreshEnable(true);
        mlistView.setPullLoadEnable(false);
        mlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestNet();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The adapter is built in onInitData, which must have run by now, or a null adapter is
        // set.
        mlistView.setAdapter(adapter);
        // The first load goes through the same onRefresh path as a manual pull.
        mlistView.postAutoRefresh();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        adapter = new QuickAdapter<SignTeacherState>(this, R.layout.item_report_list, states) {
            @Override
            protected void convert(BaseAdapterHelper helper, SignTeacherState item) {
                LinearLayout reportItem = helper.getView(R.id.item_report);
                // Even and odd positions alternate between the two backgrounds.
                if (helper.getPosition() % 2 == 0) {
                    reportItem.setBackgroundColor(getApplication().getResources().getColor(R.color.white_light));
                } else if (helper.getPosition() % 2 == 1) {
                    reportItem.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
                }
                // Views are recycled, so all three texts and both colours are reset before
                // filling. A row with no item or no times therefore stays blank and black.
                helper.setText(R.id.textview_class, "");
                helper.setText(R.id.textview_name, "");
                helper.setTextColor(R.id.textview_name, getResources().getColor(R.color.black));
                helper.setText(R.id.textview_tel, "");
                helper.setTextColor(R.id.textview_tel, getResources().getColor(R.color.black));
                if (item != null) {
                    helper.setText(R.id.textview_class, item.user.name);
                    List<Long> singTimes = item.getSignTimes();
                    int length = singTimes != null ? singTimes.size() : 0;
                    // The first time is the sign-in. It turns red when compareTeacherSign against
                    // the config's beginTime returns false, and stays black when the teacher's
                    // configId has no config.
                    if (singTimes != null && length > 0) {
                        helper.setText(R.id.textview_name, TimeUtils.format2Time(singTimes.get(0)));
                        if (mapTimeTypes.get(item.configId) != null) {
                            if (TimeUtils.compareTeacherSign(true, singTimes.get(0), mapTimeTypes.get(item.configId).beginTime)) {
                                helper.setTextColor(R.id.textview_name, getResources().getColor(R.color.black));
                            } else {
                                helper.setTextColor(R.id.textview_name, getResources().getColor(R.color.red));
                            }
                        }
                    }
                    // A sign-out is shown only when there are two or more times, so a single time
                    // is not shown twice. For example, times t1, t2 and t3 show t1 and t3, and t3
                    // is checked against endingTime.
                    if (singTimes != null && 1 < length) {
                        helper.setText(R.id.textview_tel, TimeUtils.format2Time(singTimes.get(length - 1)));
                        if (mapTimeTypes.get(item.configId) != null) {
                            if (TimeUtils.compareTeacherSign(false, singTimes.get(length - 1), mapTimeTypes.get(item.configId).endingTime)) {
                                helper.setTextColor(R.id.textview_tel, getResources().getColor(R.color.black));
                            } else {
                                helper.setTextColor(R.id.textview_tel, getResources().getColor(R.color.red));
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onLeftClick(View v) {
        // The title back button and the system back key both just finish the activity.
        backConfirm();
    }

    @Override
    public void onBackPressed() {
        backConfirm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void backConfirm() {
        finish();
    }

    /**
     *	考勤报表头部信息
     */
    private View createReportHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_teacher_sign_report_header, null);
        return view;
    }

    /**
     *	获取老师考勤数据
     */
    private void requestNet() {
        NetManager.getInstance().getTeacherSignState(new NetManager.Listener<GetTeacherSignStateRsp>() {
            @Override
            public void onResponse(GetTeacherSignStateRsp response) {
                mlistView.stopRefresh();
                // On a holiday, states and timeTypes are left as they were, and refreshView only
                // swaps in the holiday text.
                isHoliday = response.isHoliday;
                if (!isHoliday) {
                    timeTypes = response.timeTypes;
                    states.clear();
                    states.addAll(response.states);
                }
                refreshView(true);
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // On failure the list keeps its rows, and the empty view shows the error text.
                mlistView.stopRefresh();
                refreshView(false);
                DialogUtils.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * The list is notified whenever states were refreshed; with none, on error or on a holiday, the
     * empty view is shown instead.
     */
    private void refreshView(boolean isSuccess) {
        if (isSuccess) {
            initMapTimeTypes();
            if (isHoliday) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.attendance_empty_holiday);
            } else {
                if (states.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.leader_empty_not_begin);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.api_error);
        }
    }

    private void initMapTimeTypes() {
        // The map is created on first use and cleared each time. With no configs it stays empty,
        // so no time is coloured red; when two configs share an id, the later one wins.
        if (mapTimeTypes == null) {
            mapTimeTypes = new HashMap<>();
        }
        mapTimeTypes.clear();
        if (timeTypes != null && timeTypes.size() > 0) {
            for (int i = 0; i < timeTypes.size(); i++) {
                mapTimeTypes.put(timeTypes.get(i).configId, timeTypes.get(i));
            }
        }
    }
}
