/*
 * Attendance plugin entry, created by make for the AttandencePlugin id. It sets its own icon, and
 * on click it opens SignDetailActivity and then sends COMMUNICATE_ATTENDANCE.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;

/**
 * 考勤信息
 */

public class PluginAttendanceBean extends PluginBaseBean {

    public PluginAttendanceBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.icon_family_index_attendance ;
    }

    @Override
    public void click(Context context) {
        //跳转
        Intent intent = new Intent();
        // The event below runs only after startActivity returns, because nothing here catches a
        // failure.
        intent.setClass(context, SignDetailActivity.class);
        context.startActivity(intent);

        //报表
        UMengEvent.COMMUNICATE_ATTENDANCE.sendEvent();
    }
}
