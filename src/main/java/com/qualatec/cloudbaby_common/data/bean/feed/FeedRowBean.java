package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.qualatec.ybb.thrift.base.feed.Feed;

/** The columns every feed table shares: a server feed, or a local fake one keyed by its fakeId until it is sent. */
public abstract class FeedRowBean {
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

    public boolean isExpand = false;

    protected FeedRowBean() {
    }

    /** A local row; its id is the negative creation time so it never meets a server id. */
    protected FeedRowBean(FakeFeed fakeFeed, String fakeId) {
        this.fakeFeed = fakeFeed;
        this.fakeId = fakeId;
        this.isFake = true;
        this.time = fakeFeed.createTime;
        this.feedId = -fakeFeed.createTime;
    }

    protected FeedRowBean(Feed feed) {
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
}
