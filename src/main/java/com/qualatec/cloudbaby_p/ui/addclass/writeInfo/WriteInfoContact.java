/*
 * Defines the bundle keys and the view/presenter contract for the application form.
 * WriteInfoActivity writes NAME_RQ and RELATIVE_RQ, and WriteInfoPresenter.start reads them back.
 * BUNDLE is the key of the intent extra that holds that bundle.
 */
package com.qualatec.cloudbaby_p.ui.addclass.writeInfo;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface WriteInfoContact {
    String GENDER_RQ="gender";//性别
    String NAME_RQ="name";//姓名
    String RELATIVE_RQ="relative";//关系
    String BUNDLE ="bundle";

    interface UI extends BaseUI<Presenter>{
        void showGender(String gender);

        void showSubmitSuccess();

        void showSubmitFailed(String msg);

        void showLoadingDialog(String msg);

        void dismissLoadingDialog();


    }

    interface Presenter extends BasePresenter{
        void selectGender(FragmentManager fragmentManager, Resources resources);

        void getRequest();
    }
}
