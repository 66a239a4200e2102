/*
 * Pairs the free course presenter, which fetches pages and replays the latest result, with the
 * view that receives the videos and the loading dialog calls.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.free;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

public interface FreeCourseContact{

	interface Presenter extends BasePresenter{

	    /**
         * 拉取免费课程
         */
        void getFreeCourseRequest();

        /**
         * 刷新元素
         */
        void updateView();

    }

    interface UI extends BaseUI<Presenter> {

        /**
         * hasMore decides whether the list offers another page to load.
         */
        void updateView(List<Video> videos, boolean hasMore);

        void showLoadingDialog(String msg);

        void dismissLoadingDialog(String msg);

    }
}
