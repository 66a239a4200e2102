/*
 * Contract between the amusement detail screen and its presenter: the UI shows the header and
 * error messages, and the presenter resolves and fetches the amusement, wires the feed list, and
 * reloads it from the database.
 */
package com.qualatec.cloudbaby_p.ui.communicate.amusementdetail;

import android.content.Intent;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.FeedAdapter;
import com.qualatec.ybb.thrift.base.feed.Amusement;

public interface AmusementDetailContact {

	interface Presenter extends BasePresenter {
		void start(Intent intent);

		void showHeaderView();

		void getAmusementRequest();

		void getFeedListRequest(XListView listView, FeedAdapter adapter);

		void freshDB();

	}

	interface UI extends BaseUI<Presenter> {

		void showErrorMsg(String errorMessage);

		void showHeaderView(Amusement amusement);

	}
}
