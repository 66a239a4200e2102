package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A class feed row: a server feed, or a local fake one keyed by its fakeId until it is sent. */
@DatabaseTable(tableName = "FeedBean")
public class FeedBean {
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

    public FeedBean() {
    }

    /** A local row; its id is the negative creation time so it never meets a server id. */
    public FeedBean(FakeFeed fakeFeed, String fakeId) {
        this.fakeFeed = fakeFeed;
        this.fakeId = fakeId;
        this.isFake = true;
        this.time = fakeFeed.createTime;
        this.feedId = -fakeFeed.createTime;
    }

    public FeedBean(Feed feed) {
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

    public static List<FeedBean> makeFeeds(List<Feed> feeds) {
        List<FeedBean> result = new ArrayList<>();
        if (feeds != null) for (Feed f : feeds) result.add(new FeedBean(f));
        return result;
    }
}
