package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/** A grow record row of one child: a server feed, or a local fake one keyed by its fakeId until it is sent. */
@DatabaseTable(tableName = "GrowRecordBean")
public class GrowRecordBean {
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

    @DatabaseField(columnName = "userId")
    public long userId;

    public boolean isExpand = false;

    public GrowRecordBean() {
    }

    /** A local row; its id is the negative creation time so it never meets a server id. */
    public GrowRecordBean(FakeFeed fakeFeed, long userId, String fakeId) {
        this(fakeFeed, fakeId);
        this.userId = userId;
    }

    public GrowRecordBean(FakeFeed fakeFeed, String fakeId) {
        this.fakeFeed = fakeFeed;
        this.fakeId = fakeId;
        this.isFake = true;
        this.time = fakeFeed.createTime;
        this.feedId = -fakeFeed.createTime;
    }

    public GrowRecordBean(Feed feed) {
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

    public static List<GrowRecordBean> makeGrowFeeds(List<Feed> feeds, long userId) {
        List<GrowRecordBean> result = new ArrayList<>();
        if (feeds != null) for (Feed f : feeds) {
            GrowRecordBean b = new GrowRecordBean(f);
            b.userId = userId;
            result.add(b);
        }
        return result;
    }
}
