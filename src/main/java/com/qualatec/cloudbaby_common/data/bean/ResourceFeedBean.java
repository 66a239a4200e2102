package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;

import java.util.ArrayList;
import java.util.List;

/** A feed that answers a resource (homework, parent-child activity...), by resource type and id. */
@DatabaseTable(tableName = "ResourceFeedBean")
public class ResourceFeedBean {
    @DatabaseField(columnName = "feedId", id = true)
    public long feedId;
    @DatabaseField(columnName = "fakeId")
    public String fakeId;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "isFake")
    public boolean isFake;
    @DatabaseField(columnName = "userId")
    public long userId;
    @DatabaseField(columnName = "resourceType")
    public FeedType resourceType;
    @DatabaseField(columnName = "resourceId")
    public long resourceId;
    @DatabaseField(columnName = "feed", dataType = DataType.SERIALIZABLE)
    public Feed feed;
    @DatabaseField(columnName = "fakeFeed", dataType = DataType.SERIALIZABLE)
    public FakeFeed fakeFeed;

    public ResourceFeedBean() {
    }

    public ResourceFeedBean(FakeFeed fakeFeed, String fakeId, FeedType resourceType, long resourceId) {
        this.fakeFeed = fakeFeed;
        this.fakeId = fakeId;
        this.isFake = true;
        this.time = fakeFeed.createTime;
        this.feedId = -fakeFeed.createTime;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        if (fakeFeed.userInfo != null) this.userId = fakeFeed.userInfo.getUserId();
    }

    public static List<FeedBean> makeFeeds(List<ResourceFeedBean> beans) {
        List<FeedBean> result = new ArrayList<>();
        if (beans != null) for (ResourceFeedBean b : beans) {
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

    /** Server feeds as rows; type and owner come from the feed itself. */
    public static List<ResourceFeedBean> makeResourceFeeds(List<FeedBean> feeds) {
        List<ResourceFeedBean> result = new ArrayList<>();
        if (feeds != null) for (FeedBean f : feeds) {
            if (f.feed == null) continue;
            ResourceFeedBean b = new ResourceFeedBean();
            b.feedId = f.feedId;
            b.fakeId = f.fakeId;
            b.time = f.time;
            b.feed = f.feed;
            b.resourceType = f.feed.getFeedType();
            b.resourceId = f.feed.getPFeedId();
            if (f.feed.getUser() != null) b.userId = f.feed.getUser().getUserId();
            result.add(b);
        }
        return result;
    }
}
