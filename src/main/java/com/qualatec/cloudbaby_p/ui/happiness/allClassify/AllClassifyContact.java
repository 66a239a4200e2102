/*
 * Pairs a presenter, which only starts the classification request, with the UI callbacks it
 * drives: setData for results, show and dismiss for the loading dialog, and a confirm dialog on
 * failure.
 */
package com.qualatec.cloudbaby_p.ui.happiness.allClassify;

import android.content.Context;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.common.read.ReadAllClassify;

import java.util.List;

/**
 * 全部分类
 */
public interface AllClassifyContact {

    interface Presenter extends BasePresenter {
        void getRequest(Context context);
    }

    interface UI extends BaseUI<Presenter>{
        void setData(List<ReadAllClassify> list);

        void showLoadingDialog(String msg);

        void dismissLoadingDialog();

        void showConfirmDialog(String msg);
    }

}
