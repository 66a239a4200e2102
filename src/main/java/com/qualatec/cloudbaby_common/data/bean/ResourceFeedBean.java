/*
 * Feed row tied to a resource by its feed type and id, plus the id of the owning user, with
 * converters to and from the shared FeedBean list. The fake-feed constructor builds a local row
 * from a feed written on the device. makeResourceFeeds turns server FeedBeans into rows, and
 * makeFeeds copies the shared columns of rows back into FeedBeans.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedRowBean;
import com.qualatec.ybb.thrift.base.feed.FeedType;

import java.util.ArrayList;
import java.util.List;

/** A feed that answers a resource (homework, parent-child activity...), by resource type and id. */
@DatabaseTable(tableName = "ResourceFeedBean")
public class ResourceFeedBean extends FeedRowBean {
    @DatabaseField(columnName = "userId")
    public long userId;
    @DatabaseField(columnName = "resourceType")
    public FeedType resourceType;
    @DatabaseField(columnName = "resourceId")
    public long resourceId;

    public ResourceFeedBean() {
    }

    public ResourceFeedBean(FakeFeed fakeFeed, String fakeId, FeedType resourceType, long resourceId) {
        super(fakeFeed, fakeId);
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        // userId stays 0 when the fake feed carries no user info.
        if (fakeFeed.userInfo != null) this.userId = fakeFeed.userInfo.getUserId();
    }

    public static List<FeedBean> makeFeeds(List<ResourceFeedBean> beans) {
        List<FeedBean> result = new ArrayList<>();
        if (beans != null) for (ResourceFeedBean b : beans) result.add(new FeedBean(b));
        return result;
    }

    /** Server feeds as rows; type and owner come from the feed itself. */
    public static List<ResourceFeedBean> makeResourceFeeds(List<FeedBean> feeds) {
        List<ResourceFeedBean> result = new ArrayList<>();
        if (feeds != null) for (FeedBean f : feeds) {
            // Entries without a server feed, such as local fake ones, are skipped, because type,
            // resource id and owner are all read from it.
            if (f.feed == null) continue;
            ResourceFeedBean b = new ResourceFeedBean();
            b.feedId = f.feedId;
            b.fakeId = f.fakeId;
            b.time = f.time;
            b.feed = f.feed;
            b.resourceType = f.feed.getFeedType();
            // resourceType is the feed's own type and resourceId is its getPFeedId value.
            b.resourceId = f.feed.getPFeedId();
            if (f.feed.getUser() != null) b.userId = f.feed.getUser().getUserId();
            result.add(b);
        }
        return result;
    }
}
