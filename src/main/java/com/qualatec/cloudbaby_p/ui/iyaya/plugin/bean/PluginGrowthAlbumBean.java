/*
 * Growth album plugin entry with its own icon. A click opens GrowRecordActivity with the current
 * account's user id, avatar URL and family name as extras, then sends COMMUNICATE_GROW_RECORD.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;

/**
 * 成长相册
 */

public class PluginGrowthAlbumBean extends PluginBaseBean {

    PluginGrowthAlbumBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.icon_family_index_photo ;
    }

    @Override
    public void click(Context context) {
        //跳转
        Intent intent = new Intent(context, GrowRecordActivity.class);
        // The extra keys are spelled exactly as written, including "UserAvator", so any reader
        // must use the same strings; each value is read from AccountManager at click time.
        intent.putExtra("UserId",
                AccountManager.getInstance().getUserId());
        intent.putExtra("UserAvator",
                AccountManager.getInstance().getAvatarUrl());
        intent.putExtra("UserFamilyName",
                AccountManager.getInstance().getFamilyName());
        context.startActivity(intent);

        //报表
        UMengEvent.COMMUNICATE_GROW_RECORD.sendEvent();
    }
}
