/*
 * Contract between the relation-picking screen and its presenter: the presenter loads the names
 * and drives the view's list and its loading dialog.
 */
package com.qualatec.cloudbaby_p.ui.addclass.relationSelect;

import android.content.Context;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.ArrayList;

/**
 * 功能：申请加入 关系选择
 */

public interface RelationSelectContact {
    interface UI extends BaseUI<Presenter> {
        void setData(ArrayList<String> nameList);

        void showLoadingDialog(String msg);

        /**
         * Passing an empty string closes the dialog without showing any message.
         */
        void dismissLoadingDialog(String msg);
    }

    interface Presenter extends BasePresenter{
        void getRequest(Context context);
    }
}
