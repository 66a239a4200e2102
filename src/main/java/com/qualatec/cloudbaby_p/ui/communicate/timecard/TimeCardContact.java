/*
 * Contract between the card-binding screen and its presenter: the presenter fetches or posts the
 * card code and reports back through the UI's display, message and loading-dialog callbacks.
 */
package com.qualatec.cloudbaby_p.ui.communicate.timecard;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface TimeCardContact {
    interface UI extends BaseUI<Presenter>{


        void showCardInfo(String cardNumber);

        void showSuccessMsg(String msg);

        void showFailedMsg(String msg);

        void showLoadingDialog(String msg);

        void dismissLoadingDialog();

    }

    interface Presenter extends BasePresenter{
        void getCardInfo();
        void postCardInfo(String cardNumber);
    }

}
