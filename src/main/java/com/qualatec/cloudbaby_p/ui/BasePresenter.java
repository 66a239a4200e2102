/*
 * One-method contract: a presenter begins its work in start, given the saved-state bundle.
 */
package com.qualatec.cloudbaby_p.ui;

import android.os.Bundle;

/**
 * model-view-presenter中的基类
 */
public interface BasePresenter {

    void start(Bundle savedInstanceState);
}
