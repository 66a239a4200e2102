/*
 * Plugin entry for the school bus feature: it fixes its own id and icon when built, and a click
 * opens the school bus map screen and then sends an analytics event.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.lbs.SchoolBusMapActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;

public class PluginSchoolBusBean extends PluginBaseBean {

    PluginSchoolBusBean(PluginBean pluginBean) {
        super(pluginBean);
        // Assigned after super(), so this value replaces any id the base constructor may have set.
        id = "SchoolBusPlugin";
        iconID = R.drawable.icon_family_index_bus;
    }

    @Override
    public void click(Context context) {
        Intent intent = new Intent(context, SchoolBusMapActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_SCHOOL_BUS_MAP.sendEvent();
    }
}
