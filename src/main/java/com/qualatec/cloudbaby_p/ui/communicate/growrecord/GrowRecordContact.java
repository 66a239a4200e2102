/*
 * Defines the contract between the grow-record screen and its presenter. The presenter reads the
 * target user from the launching intent and drives list loading, then reports back through the UI
 * callbacks for the empty state, errors, record days and the user header.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import android.content.Intent;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

public interface GrowRecordContact {

    interface UI extends BaseUI<Presenter>{

        void showEmptyView(boolean isEmpty);

        void showErrorMsg(String error);

        void showRecordDays(long joinTime);

        void showUserData(long userId,String avatarUrl, String familyName);
    }

    interface Presenter extends BasePresenter{

        void getGrowRecordRequest(XListView lvFeeds, GrowRecordAdapter adapter);

        void start(Intent intent);

    }
}
