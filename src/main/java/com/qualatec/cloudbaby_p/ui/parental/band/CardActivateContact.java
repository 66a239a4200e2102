/*
 * Pairs the card-activation screen with its presenter, which validates and sends the request and
 * reports back only through these calls for progress, failure text and the successful server
 * response.
 */
package com.qualatec.cloudbaby_p.ui.parental.band;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.family.parentschool.ParentSchoolCardActivateRsp;

public interface CardActivateContact {

    interface UI extends BaseUI<Presenter>{

        void showLoadingDialog(String msg);

        void dismissLoadingDialog();

        void showFailedMsg(String msg);

        void skipCardFinishActivity(ParentSchoolCardActivateRsp response);

    }

    interface Presenter extends BasePresenter{

        void getCardActivateRequest(String cardNumber, String password);

     }
}
