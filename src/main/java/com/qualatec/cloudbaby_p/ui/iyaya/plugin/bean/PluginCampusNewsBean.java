/*
 * Campus news plugin entry with its own icon; a click opens SpecialClassifyDetialActivity and
 * sends COMMUNICATE_NEWS.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.SpecialClassifyDetialActivity;

/**
 * 校园动态
 */

public class PluginCampusNewsBean extends PluginBaseBean {

    PluginCampusNewsBean(PluginBean bean) {
        super(bean);
        iconID =  R.drawable.icon_family_index_news ;
    }

    @Override
    public void click(Context context) {
        // The event is sent only if startActivity returns; a failure is printed and swallowed, and
        // the event is skipped.
        try {
            Intent intent = new Intent();
            intent.setClass(context, SpecialClassifyDetialActivity.class);
            context.startActivity(intent);

            UMengEvent.COMMUNICATE_NEWS.sendEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
