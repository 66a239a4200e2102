/*
 * Presenter that builds a hard-coded list of two Help entries, each with a description, an icon
 * and a name, and hands it to the UI in one call from start.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

import android.os.Bundle;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RankHelpPresenter implements BasePresenter {

    RankHelpContract.UI ui;

    public RankHelpPresenter(RankHelpContract.UI ui){
        this.ui = ui;
    }

    /**
     * The extras bundle is never read; the activity passes null.
     */
    @Override
    public void start(Bundle extras) {

        List< Help> helps = new ArrayList<Help>();
        helps.add(new Help("本班学生的成长值排行，成长值来自于课堂表现、练习完成情况、活跃度、阅读量等多个维度。", R.drawable.icon_family_list_grow,"班级之星"));
        helps.add(new Help("本班家长的线上活跃度排名，活跃度来自班级圈分享、育儿学习等多个维度。",R.drawable.icon_family_list_superstar,"家长之星"));

        ui.showHelps(helps);

    }
}
