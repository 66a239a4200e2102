/*
 * Pairs the activation-finish screen with its presenter and names the intent extras it reads.
 * These keys must equal the ones CardActivateActivity writes, or the labels receive null.
 */
package com.qualatec.cloudbaby_p.ui.parental.bandfinish;

import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface BandFinishContract {

    String PARAM_STR_T_CLASSNAME = "className";

    String PARAM_STR_T_TIMELONG = "timeLong";

    interface UI extends BaseUI<Presenter>{

        void showBandResult(boolean success);

        void showBandClass(String className);

        void showBandTimeLong(String timeLong);

        void goParentalHome(Intent intent);
    }

    interface Presenter extends BasePresenter{

        void getBandResult();

        void requestParentalHome();

        void stop();
    }

}
