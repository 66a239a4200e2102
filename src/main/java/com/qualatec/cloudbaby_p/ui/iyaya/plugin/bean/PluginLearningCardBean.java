/*
 * Plugin entry for the learning card feature, built from a server plugin record with the
 * growth-table icon. A click always opens the growth table screen first, then sends an analytics
 * event picked by the current user's role: one event for parents, another for teachers, and none
 * for any other role.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_p.ui.communicate.learnCard.ActivityGrowupTable;
import com.qualatec.ybb.thrift.base.account.Role;

/**
 * Usage:学习卡片
 */
public class PluginLearningCardBean extends PluginBaseBean {
    public PluginLearningCardBean(PluginBean pluginBean) {
        super(pluginBean);
        iconID = R.drawable.p_icon_menu_growup;
    }

    @Override
    public void click(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityGrowupTable.class);
        context.startActivity(intent);
        // The role is read again for each comparison, so a teacher costs two lookups and any other
        // role also costs two.
        if (Role.Parent == AccountManager.getInstance().getUserRole()) {
            UMengEvent.LEARN_CARD_CLICK_PARENT.sendEvent();
        } else if (Role.Teacher == AccountManager.getInstance().getUserRole()) {
            UMengEvent.LEARN_CARD_CLICK_THEARCH.sendEvent();
        }
    }
}
