/*
 * Shows today's attendance log for the signed-in user's child as a list, fetched from the server
 * once the view is set up. onInitData creates an empty SignLog list and gives that same list
 * object to SignlogAdapter. requestNet's callback then refills it in place and calls
 * notifyDataSetChanged, so the adapter sees the new rows without being rebuilt. The list's empty
 * view doubles as a status line: it shows loading text first, then error, holiday or not-begun
 * text depending on the reply.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.TimeUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignReportUserState;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignDetailActivity extends TitleActivity {

    /**
     * Default title; onInitData may replace it with a title that starts with a name.
     */
    private String titleStr = "考勤记录";

    @ViewInject(R.id.textview_date)
    private TextView textViewDate;

    @ViewInject(R.id.textview_null)
    private TextView viewEmpty;

    @ViewInject(R.id.listview_sign_log)
    private ListView listViewSignLog;

    private SignlogAdapter mSignlogAdapter;
    private List<SignLog> signLogList;
    private SignReportUserState mSignReportUserState;

    @Override
    public int getContentView() {
        return R.layout.activity_sign_detail;
    }

    @Override
    public void onInitTitle() {
        setTitleText(titleStr);
        setBackBtn();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // Only the nick name is tested for emptiness, but the prefix itself comes from the current
        // user's family name.
        if (Check.isNotEmpty(AccountManager.getInstance().getNickName()))
            titleStr = AccountManager.getInstance().getCurrentUser().getFamilyName() + "的考勤记录";
        else
            titleStr = "考勤记录";
        // This list object is shared with the adapter and must stay the same instance; requestNet
        // clears and refills it rather than replacing it.
        signLogList = new ArrayList<SignLog>();
        mSignReportUserState = new SignReportUserState();
        mSignlogAdapter = new SignlogAdapter(this,signLogList,getSupportFragmentManager());
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Placeholder text that stays until requestNet's callback sets the final empty-view text.
        viewEmpty.setText(R.string.api_loading);
        requestNet();
        // Clears the unread count for the attendance plugin key, but only when one is pending.
        if (MessageCommon.hasNewMessageCount("AttandencePlugin")) {
            MessageCommon.clearNoticeCount("AttandencePlugin");
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1: on 5 March it yields 2, which is written
        // as 3.
        textViewDate.setText(String.format("今天 %s月%s日",TimeUtils.formatTime(calendar.get(Calendar.MONTH)+1),TimeUtils.formatTime(calendar.get(Calendar.DAY_OF_MONTH))));
        listViewSignLog.setAdapter(mSignlogAdapter);
        // viewEmpty is shown only while the adapter reports no rows, so its status text is seen
        // only when no logs are loaded.
        listViewSignLog.setEmptyView(viewEmpty);
    }

    @Override
    public void onLeftClick(View v) {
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

    /**
     * The back button and the title's back arrow both route here, and it simply finishes the
     * screen.
     */
    private void backConfirm() {
        finish();
    }

    // 点击考勤总结
    @OnClick(R.id.textview_sign_report)
    private void goSignList(View v) {
        UMengEvent.ATTENDANCE_STATISTICS.sendEvent();
        Intent intent = new Intent(SignDetailActivity.this, Report4ParentActivity.class);
        startActivity(intent);
    }

    /**
     * Requests sign states for today's date in yyyy-MM-dd form; both callbacks dismiss the shared
     * progress dialog.
     */
    private void requestNet() {
        NetManager.getInstance().getSignStatesReport(new NetManager.Listener<SignStatesReportRsp>() {
            @Override
            public void onResponse(SignStatesReportRsp response) {
                // Only the first state entry is read. A null or empty state list keeps the current
                // rows and shows the not-begun text.
                if (response.stateList != null && response.stateList.size() > 0) {
                    signLogList.clear();
                    signLogList.addAll(response.stateList.get(0).logs);
                    mSignReportUserState.isHoliday = response.stateList.get(0).isHoliday;
                    // A holiday reply gets the holiday message, but it is visible only if the log
                    // list came back empty.
                    if(mSignReportUserState.isHoliday){
                        viewEmpty.setText(R.string.attendance_empty_holiday);
                    }else{
                        viewEmpty.setText(R.string.parent_empty_not_begin);
                    }
                    // Clears the stored plugin count and posts a "plugin" EventPush so that
                    // EventBus subscribers are told.
                    DataModel.getInstance().clearPluginCount("AttandencePlugin");
                    EventBus.getDefault().post(new EventPush("plugin", null));
                    mSignlogAdapter.notifyDataSetChanged();
                } else {
                    viewEmpty.setText(R.string.parent_empty_not_begin);
                }
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // Rows loaded earlier are kept; only the empty-view text changes.
                viewEmpty.setText(R.string.api_error);
                DialogUtils.getInstance().dismissProgressDialog();
            }
        }, TimeUtils.formatCalendarToString(Calendar.getInstance(), "yyyy-MM-dd"), 1);
    }
}
