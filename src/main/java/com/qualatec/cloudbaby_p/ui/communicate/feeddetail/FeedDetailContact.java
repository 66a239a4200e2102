/*
 * Pairs the feed-detail presenter and view. The view passes its launch Intent to start, which
 * reads the FEED_ID long extra, then calls getFeedRequest. The result arrives through showFeed or
 * showErrorMsg.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feeddetail;

import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public interface FeedDetailContact {
    static final String FEED_ID = "feedId";
    interface Presenter extends BasePresenter {
        void start(Intent data);
        void getFeedRequest();
    }

    interface UI extends BaseUI<Presenter> {
        void showFeed(List<FeedBean> feeds);

        void showErrorMsg(String msg);
    }
}
