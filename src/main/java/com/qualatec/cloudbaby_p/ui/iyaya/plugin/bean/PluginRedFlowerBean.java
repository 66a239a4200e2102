/*
 * Plugin entry for the red flower feature, built from a server plugin record with its menu icon. A
 * click picks the target by the current user's role: parents get the record list screen, school
 * managers and teachers share the red flower screen, and each branch sends its own analytics
 * event.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RecordListAcivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RedFlowerAcivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.ybb.thrift.base.account.Role;

/**
 * Usage:小红花
 */
public class PluginRedFlowerBean extends PluginBaseBean {

    public PluginRedFlowerBean(PluginBean pluginBean) {
        super(pluginBean);
        iconID = R.drawable.p_icon_menu_expression;
    }

    @Override
    public void click(Context context) {
        Intent intent = new Intent();
        // The role is read once and drives both branches; any role other than the three checked
        // opens nothing and reports nothing.
        Role role = AccountManager.getInstance().getUserRole();
        if (role == Role.Parent) {
            intent.setClass(context, RecordListAcivity.class);
            context.startActivity(intent);
            UMengEvent.PERFORMANCE_CLICK_PARENT.sendEvent();
        } else if (Role.SchoolManager == role || Role.Teacher == role) {
            intent.setClass(context, RedFlowerAcivity.class);
            UMengEvent.PERFORMANCE_CLICK_TEACHER.sendEvent();
            context.startActivity(intent);
        }
    }
}
