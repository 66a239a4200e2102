/*
 * Plugin entry for the growth record: a click opens GrowRecordActivity for the signed-in user,
 * passing id, avatar URL and family name from the AccountManager singleton, then sends an
 * analytics event.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;

public class PluginUserRecordBean extends PluginBaseBean {

    PluginUserRecordBean(PluginBean pluginBean) {
        super(pluginBean);
        iconID = R.drawable.icon_family_index_photo;
    }

    @Override
    public void click(Context context) {

        Intent showdetail = new Intent(context, GrowRecordActivity.class);
        // The three extras are read at click time, so they reflect the account that is current
        // when the user taps, not when the bean was built.
        showdetail.putExtra("UserId", AccountManager.getInstance().getUserId());
        showdetail.putExtra("UserAvator", AccountManager.getInstance().getAvatarUrl());
        showdetail.putExtra("UserFamilyName", AccountManager.getInstance().getFamilyName());
        context.startActivity(showdetail);
        UMengEvent.COMMUNICATE_GROW_RECORD.sendEvent();
    }
}
