/*
 * Loads a single feed for the detail screen. start takes the feed id from the launch Intent.
 * getFeedRequest then sends a Thrift GetFeedReq for that id through RequestUtil. On success it
 * wraps the returned feed in a one-item FeedBean list for showFeed; on failure it passes the error
 * text to showErrorMsg.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feeddetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.feed.GetFeedReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedRsp;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailPresenter implements FeedDetailContact.Presenter {

    private Context context;
    private FeedDetailContact.UI ui;
    /**
     * Stays 0 until start runs, and is also 0 when the Intent has no FEED_ID extra, since 0 is the
     * default given to getLongExtra.
     */
    private long feedId;

    public FeedDetailPresenter(Context context, FeedDetailContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Intent data) {
        feedId = data.getLongExtra(FeedDetailContact.FEED_ID, 0);
    }

    @Override
    public void getFeedRequest() {
        GetFeedReq req = new GetFeedReq();
        req.setFeedId(feedId);

        ThriftRequest<GetFeedRsp> request = new ThriftRequest<GetFeedRsp>(req, new SimpleResponseAdapter<GetFeedRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetFeedRsp> request, GetFeedRsp getFeedRsp) {
                // The view takes a list, so the single feed becomes a one-element list of a bean
                // that copies the feed, its id and its creation time.
                FeedBean feedBean = new FeedBean();
                feedBean.feed = getFeedRsp.feed;
                feedBean.feedId = getFeedRsp.feed.feedId;
                feedBean.time = getFeedRsp.feed.createTime;
                List<FeedBean> feeds = new ArrayList<>();
                feeds.add(feedBean);
                ui.showFeed(feeds);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.showErrorMsg(msg);
            }
        }, new SimpleValidation());

        RequestUtil.sendRequest(request, context);
    }

    /**
     * The Bundle overload from BasePresenter does nothing; the activity calls the Intent overload
     * above.
     */
    @Override
    public void start(Bundle savedInstanceState) {

    }
}
