/*
 * Feed rows of one child's growth record, marked with that child's user id. Local fake records and
 * server feeds both become rows through the FeedRowBean constructors.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A grow record row of one child. */
@DatabaseTable(tableName = "GrowRecordBean")
public class GrowRecordBean extends FeedRowBean {
    @DatabaseField(columnName = "userId")
    public long userId;

    public GrowRecordBean() {
    }

    public GrowRecordBean(FakeFeed fakeFeed, long userId, String fakeId) {
        // Builds the fake row through the two-argument constructor, then adds the child's id.
        this(fakeFeed, fakeId);
        this.userId = userId;
    }

    public GrowRecordBean(FakeFeed fakeFeed, String fakeId) {
        super(fakeFeed, fakeId);
    }

    public GrowRecordBean(Feed feed) {
        super(feed);
    }

    public static List<GrowRecordBean> makeGrowFeeds(List<Feed> feeds, long userId) {
        List<GrowRecordBean> result = new ArrayList<>();
        if (feeds != null) for (Feed f : feeds) {
            GrowRecordBean b = new GrowRecordBean(f);
            // The given userId is used rather than any id read from the feed, so every row from
            // one call belongs to that child.
            b.userId = userId;
            result.add(b);
        }
        return result;
    }
}
