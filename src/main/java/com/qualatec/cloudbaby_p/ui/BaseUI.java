/*
 * Generic view contract: the view receives its presenter of type T through setPresenter.
 */
package com.qualatec.cloudbaby_p.ui;

/**
 * model-view-presenter中的基UI接口
 */
public interface BaseUI<T> {

    void setPresenter(T presenter);
}
