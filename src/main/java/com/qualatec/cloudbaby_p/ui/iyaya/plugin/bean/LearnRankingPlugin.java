/*
 * Ranking plugin entry. After the base copy it swaps in its own icon. When clicked, it opens
 * ActivityRank and then sends the COMMUNICATE_RANK event.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.rank.ActivityRank;

/**
 * 排行榜
 */
public class LearnRankingPlugin extends PluginBaseBean {

    LearnRankingPlugin(PluginBean bean) {
        super(bean);

        // Replaces the generic icon that the base constructor set.
        iconID =  R.drawable.icon_family_index_rank ;
    }

    @Override
    public void click(Context context) {
        context.startActivity(new Intent(context, ActivityRank.class));

        UMengEvent.COMMUNICATE_RANK.sendEvent();
    }
}
