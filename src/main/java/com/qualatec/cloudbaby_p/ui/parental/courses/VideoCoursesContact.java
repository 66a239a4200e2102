/*
 * Declares the contract between the course category screen and its presenter: category data with
 * matching tab titles, plus the loading dialog.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;

import java.util.ArrayList;

public interface VideoCoursesContact {
    interface UI extends BaseUI<Presenter> {
        void updateView(ArrayList<CourseCategory> dataList, ArrayList<String> titles);
        void showLoadingDialog(String msg);
        /**
         * An empty msg means success; any other text is shown to the user.
         */
        void dismissLoadingDialog(String msg);
    }
    interface Presenter extends BasePresenter {
        void getCoursesRequest();
    }
}
