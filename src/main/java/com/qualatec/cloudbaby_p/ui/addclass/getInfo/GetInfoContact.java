/*
 * Declares the contract between the join-class info screen and its presenter, plus the string keys
 * the presenter uses to read query parameters from the join link and to fill the bundle it passes
 * to the next screen.
 */
package com.qualatec.cloudbaby_p.ui.addclass.getInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.common.join.JoinClassInfo;

public interface GetInfoContact {
    /**
     * BUNDLE is the extra key for the whole bundle; the other keys name values inside it, and
     * CLASS_ID_RQ and CREATE_USER_ID_OP also name query parameters of the link.
     */
    public static final String BUNDLE = "bundle";
    public static final String SCHOOL_ID_RQ = "schoolId";
    public static final String CLASS_ID_RQ = "classId";
    public static final String CREATE_USER_ID_OP = "createUserId";
    public static final String CLASS_NAME = "className";
    public static final String URL_SHARE = "urlShare";

    public interface Presenter extends BasePresenter {
        /**
         * Must be called before getRequest, which sends the class id that start parses.
         */
        public void start(Intent intent);
        public void getRequest(Context context);
        public void goWriteInfoActivity(Activity activity);
    }

    public interface UI extends BaseUI<Presenter> {
        public void setData(JoinClassInfo mClassInfo);
        public void showLoadingDialog(String info);
        public void dismissLoadingDialog(String info);
    }
}
