/*
 * Plain class feed row, plus converters. makeFeeds wraps server feeds, and the FeedRowBean
 * constructor copies the shared columns of any other feed table's row into a FeedBean.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A class feed row. */
@DatabaseTable(tableName = "FeedBean")
public class FeedBean extends FeedRowBean {

    public FeedBean() {
    }

    public FeedBean(FakeFeed fakeFeed, String fakeId) {
        super(fakeFeed, fakeId);
    }

    public FeedBean(Feed feed) {
        super(feed);
    }

    /** The shared columns of another feed table's row, for the shared feed list. */
    public FeedBean(FeedRowBean row) {
        // Copies the stored columns only: isExpand is not copied, so the copy starts collapsed.
        feedId = row.feedId;
        fakeId = row.fakeId;
        time = row.time;
        isFake = row.isFake;
        feed = row.feed;
        fakeFeed = row.fakeFeed;
    }

    public static List<FeedBean> makeFeeds(List<Feed> feeds) {
        List<FeedBean> result = new ArrayList<>();
        // A null list gives an empty result.
        if (feeds != null) for (Feed f : feeds) result.add(new FeedBean(f));
        return result;
    }
}
