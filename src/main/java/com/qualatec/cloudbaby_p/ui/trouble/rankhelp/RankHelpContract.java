/*
 * Contract between the rank-help screen and its presenter, in which the UI side only accepts a
 * list of Help entries and shows it.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public interface RankHelpContract {

    interface UI extends BaseUI<BasePresenter> {

        void showHelps(List<Help> helpList);

    }

}
