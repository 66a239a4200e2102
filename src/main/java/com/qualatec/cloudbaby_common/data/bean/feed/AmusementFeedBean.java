/*
 * Feed row tied to a class activity id. makeAmusementFeeds builds rows from FeedBeans, using the
 * fake feed for local entries and the server feed for the rest. makeFeeds copies rows back into
 * FeedBeans for the shared list.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A feed row of one class activity. */
@DatabaseTable(tableName = "AmusementFeedBean")
public class AmusementFeedBean extends FeedRowBean {
    /**
     * The field actId is stored in the amusementId column.
     */
    @DatabaseField(columnName = "amusementId")
    public long actId;

    public AmusementFeedBean() {
    }

    public AmusementFeedBean(FakeFeed fakeFeed, String fakeId) {
        super(fakeFeed, fakeId);
        this.actId = fakeFeed.amusementId;
    }

    public AmusementFeedBean(Feed feed) {
        super(feed);
    }

    public static List<AmusementFeedBean> makeAmusementFeeds(List<FeedBean> feeds, long actId) {
        List<AmusementFeedBean> result = new ArrayList<>();
        if (feeds != null) for (FeedBean f : feeds) {
            AmusementFeedBean b = f.isFake ? new AmusementFeedBean(f.fakeFeed, f.fakeId) : new AmusementFeedBean(f.feed);
            // Overwrites any activity id taken from a fake feed with the given actId, so every row
            // from one call belongs to that activity.
            b.actId = actId;
            result.add(b);
        }
        return result;
    }

    /** The same rows as class feed rows, for the shared feed list. */
    public static List<FeedBean> makeFeeds(List<AmusementFeedBean> beans) {
        List<FeedBean> result = new ArrayList<>();
        if (beans != null) for (AmusementFeedBean b : beans) result.add(new FeedBean(b));
        return result;
    }
}
