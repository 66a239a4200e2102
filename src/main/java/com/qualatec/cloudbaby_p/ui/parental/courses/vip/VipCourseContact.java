/*
 * Contract between the VIP course list screen and its presenter: the screen asks for one group's
 * videos by position and gets back the categories plus a category-id-to-videos map, wrapped in
 * loading-dialog show and dismiss calls.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.vip;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface VipCourseContact {

    /**
     * vipcourse需要的数据
     * CourseCategory类型的arraylist
     */
    String DATA_LIST = "dataList";

    interface Presenter extends BasePresenter {
        void getVideoByIdRequest(int groupPosition);
    }

    interface UI extends BaseUI<Presenter> {
        void updateView(ArrayList<CourseCategory> courseCategories, HashMap<Long, List<Video>> videosMap);

        /**
         * 显示加载的进度条
         *
         * @param msg 提示语
         */
        void showLoadingDialog(String msg);

        /**
         * An empty msg signals success; the fragment shows a toast only for a non-empty msg.
         */
        void dismissLoadingDialog(String msg);
    }
}
