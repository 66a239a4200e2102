package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A feed row of one class activity: a server feed, or a local fake one keyed by its fakeId until it is sent. */
@DatabaseTable(tableName = "AmusementFeedBean")
public class AmusementFeedBean {
    @DatabaseField(columnName = "feedId", id = true)
    public long feedId;
    @DatabaseField(columnName = "fakeId")
    public String fakeId;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "isFake")
    public boolean isFake;
    @DatabaseField(columnName = "feed", dataType = DataType.SERIALIZABLE)
    public Feed feed;
    @DatabaseField(columnName = "fakeFeed", dataType = DataType.SERIALIZABLE)
    public FakeFeed fakeFeed;

    @DatabaseField(columnName = "amusementId")
    public long actId;

    public boolean isExpand = false;

    public AmusementFeedBean() {
    }

    /** A local row; its id is the negative creation time so it never meets a server id. */
    public AmusementFeedBean(FakeFeed fakeFeed, String fakeId) {
        this.fakeFeed = fakeFeed;
        this.fakeId = fakeId;
        this.isFake = true;
        this.actId = fakeFeed.amusementId;
        this.time = fakeFeed.createTime;
        this.feedId = -fakeFeed.createTime;
    }

    public AmusementFeedBean(Feed feed) {
        this.feed = feed;
        this.feedId = feed.getFeedId();
        this.time = feed.getCreateTime();
        this.fakeId = feed.getFakeId();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean expand) {
        isExpand = expand;
    }

    public static List<AmusementFeedBean> makeAmusementFeeds(List<FeedBean> feeds, long actId) {
        List<AmusementFeedBean> result = new ArrayList<>();
        if (feeds != null) for (FeedBean f : feeds) {
            AmusementFeedBean b = f.isFake ? new AmusementFeedBean(f.fakeFeed, f.fakeId) : new AmusementFeedBean(f.feed);
            b.actId = actId;
            result.add(b);
        }
        return result;
    }

    /** The same rows as class feed rows, for the shared feed list. */
    public static List<FeedBean> makeFeeds(List<AmusementFeedBean> beans) {
        List<FeedBean> result = new ArrayList<>();
        if (beans != null) for (AmusementFeedBean b : beans) {
            FeedBean f = new FeedBean();
            f.feedId = b.feedId;
            f.fakeId = b.fakeId;
            f.time = b.time;
            f.isFake = b.isFake;
            f.feed = b.feed;
            f.fakeFeed = b.fakeFeed;
            result.add(f);
        }
        return result;
    }
}
