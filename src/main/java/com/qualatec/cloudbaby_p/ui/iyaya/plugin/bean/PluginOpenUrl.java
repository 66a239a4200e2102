/*
 * Plugin driven by a configured URL, which make creates for ids starting with "_" other than
 * "_InsurancePlugin". It keeps the base icon. On click it opens WebActivity on openurl after
 * placeholder substitution.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.manage.UrlPlaceholderManage;

public class PluginOpenUrl extends PluginBaseBean {
    /**
     * 此种方式为配置方式的插件，直接根据Url打开即可，不用再动态生成插件
     */

    PluginOpenUrl(PluginBean bean) {
        super(bean);
    }

    @Override
    public void click(Context context) {

        try {
            String url = UrlPlaceholderManage
                    .replacePlaceholder(context, openurl);
            url = url.replace("inapphttp", "http");

            // The activity receives the URL, a new SchameInterpreter and the current user id; any
            // exception while building or starting it is printed and swallowed, and the event is
            // then not sent.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("schameInterface", new SchameInterpreter());
            intent.putExtra("userId", AccountManager.getInstance().getUserId());
            context.startActivity(intent);

            UMengEvent.COMMUNICATE_SECURITY_MENU.sendEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
