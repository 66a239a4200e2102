/*
 * Class activity plugin entry with its own icon; a click opens ClassAmusementActivity and then
 * sends COMMUNICATE_ACTIVITY.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;

/**
 * 班级活动信息
 */

public class PluginClassActivityBean extends PluginBaseBean {

    PluginClassActivityBean(PluginBean bean) {
        super(bean);

        iconID = R.drawable.icon_family_index_active ;
    }

    @Override
    public void click(Context context) {
        //跳转
        Intent intent = new Intent( context, ClassAmusementActivity.class);
        // The event is sent only after startActivity returns, since no exception is caught here.
        context.startActivity(intent);

        //报表
        UMengEvent.COMMUNICATE_ACTIVITY.sendEvent();
    }
}
