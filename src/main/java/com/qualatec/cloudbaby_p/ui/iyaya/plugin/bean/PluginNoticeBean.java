/*
 * Notice plugin entry, created by make for the NoticePlugin id; it uses its own icon, and a click
 * opens NoticeActivity and then sends COMMUNICATE_NOTICE.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;

public class PluginNoticeBean extends PluginBaseBean {

    public PluginNoticeBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.icon_family_index_notic ;
    }

    @Override
    public void click(Context context) {
        // The event is sent only after startActivity returns.
        Intent intent = new Intent();
        intent.setClass(context, NoticeActivity.class);
        context.startActivity(intent);

        UMengEvent.COMMUNICATE_NOTICE.sendEvent();
    }
}
