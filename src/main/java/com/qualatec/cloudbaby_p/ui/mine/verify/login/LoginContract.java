/*
 * Pairs the login screen with its presenter: the UI calls Presenter methods to start from the
 * launching Intent, refresh and scale the image captcha and log in, and the presenter answers
 * through UI callbacks that show the last account, captcha and login progress or errors, and pass
 * an Intent for the next screen.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface LoginContract {
    interface Presenter extends BasePresenter {
        Bitmap getBitmap(Bitmap bm, int newHeight);

        void checkInput(String userName, String pwd);

        void refreshValidateBitmap(boolean silence);

        void login(String userName, String pwd, String selectCode, Context context);

        void start(Intent intent);
    }
    interface UI extends BaseUI<Presenter> {

        void showLastLoginAccount(String account);

        void showValidateCode(Bitmap bm);

        void showGetValidateCodeStart();

        void showGetValidateCodeSuccess();

        void showGetValidateCodeError(String msg, int code);

        void showLoginStart();

        void showLoginError(String msg, int resCode);

        void showChangPwd(Intent intent);

        void showMainActivity(Intent intent);

        void showSelectKindergarten(Intent intent);

        void showGetInfoActivity(Intent intent);
    }
}
