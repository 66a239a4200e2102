/*
 * Declares the contract between the course-plan screen and its presenter: the presenter drives the
 * loading dialog, delivers each page of video plans with the paging context it was requested with,
 * and reports failures as text.
 */
package com.qualatec.cloudbaby_p.ui.parental.courseplans;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoPlanRsp;

public interface CoursePlansContact {
    interface UI extends BaseUI<Presenter> {
        /**
         * A null commonPageContext marks the first page.
         */
        void showViewData(GetVideoPlanRsp videoPlanRsp, CommonPageContext commonPageContext);
        void showLoadingDialog(String msg);
        void dismissLoadingDialog();
        void showFailMsg(String msg);
    }

    interface Presenter extends BasePresenter {
        void setCommonPageContext(CommonPageContext commonPageContext);
        void getVideoPlansRequest();
    }
}
