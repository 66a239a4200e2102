/*
 * Stores each message as a serialized server object, with its create time and the id of the feed
 * it refers to copied into separate columns.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.MiniFeed;

import java.util.ArrayList;
import java.util.List;

/** A row of "my messages": a like or comment on one of my feeds. */
@DatabaseTable(tableName = "MiniFeedBean")
public class MiniFeedBean {
    /**
     * Generated on insert, so storing the same message twice gives two rows.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "feedId")
    public long feedId;
    @DatabaseField(columnName = "miniFeed", dataType = DataType.SERIALIZABLE)
    public MiniFeed miniFeed;

    public MiniFeedBean() {
    }

    public MiniFeedBean(MiniFeed miniFeed) {
        this.miniFeed = miniFeed;
        this.time = miniFeed.getCreateTime();
        // The id of the original feed the message refers to, not the message's own id.
        this.feedId = miniFeed.getOriginFeedId();
    }

    public static List<MiniFeedBean> makeMiniFeeds(List<MiniFeed> feeds) {
        List<MiniFeedBean> result = new ArrayList<>();
        // A null list gives an empty result.
        if (feeds != null) for (MiniFeed f : feeds) result.add(new MiniFeedBean(f));
        return result;
    }
}
