/*
 * Pairs the question screen's UI callbacks with the presenter that submits a question. The view
 * shows a loading dialog, then either a success or a failure message.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.question;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.base.content.ResourceType;

/**
 * 我要提问契约类
 */

public interface AskingQuestionContact {

    interface UI extends BaseUI{

        /**
         * 开启加载对话框
         * @param msg
         */
        void showLoadingDialog(String msg);

        /**
         * 隐藏加载对话框
         */
        void dismissLoadingDialog();

        /**
         * 加载失败时调用
         * @param msg
         */
        void showFailedMsg(String msg);

        /**
         * 加载成功时调用
         * @param msg
         */
        void showSuccessMsg(String msg);

    }

    /**
     * The shown presenter reports back only through the UI methods above.
     */
    interface Presenter extends BasePresenter{

        /**
         * 提交提问请求
         */
        void postQuestionRequest(String question,ResourceType resourceType);
    }
}
