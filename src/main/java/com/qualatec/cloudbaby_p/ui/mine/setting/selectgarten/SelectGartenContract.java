/*
 * Contract between the kindergarten-selection screen and its presenter: UI lists the callbacks the
 * presenter uses to drive dialogs, labels, navigation and the skip/back buttons, and Presenter
 * lists the actions the screen forwards to it.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting.selectgarten;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface SelectGartenContract {
    /**
     * Key of the boolean launch extra that start reads; as an interface field it is implicitly
     * public static final.
     */
    public String PARAM_BOOL_CANSKIP="canskip";

    interface UI extends BaseUI<SelectGartenContract.Presenter>{
        void showRequestGradeStart();

        void showRequestGradeError(int statusCode, String msg);

        void showRequestGradeSuccess();

        void showLocationStart();

        void showLocationError();

        void showLocationSuccess(String address);

        void showSelectGraten(Intent intent);

        void showClassName(String className);

        void showSchoolName(String schoolName);

        void showLocation(String address);

        void showMsg(String msg);

        void showLocationChg(Intent intent);

        void showSkipButton();

        void hideSkipButton();

        void showBackButton();

        void hideBackButton();
    }
    interface Presenter extends BasePresenter{

        void requestBindSchoolandGrade(Context context);

        void startLocationService();

        void stopLocationService();

        void onLocationChg();

        void onKindergartenClick(Context context);

        void onDestory();
    }


}
