/*
 * Pairs the contracts for the points page. The presenter loads member and task data and returns
 * the newcomer and everyday task lists through the two UI show methods.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public class BabyIntegralContact {

    interface UI extends BaseUI<BabyIntegralContact.Presenter> {
        void showNewcomerTaskData(List<BabyIntegralBean> newcomerTaskList);
        void showEverydayTaskData(List<BabyIntegralBean> everydayTaskList);
    }

    interface Presenter extends BasePresenter {
        void getBabyIntegralRequest();

        void getMembersRequest();

        void updateTaskData();
    }
}
