/*
 * Address book plugin entry with its own icon. On click it sends USER_MAIN_ADDR_LIST and then
 * opens AddressListActivity.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.setting.AddressListActivity;

/**
 * 通讯录
 */

public class PluginAddressBookBean extends PluginBaseBean {

    public PluginAddressBookBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.address_homepage ;
    }

    @Override
    public void click(Context context) {
        // The event is sent before the activity starts, so it is recorded even if startActivity
        // throws.
        UMengEvent.USER_MAIN_ADDR_LIST.sendEvent();

        Intent intent = new Intent(context, AddressListActivity.class);
        context.startActivity(intent);
    }
}
