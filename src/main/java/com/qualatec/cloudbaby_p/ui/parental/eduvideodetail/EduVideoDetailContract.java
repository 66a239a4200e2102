/*
 * Contract for the video detail screen: an Intent carries either a URI query or a numeric id, the
 * presenter chooses the matching request, and the UI receives progress, success, error,
 * recommendation and next-lesson callbacks.
 */
package com.qualatec.cloudbaby_p.ui.parental.eduvideodetail;

import android.app.Activity;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

public interface EduVideoDetailContract {
    /**
     * Intent extra holding the video id as a long; read when the intent has no URI.
     */
    String PARM_LONG_ID = "id";
    String PARM_LONG_CODE = "code";

    interface Presenter extends BasePresenter {
        void requestVideoDetailFromCode();

        void requestVideoDetailFromId();

        void playVideo(Activity activity);

        void jump2OtherVideo(Video video, Activity activity);

        /**
         * The activity's entry point; the Bundle-based start from BasePresenter is not used by
         * this screen.
         */
        void start(Intent intent);
    }

    interface UI extends BaseUI<Presenter> {
        //显示网络请求
        void showStartRequest();

        //显示请求成功
        void showRequestSuccess(Video courseDetail);

        //显示请求失败
        void showRequestError(String msg);

        //显示推荐数据
        void showRecommend(List<Video> videos);

        //显示下一节微课
        void showNextVideo(Video video);
    }
}
