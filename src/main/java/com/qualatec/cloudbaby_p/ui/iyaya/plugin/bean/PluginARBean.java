/*
 * AR plugin entry that uses its own icon and opens ARListActivity on click.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby.ar.ARListActivity;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_p.R;

/**
 * AR模块
 */

public class PluginARBean extends PluginBaseBean {

    PluginARBean(PluginBean bean) {
        super(bean);

        iconID = R.drawable.ic_p_ar;
    }

    @Override
    public void click(Context context) {
        // Any exception from starting the activity is printed and swallowed, so a failed click has
        // no visible effect.
        try {
            Intent intent = new Intent(context, ARListActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
