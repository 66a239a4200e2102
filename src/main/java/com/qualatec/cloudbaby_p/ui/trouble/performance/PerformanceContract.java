/*
 * Pairs the performance screen's view and presenter interfaces. PerformanceActivity implements UI
 * and drives a Presenter through requestPerformance and refreshPerformance. The presenter answers
 * through the UI callbacks: initAdapter hands over the row list, refreshPerformances reports
 * whether more pages exist, and refreshRedfInfo delivers the already styled star text.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.content.Context;
import android.text.SpannableString;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;

import java.util.ArrayList;

public interface PerformanceContract {
    interface UI extends BaseUI<Presenter>{
        /**
         * The view binds this list to its adapter and later only notifies, so the presenter keeps
         * filling this same list.
         */
        void initAdapter(ArrayList<FamilyPerformanceOfDay> datas);
        void showRequestingRedInfo();
        void showRequestingPerformance();
        void showRequestingError(String msg,int errorCode);
        void refreshPerformances(boolean hasMore);
        void refreshUserInfo(String avatarUrl, String memberName);
        void refreshRedfInfo(SpannableString spannableString);
    }

    interface Presenter extends BasePresenter{
        boolean requestRedfInfo(Context context);
        boolean requestPerformance(Context context);
        boolean refreshPerformance(Context context);
    }
}
