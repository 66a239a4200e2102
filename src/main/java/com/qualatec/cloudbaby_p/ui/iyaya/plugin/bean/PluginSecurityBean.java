/*
 * Plugin entry that opens the insurance page of the H5 site in a WebActivity and then sends an
 * analytics event. The page URL, a SchameInterpreter and the current user id go along as intent
 * extras. Any exception during the launch is only printed.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.iyaya.net.NetConfig;

public class PluginSecurityBean extends PluginBaseBean {

    PluginSecurityBean(PluginBean pluginBean) {
        super(pluginBean);
        iconID = R.drawable.icon_family_index_security;
    }

    @Override
    public void click(Context context) {
        try {
            Intent intent = new Intent(context, WebActivity.class);
            // The page path is joined to the H5 base URL by plain string concatenation, with no
            // separator added.
            intent.putExtra("URL", NetConfig.getH5Url() + "userInsurance/index.html");
            // SchameInterpreter implements Serializable, which is what lets it travel as an intent
            // extra.
            intent.putExtra("schameInterface", new SchameInterpreter());
            intent.putExtra("userId", AccountManager.getInstance().getUserId());
            context.startActivity(intent);
            // Sent only when startActivity returned without throwing, since the event follows it
            // inside the try.
            UMengEvent.COMMUNICATE_SECURITY_MENU.sendEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
