/*
 * Declares the two sides of the ranking page. The presenter loads the ranking and names each tab.
 * The UI is driven through a start, end-or-error sequence plus one add call per ranking category.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTag;
import com.qualatec.ybb.thrift.family.studyrank.TagType;

/**
 * 说明：排行榜页面的契约接口
 */
public interface RankStatementContract {
    interface Presenter extends BasePresenter {

        /**
         * 获取排行榜
         */
        void getRankStatement();

        /**
         * Returns the tab title for a position. Positions follow the order in which
         * addRankStatement was called.
         */
        String getRankName(int position);
    }

    interface UI extends BaseUI<Presenter> {
        /**
         * 开始获取排行榜
         */
        void showStartGetRankStatement();

        /**
         * 获取排行榜出现异常
         *
         * @param msg
         * @param code
         */
        void showErrorGetRankStatement(String msg, int code);

        /**
         * 结束获取排行榜
         */
        void showEndGetRankStatement();

        /**
         * 显示本次排行榜的显示类型
         *
         * @param type
         */
        void showRankType(TagType type);

        /**
         * 添加一个排行榜数据
         *
         * @param rankData
         */
        void addRankStatement(FamilySubTag rankData);
    }
}
