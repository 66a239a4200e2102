/*
 * View contract that adds showing and dismissing a progress dialog, plus error display, to BaseUI.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface SimpleLoadUI<T> extends BaseUI<T> {
    void showProgressDialog(String message);

    void showError(String msg);

    void dismissProgressDialog();
}
